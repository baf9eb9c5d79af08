package flipboard.util;

/**
 * Where a social login started; the label is the usage value sent.
 */
public enum SocialLoginOrigin {
    roadblockPage("usageSocialLoginOriginRoadblock"),
    interstitialPage("usageSocialLoginOriginInterstitial");

    private final String label;

    private SocialLoginOrigin(String str) {
        this.label = str;
    }

    public final String getLabel() {
        return this.label;
    }
}
