/*
 * Runs an image action on ImageHelperActivity only after its runtime permission is granted: camera
 * needs CAMERA and gallery needs READ_EXTERNAL_STORAGE. Each *WithCheck call runs the action at
 * once if the permission is held. Otherwise it shows the activity's rationale with a
 * PermissionRequest, or asks the system directly. The system answer must be routed back through
 * onRequestPermissionsResult, which uses the request code to decide whether to run the action or
 * show the denial.
 */
package com.eldetec.trophies.utilities;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * A final class with a private constructor holds only static helpers.
 */
final class ImageHelperActivityPermissionsDispatcher {
    /**
     * Request codes 0 and 1 tell onRequestPermissionsResult which action to resume.
     */
    private static final int REQUEST_OPENCAMERA = 0;

    private static final String[] PERMISSION_OPENCAMERA = new String[] {"android.permission.CAMERA"};

    private static final int REQUEST_OPENGALLERY = 1;

    private static final String[] PERMISSION_OPENGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private ImageHelperActivityPermissionsDispatcher() {
    }

    /**
     * There are three outcomes: open the camera now, show the rationale, or ask the system. The
     * rationale path and the request path both finish later through proceed, cancel or
     * onRequestPermissionsResult.
     */
    static void openCameraWithCheck(ImageHelperActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else {
            // The request object lets the rationale decide: proceed asks the system, and cancel
            // shows the denied message.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
                target.showRationaleForCamera(new OpenCameraPermissionRequest(target));
            } else {
                // Request codes come from the activity's request space, so the activity must
                // forward its results to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
            }
        }
    }

    static void openGalleryWithCheck(ImageHelperActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENGALLERY)) {
            target.openGallery();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENGALLERY)) {
                target.showRationaleForGallery(new OpenGalleryPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY);
            }
        }
    }

    /**
     * The action runs when grantResults report the permission as granted; otherwise the matching
     * denied message is shown.
     */
    static void onRequestPermissionsResult(ImageHelperActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    target.showDeniedForCamera();
                }
                break;
            case REQUEST_OPENGALLERY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openGallery();
                } else {
                    target.showDeniedForGallery();
                }
                break;
            // Codes belonging to other features are ignored here.
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so that a rationale left pending does not keep a finished activity
     * in memory.
     */
    private static final class OpenCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<ImageHelperActivity> weakTarget;

        private OpenCameraPermissionRequest(ImageHelperActivity target) {
            this.weakTarget = new WeakReference<ImageHelperActivity>(target);
        }

        @Override
        public void proceed() {
            ImageHelperActivity target = weakTarget.get();
            // If the activity has been collected, the request quietly does nothing.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }

        @Override
        public void cancel() {
            ImageHelperActivity target = weakTarget.get();
            if (target == null) return;
            // Cancelling from the rationale is treated the same as a system denial.
            target.showDeniedForCamera();
        }
    }

    private static final class OpenGalleryPermissionRequest implements PermissionRequest {
        private final WeakReference<ImageHelperActivity> weakTarget;

        private OpenGalleryPermissionRequest(ImageHelperActivity target) {
            this.weakTarget = new WeakReference<ImageHelperActivity>(target);
        }

        @Override
        public void proceed() {
            ImageHelperActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY);
        }

        @Override
        public void cancel() {
            ImageHelperActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForGallery();
        }
    }
}
