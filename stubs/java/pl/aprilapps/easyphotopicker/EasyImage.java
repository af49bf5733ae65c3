/*
 * Stand-in for EasyImage (pl.aprilapps:easyimage), which is not served. It does the same job for
 * ImagePickerActivity: it starts the system image picker or the camera, and on the result hands
 * the image over as a file in the app's cache dir.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    /**
     * The request code carries the source in its high byte and the caller's type (0-255) in its
     * low byte. It stays within the 16 bits that FragmentActivity allows.
     */
    private static final int REQUEST_GALLERY = 0x3400;
    private static final int REQUEST_CAMERA = 0x3500;

    private EasyImage() {
    }

    public static void openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY | (type & 0xff));
    }

    /**
     * The camera writes into a file in the cache dir, which it gets as a content Uri of the app's
     * FileProvider (authority: package name + ".fileprovider") with a write grant. An earlier photo
     * there is deleted first, so a capture that writes nothing is not mistaken for a new one.
     */
    public static void openCamera(Activity activity, int type) {
        File file = cameraFile(activity);
        file.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA | (type & 0xff));
    }

    /**
     * Results of other requests are ignored. Any result other than RESULT_OK counts as cancelled.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        ImageSource source;
        switch (requestCode & 0xff00) {
            case REQUEST_GALLERY:
                source = ImageSource.GALLERY;
                break;
            case REQUEST_CAMERA:
                source = ImageSource.CAMERA;
                break;
            default:
                return;
        }
        int type = requestCode & 0xff;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (source == ImageSource.GALLERY) {
                // the picker returns a content Uri, which is copied to a file
                file = new File(activity.getCacheDir(), "easyimage_gallery");
                copy(activity.getContentResolver().openInputStream(data.getData()), file);
            } else {
                file = cameraFile(activity);
                if (!file.exists()) {
                    throw new FileNotFoundException(file.getPath());
                }
            }
            callbacks.onImagePicked(file, source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static File cameraFile(Activity activity) {
        return new File(activity.getCacheDir(), "easyimage_camera.jpg");
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (InputStream input = in; OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
    }
}
