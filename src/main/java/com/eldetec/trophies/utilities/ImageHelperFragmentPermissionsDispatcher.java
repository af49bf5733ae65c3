/*
 * Runs the camera or gallery action of an ImageHelperFragment only after CAMERA or
 * READ_EXTERNAL_STORAGE is granted, following the same three-way flow as the activity dispatcher.
 * Permission checks use the fragment's host activity. Requests go through the fragment itself so
 * that results return to the fragment's onRequestPermissionsResult, which must forward them here.
 * Rationale dialogs receive weakly held PermissionRequest objects that either ask again or show
 * the denial.
 */
package com.eldetec.trophies.utilities;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ImageHelperFragmentPermissionsDispatcher {
    /**
     * Codes 2 and 3 differ from the activity dispatcher's 0 and 1, so the two never mistake each
     * other's results.
     */
    private static final int REQUEST_OPENCAMERA = 2;

    private static final String[] PERMISSION_OPENCAMERA = new String[] {"android.permission.CAMERA"};

    private static final int REQUEST_OPENGALLERY = 3;

    private static final String[] PERMISSION_OPENGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private ImageHelperFragmentPermissionsDispatcher() {
    }

    static void openCameraWithCheck(ImageHelperFragment target) {
        // Holding the permission is checked against the fragment's host activity as the context.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else {
            // The rationale check receives the fragment itself.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
                target.showRationaleForCamera(new OpenCameraPermissionRequest(target));
            } else {
                // Asking through the fragment sends the answer to the fragment's
                // onRequestPermissionsResult and not to the host activity's.
                target.requestPermissions(PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
            }
        }
    }

    static void openGalleryWithCheck(ImageHelperFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENGALLERY)) {
            target.openGallery();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENGALLERY)) {
                target.showRationaleForGallery(new OpenGalleryPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY);
            }
        }
    }

    /**
     * Any code other than 2 or 3 is ignored; a grant resumes the action and a refusal shows the
     * denied toast.
     */
    static void onRequestPermissionsResult(ImageHelperFragment target, int requestCode, int[] grantResults) {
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
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so that a rationale left open cannot keep a destroyed fragment in
     * memory; once it is collected, proceed and cancel do nothing.
     */
    private static final class OpenCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<ImageHelperFragment> weakTarget;

        private OpenCameraPermissionRequest(ImageHelperFragment target) {
            this.weakTarget = new WeakReference<ImageHelperFragment>(target);
        }

        @Override
        public void proceed() {
            ImageHelperFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }

        @Override
        public void cancel() {
            ImageHelperFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }

    /**
     * This is the gallery counterpart of the camera request object; proceed asks for storage
     * access under code 3.
     */
    private static final class OpenGalleryPermissionRequest implements PermissionRequest {
        private final WeakReference<ImageHelperFragment> weakTarget;

        private OpenGalleryPermissionRequest(ImageHelperFragment target) {
            this.weakTarget = new WeakReference<ImageHelperFragment>(target);
        }

        @Override
        public void proceed() {
            ImageHelperFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY);
        }

        @Override
        public void cancel() {
            ImageHelperFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForGallery();
        }
    }
}
