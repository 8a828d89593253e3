// Stands in for the app's vendored banner-slider library (not served): a banner loaded from a URL.
package bannerslider.banners;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RemoteBanner extends Banner {

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        // Universal Image Loader is set up by the app's launcher; without it the view stays as it is.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }
}
