package com.lanvevex.dmc.MissionDMCapp.profile;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera ("image_picker_option" 0) or picks one from the gallery (1). When
 * asked it crops the image's centre to aspect_ratio_x:aspect_ratio_Y ("lock_aspect_ratio") and
 * scales it down within max_width x max_height ("set_bitmap_max_width_height"). The result is
 * saved as a JPEG in the cache and returned as the Uri extra "path" with RESULT_OK; anything else
 * ends with RESULT_CANCELED. It has no screen of its own.
 */
public class ImagePickerActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGE_CAPTURE = 0;
    private static final int REQUEST_GALLERY_IMAGE = 1;
    private static final String STATE_CAMERA_FILE = "camera_file";

    /** Where the camera app writes its photo. */
    private File cameraFile;

    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    /**
     * Lets the user choose between the camera and the gallery.
     */
    public static void showImagePickerOptions(Context context, final PickerOptionListener listener) {
        String[] options = {"ক্যামেরা দিয়ে ছবি তুলুন", "গ্যালারি থেকে বেছে নিন"};
        new AlertDialog.Builder(context)
                .setTitle("প্রোফাইল ছবি")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onTakeCameraSelected();
                        } else {
                            listener.onChooseGallerySelected();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera or gallery is open: only its result is awaited.
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            if (path != null) cameraFile = new File(path);
            return;
        }

        int option = getIntent().getIntExtra("image_picker_option", -1);
        Intent intent;
        if (option == REQUEST_IMAGE_CAPTURE) {
            cameraFile = new File(imageDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".imagepicker.provider", cameraFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (option == REQUEST_GALLERY_IMAGE) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            cancel();
            return;
        }
        try {
            startActivityForResult(intent, option);
        } catch (ActivityNotFoundException e) {
            cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString(STATE_CAMERA_FILE, cameraFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri source = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE && cameraFile != null) {
                source = Uri.fromFile(cameraFile);
            } else if (requestCode == REQUEST_GALLERY_IMAGE && data != null) {
                source = data.getData();
            }
        }
        Uri result = source == null ? null : saveImage(source);
        if (cameraFile != null) cameraFile.delete();
        if (result == null) {
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", result));
        finish();
    }

    /**
     * Reads the image, crops and scales it as the caller asked and writes it to a new JPEG in the
     * cache; returns that file's Uri, or null when the image can't be read or written.
     */
    private Uri saveImage(Uri source) {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) return null;

        Intent request = getIntent();
        if (request.getBooleanExtra("lock_aspect_ratio", false)) {
            bitmap = cropToRatio(bitmap, request.getIntExtra("aspect_ratio_x", 1), request.getIntExtra("aspect_ratio_Y", 1));
        }
        if (request.getBooleanExtra("set_bitmap_max_width_height", false)) {
            bitmap = scaleWithin(bitmap, request.getIntExtra("max_width", bitmap.getWidth()),
                    request.getIntExtra("max_height", bitmap.getHeight()));
        }

        File file = new File(imageDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }

    /** The largest centred part of the bitmap whose sides are in the ratio x:y. */
    private static Bitmap cropToRatio(Bitmap bitmap, int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (x <= 0 || y <= 0) return bitmap;
        if ((long) width * y > (long) height * x) {
            int cropWidth = Math.max(1, (int) ((long) height * x / y));
            return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, 0, cropWidth, height);
        }
        int cropHeight = Math.max(1, (int) ((long) width * y / x));
        return Bitmap.createBitmap(bitmap, 0, (height - cropHeight) / 2, width, cropHeight);
    }

    /** The bitmap scaled down, keeping its ratio, to fit within maxWidth x maxHeight. */
    private static Bitmap scaleWithin(Bitmap bitmap, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (ratio >= 1f || ratio <= 0f) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /** cache/image_picker, the folder res/xml/image_picker_paths.xml shares with the camera app. */
    private File imageDir() {
        File dir = new File(getCacheDir(), "image_picker");
        dir.mkdirs();
        return dir;
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
