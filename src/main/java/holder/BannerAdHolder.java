/*
 * Wraps an Appnext BannerView so a rule can hand it out through getAd and release it through
 * destroy.
 */
package holder;

import com.appnext.banners.BannerView;

public class BannerAdHolder extends AdHolder {
    private final BannerView bannerView;

    public BannerAdHolder(BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public Object getAd() {
        return bannerView;
    }

    @Override
    public void destroy() {
        bannerView.destroy();
    }
}
