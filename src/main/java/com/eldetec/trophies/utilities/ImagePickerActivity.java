/*
 * Lets the user pick a photo from the gallery or the camera through EasyImage, shows it scaled
 * down, lets them rotate it in 90 degree steps, and on Done posts it as a base64 JPEG data URI
 * inside a JSON body. The source and the background come from intent extras read in onCreate. The
 * picked bitmap is held in both bitmapIcon and the image view, and rotation and upload read it
 * from there. The server reply reaches onResponse, updates the current user's profile picture, and
 * the activity finishes with RESULT_OK a second later. Cancel, a picker error or a cancelled
 * picker finish the activity instead.
 */
package com.eldetec.trophies.utilities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.eldetec.trophies.R;

import java.io.File;

import net.obdanor.template.database.MyProfileModel;
import net.obdanor.template.network.CocoonJsonRequest;
import net.obdanor.template.utilities.BitmapUtilities;
import net.obdanor.template.utilities.CocoonActivity;

import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.EasyImage;

public class ImagePickerActivity extends CocoonActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate: IMAGE_SOURCE takes GALLERY or CAMERA, and
     * BACKGROUND_RESOURCE takes a resource id applied as the root view's background.
     */
    public static final String IMAGE_SOURCE = "image_source";
    public static final String BACKGROUND_RESOURCE = "background_resource";
    public static final int GALLERY = 0;
    public static final int CAMERA = 1;

    /**
     * Scale factor handed to BitmapUtilities.resize for every picked image, before it is shown and
     * later uploaded.
     */
    public float IMAGE_SIZE = 0.2f; //float : 0-1.0

    /**
     * Null until an image is picked. setImageResult uploads nothing while it is null, so Done does
     * nothing before a pick.
     */
    private Bitmap bitmapIcon;
    private ImageView capturedImage;
    private Handler handler;

    // API REQUEST CODES
    private static final String IMAGE_REQUEST_CODE = "1https://app.gameswap.example/api/profiles/my/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        initViewsAndData();
        // bitmapIcon is still null here, so the preview stays empty until onImagePicked fills it.
        capturedImage.setImageBitmap(bitmapIcon);
        // Falls back to the camera when the extra is absent. The same value is passed to EasyImage
        // as its type and comes back in the callbacks of onActivityResult.
        getImage(getIntent().getIntExtra(IMAGE_SOURCE, CAMERA));
    }

    /**
     * A value other than GALLERY or CAMERA opens no picker and leaves the screen with an empty
     * preview.
     */
    private void getImage(int type) {
        switch (type) {
            case GALLERY:
                EasyImage.openGallery(this, type);
                break;
            case CAMERA:
                EasyImage.openCamera(this, type);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler exists only after a successful upload. Clearing it here drops the pending
        // setResult and finish if the screen is destroyed within that second.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViewsAndData() {
        // Uses the blue color resource when the caller passes no background.
        int background = getIntent().getIntExtra(BACKGROUND_RESOURCE, R.color.cocoon_blue);
        findViewById(R.id.mainView).setBackgroundResource(background);

        capturedImage = (ImageView) findViewById(R.id.capturedImage);

        ImageView rotateRightIcon = (ImageView) findViewById(R.id.rotateRightIcon);
        TextView doneText = (TextView) findViewById(R.id.doneText);
        TextView cancelText = (TextView) findViewById(R.id.cancelText);

        rotateRightIcon.setOnClickListener(this);
        doneText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rotation reads the bitmap currently displayed and stores the result in both bitmapIcon
        // and the view, so taps add up: four taps return to the starting orientation, and Done
        // uploads whatever is shown.
        if (view.getId() == R.id.rotateRightIcon) {
            bitmapIcon = BitmapUtilities.rotateBitmap(
                    ((BitmapDrawable) capturedImage.getDrawable()).getBitmap()
                    , 90);
            capturedImage.setImageBitmap(bitmapIcon);
        } else if (view.getId() == R.id.doneText) {
            setImageResult();
        } else if (view.getId() == R.id.cancelText) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void setImageResult() {
        if (bitmapIcon != null) {
            uploadImage();
        }
    }

    /**
     * Encodes the displayed bitmap, so the upload matches the preview including any rotations. The
     * request is asynchronous, and the progress dialog shown first stays up until
     * handlePhotoResponse hides it.
     */
    private void uploadImage() {
        try {
            String stringy = BitmapUtilities.convertToString(
                    (((BitmapDrawable) capturedImage.getDrawable()).getBitmap()));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("profile_photo", "data:image/jpeg;base64," + stringy);
            showTrophiesDialog();
            CocoonJsonRequest.with("https://app.gameswap.example/api/profiles/my/", this)
                    .method(Request.Method.POST)
                    .headers(Utilities.getHeaders())
                    .jsonObject(jsonObject)
                    .callAsync();
        } catch (Exception e) {
            // A failure while encoding or building the JSON ends up here and leaves the screen
            // open for another try.
            e.printStackTrace();
            hideAlertDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Handle the image
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                //Some error handling
                Toast.makeText(ImagePickerActivity.this,getString(R.string.image_pick_error),
                        Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // Decodes the picked file, scales it by IMAGE_SIZE and shows it. The scaled bitmap
                // is the one that later gets rotated and uploaded.
                bitmapIcon = BitmapUtilities.convertToBitmap(imageFile);

                bitmapIcon = BitmapUtilities.resize(bitmapIcon, IMAGE_SIZE);

                capturedImage.setImageBitmap(bitmapIcon);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                finish();
            }
        });

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {
        switch (requestcode) {
            case IMAGE_REQUEST_CODE:
                handlePhotoResponse((JSONObject) response);
                break;
        }
    }

    private void handlePhotoResponse(JSONObject response) {
        hideTrophiesDialog();
        // Passes the raw server JSON to the current user's profile model so it records the new
        // picture.
        MyProfileModel.getCurrentUser().updateProfilePicture(response);
        Toast.makeText(this, "Profile photo successfully changed", Toast.LENGTH_SHORT).show();
        // RESULT_OK and finish come 1000 ms after the toast. onDestroy cancels them if the screen
        // is destroyed first.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 1000);
    }

}
