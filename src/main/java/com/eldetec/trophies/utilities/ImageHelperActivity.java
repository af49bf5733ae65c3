/*
 * Shows a two-item source list and passes the choice to ImageHelperActivityPermissionsDispatcher.
 * The dispatcher runs openCamera or openGallery once the matching permission is held. When Android
 * wants the reason explained first, it shows the matching rationale dialog, and after a refusal it
 * calls the denied method, which shows a toast. Both open methods start ImagePickerActivity with
 * the source under "image_source" and request code 100, and onActivityResult then hands a
 * successful pick to the subclass.
 */
package com.eldetec.trophies.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.eldetec.trophies.R;

import net.obdanor.template.utilities.CocoonActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Activity form of ImageHelperFragment: lets the user pick an image from the camera or the
 * gallery, each behind its runtime permission. Subclasses react to a finished pick through
 * onPhotoUpdated.
 */
@RuntimePermissions
public abstract class ImageHelperActivity extends CocoonActivity
{

    /**
     * Builds a new dialog on each call, tied to this activity, so it must be called while the
     * activity is showing.
     */
    public void showGetImageDialog()
    {
        new ListDialog(this).setArray(R.array.image_inputs, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // which is the item index in R.array.image_inputs: 0 is the camera and 1 is the
                // gallery, as in ImageHelperFragment.
                switch (which)
                {
                    case 0:
                        ImageHelperActivityPermissionsDispatcher.openCameraWithCheck(ImageHelperActivity.this);
                        break;
                    case 1:
                        ImageHelperActivityPermissionsDispatcher.openGalleryWithCheck(ImageHelperActivity.this);
                        break;
                    // Any index other than the two known items only closes the dialog.
                    default:
                        dialog.dismiss();
                }
            }
        }).create().show();
    }

    /**
     * Left package-private because the dispatcher calls it. Calling it directly skips the
     * permission check.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void openCamera()
    {
        getImageRequest(ImagePickerActivity.CAMERA);
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void openGallery()
    {
        getImageRequest(ImagePickerActivity.GALLERY);
    }

    /**
     * IMAGE_SOURCE is ImagePickerActivity.CAMERA or GALLERY. The request code 100 must stay equal
     * to the one checked in onActivityResult, or onPhotoUpdated never runs.
     */
    private void getImageRequest(int IMAGE_SOURCE)
    {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_source", IMAGE_SOURCE);
        startActivityForResult(intent, 100);
    }

    /**
     * Allow makes the dispatcher ask Android for the camera permission. Deny cancels the request,
     * which leads to showDeniedForCamera.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request)
    {
        new AlertDialog.Builder(this)
                .setMessage(R.string.trophies_needs_camera_permission)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.deny, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Same flow as the camera rationale, for READ_EXTERNAL_STORAGE: Allow goes on to the system
     * prompt, and Deny ends in showDeniedForGallery.
     */
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationaleForGallery(final PermissionRequest request)
    {
        new AlertDialog.Builder(this)
                .setMessage(R.string.trophies_needs_storage_permission)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.deny, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Reached when the user refuses in the system prompt or taps Deny in the rationale. Nothing is
     * opened, and the dialog must be shown again to retry.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDeniedForCamera()
    {
        Toast.makeText(this, R.string.permission_camera_denied, Toast.LENGTH_SHORT).show();
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showDeniedForGallery()
    {
        Toast.makeText(this, R.string.permission_gallery_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Forwarded so the dispatcher can resume the camera or gallery action once the user answers.
     * The super call keeps the answers to the activity's fragments' requests reaching them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes on only the code and the grant results. The dispatcher matches the code against
        // its own camera and gallery requests and ignores any other code.
        ImageHelperActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * This class sends no network requests, so it has nothing to handle here.
     */
    @Override
    public <T> void onResponse(T response, String requestcode)
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The super call lets the activity's fragments still get the results of their own
        // requests.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick under code 100 triggers onPhotoUpdated.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            onPhotoUpdated();
        }
    }

    /**
     * Gets no arguments: the result Intent from ImagePickerActivity is not passed on, so
     * subclasses must load the new image by their own means.
     */
    protected abstract void onPhotoUpdated();
}
