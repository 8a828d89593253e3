/*
 * Stands in for the SaveBitmapAndShare library (package savebitmapandsharelib), which is not served:
 * save() puts the picture in the device's gallery and offers it with the text to the share sheet.
 */
package savebitmapandsharelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class SaveAndShare {

    public static void save(Activity activity, Bitmap bitmap, String fileName, String title, String text) {
        String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, fileName, text);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_TEXT, text);
        if (saved != null)
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
        activity.startActivity(Intent.createChooser(share, title));
    }
}
