// Stands in for the app's vendored banner-slider library (not served): one banner of the slider.
package bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {

    /** Puts this banner's image into the slider's view. */
    public abstract void show(ImageView view);
}
