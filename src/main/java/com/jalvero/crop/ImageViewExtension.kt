package com.jalvero.crop

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

/** Shows a picture from the device in the view, cut to a circle when asked. */
fun ImageView.setLocalImage(uri: Uri, applyCircle: Boolean) {
    setImageURI(uri)
    // Only a bitmap drawable can be rounded. Any other drawable stays as loaded, without the
    // circle.
    val bitmap = (drawable as? BitmapDrawable)?.bitmap
    if (applyCircle && bitmap != null)
        setImageDrawable(RoundedBitmapDrawableFactory.create(resources, bitmap).apply { isCircular = true })
}
