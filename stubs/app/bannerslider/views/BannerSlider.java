// Stands in for the app's vendored banner-slider library (not served): shows one banner at a time and moves on every few seconds.
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import bannerslider.banners.Banner;
import bannerslider.events.OnBannerClickListener;

public class BannerSlider extends ImageView {

    private static final long INTERVAL = 4000;

    private List<Banner> banners = new ArrayList<>();
    private int position;
    private OnBannerClickListener listener;
    private final Runnable next = () -> {
        position = (position + 1) % banners.size();
        showCurrent();
    };

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(v -> {
            if (listener != null && !banners.isEmpty()) {
                listener.onClick(position);
            }
        });
    }

    public void setBanners(List<Banner> banners) {
        removeCallbacks(next);
        this.banners = banners;
        position = 0;
        showCurrent();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    private void showCurrent() {
        if (banners.isEmpty()) {
            return;
        }
        banners.get(position).show(this);
        if (banners.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }
}
