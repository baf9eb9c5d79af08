package flipboard.util;

import android.os.Bundle;

/**
 * Where a social login started; the label is the usage value sent.
 */
public enum SocialLoginOrigin {
    roadblockPage("usageSocialLoginOriginRoadblock"),
    interstitialPage("usageSocialLoginOriginInterstitial");

    private final String label;

    private SocialLoginOrigin(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * The origin as the content-discovery extras of the screen it leads to.
     */
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("source", this.label);
        return bundle;
    }
}
