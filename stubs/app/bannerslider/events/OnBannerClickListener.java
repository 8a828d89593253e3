// Stands in for the app's vendored banner-slider library (not served): told which banner was tapped.
package bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}
