/*
 * Stands in for the image picker library (com.github.dhaval2404:imagepicker, moved into package
 * com.imagepicker), which is not served: the members the app calls. The picker screen offers the
 * gallery and the camera, scales the picture to the largest size asked for, writes it as JPEG (made
 * smaller than the compress size where it can) into the save folder and answers with its Uri.
 * It does not crop.
 */
package com.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImagePicker extends Activity {
    /** Result code of a failed pick; getError(data) tells why. */
    public static final int RESULT_ERROR = 64;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra("extra.error");
        return error == null ? "Unknown Error!" : error;
    }

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, ImagePicker.class);
        }

        public Builder crop() {
            return this;
        }

        public Builder compress(int maxKb) {
            intent.putExtra("extra.kb", maxKb);
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            intent.putExtra("extra.width", width).putExtra("extra.height", height);
            return this;
        }

        public Builder saveDir(File dir) {
            if (dir != null)
                intent.putExtra("extra.dir", dir.getPath());
            return this;
        }

        public void start(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(gallery, null).putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)}), 1);
        }
    }

    /** A gallery answer carries the picture's Uri, a camera answer a small bitmap under "data". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            // Without EXTRA_OUTPUT the camera gives only a thumbnail, while the image picker
            // library has it write full size to a file.
            Bitmap picture = data.getData() != null
                    ? BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()))
                    : (Bitmap) data.getExtras().get("data");
            Intent asked = getIntent();
            // Without maxResultSize each side is capped at 1080 px here, while the image picker
            // library keeps the full size.
            float scale = Math.min(1f, Math.min(asked.getIntExtra("extra.width", 1080) / (float) picture.getWidth(),
                    asked.getIntExtra("extra.height", 1080) / (float) picture.getHeight()));
            picture = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                    Math.max(1, Math.round(picture.getHeight() * scale)), true);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            int quality = 100;
            do {
                jpeg.reset();
                picture.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
                quality -= 10;
            } while (jpeg.size() > asked.getIntExtra("extra.kb", 1024) * 1024 && quality > 10);
            String dir = asked.getStringExtra("extra.dir");
            File file = new File(dir == null ? getCacheDir() : new File(dir), "IMG_" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                jpeg.writeTo(out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)).setPackage(getPackageName()));
        } catch (Exception e) {
            setResult(RESULT_ERROR, new Intent().putExtra("extra.error", String.valueOf(e)));
        }
        finish();
    }
}
