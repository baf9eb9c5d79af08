/*
 * Full-screen page that shows an article's title, section, date line and a reading-limit message
 * over a background image, with each child measured and placed by hand. onFinishInflate must run
 * first: it looks up every child, sets up the action bar, background and metering text, and
 * computes the padding that onMeasure and onLayout use. bindArticle then fills in the article
 * text. The page records whether it was ever fully shown and the last exit action it received,
 * which is cancel by default. On detach it reports that action through the metering manager, but
 * only if the page was shown.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.DimenIds;
import flipboard.app.IdRes;
import flipboard.app.ResourceIds;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.FeedItem2;
import flipboard.model.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.util.EventSource;
import flipboard.util.ExitPath;
import flipboard.util.MeteringManager;
import flipboard.util.SocialLoginOrigin;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;

public class Interstitial extends ViewGroup implements PageStateListener, EventSource {
    /**
     * Set once the page is active at enter stage 0 and never cleared.
     */
    private boolean wasShown;
    /**
     * Items-read count captured in onFinishInflate when a roadblock message exists; it stays 0
     * otherwise, and isUpToDate compares the current count against it.
     */
    private int sourceId;
    /**
     * Last exit action from handleEvent; every constructor starts it at cancel, so a detach
     * without any event reports cancel.
     */
    private ExitPath pendingAction;
    private FLStaticTextView sourceTitleView;
    private View dividerView;
    private FLStaticTextView subtitleView;
    private FLStaticTextView titleView;
    private FLStaticTextView dateView;
    private View iconView;
    private View sectionView;
    private FLActionBar actionBar;

    private View footerLowerView;
    private View footerCenterView;
    private FLImageView backgroundImage;
    /**
     * 1.5 times the base padding resource, truncated to int; for example, 10px gives 15px.
     */
    private int padding;
    private String sourceKey = "nytimes";

    public Interstitial(Context context) {
        super(context);
        pendingAction = ExitPath.cancel;
    }

    public Interstitial(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        pendingAction = ExitPath.cancel;
    }

    public Interstitial(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        pendingAction = ExitPath.cancel;
    }

    /**
     * Uses the views found in onFinishInflate, so it must be called after inflation.
     */
    public final void bindArticle(String sectionTitle, FeedItem2 feedItem) {
        titleView.setText(feedItem.getTitle());
        subtitleView.setText(sectionTitle);
        // Seconds become milliseconds through a long multiply, so large values do not overflow
        // int.
        String formattedDate = String.valueOf(TextUtil.formatDateTime(getContext(), feedItem.dateSeconds * 1000L));
        String authorName = feedItem.getAuthorName();
        if (authorName != null) {
            // With an author the line reads "name | DATE", with the date upper-cased and the name
            // as given; without an author, only the upper-cased date is shown.
            String dateLine = authorName + " | " + formattedDate.toUpperCase();
            dateView.setText(dateLine);
        } else {
            dateView.setText(formattedDate.toUpperCase());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        actionBar = (FLActionBar) findViewById(IdRes.actionBar);
        actionBar.setUpButtonVisible(true, true);
        actionBar.setRightVisible(true, true);

        // A fixed service key drives both the background image and the metering counts below.
        ConfigService section = FlipboardManager.instance.getOrCreateService("nytimes");
        backgroundImage = (FLImageView) findViewById(IdRes.backgroundImage);
        backgroundImage.setImageUrl(section.imageUrl);

        sourceTitleView = (FLStaticTextView) findViewById(IdRes.sourceTitle);
        // The roadblock status is a format string filled with the items read this period and the
        // section's unread count; with no status, the source title keeps its inflated text and
        // sourceId stays 0.
        String roadblockName = MeteringManager.getRoadblockStatus(section);
        if (roadblockName != null) {
            sourceId = MeteringManager.getItemsReadThisPeriod(getContext(), "nytimes");
            sourceTitleView.setText(StringUtil.format(roadblockName, sourceId, section.unreadCount));
        }
        FLTextView linkView = (FLTextView) findViewById(IdRes.underlinedLink);
        // Both links get an underline added to their existing paint flags and carry this view as
        // their tag, so code that handles them can reach the page.
        linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkView.setTag(this);
        linkView = (FLTextView) findViewById(IdRes.footerLower);
        linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkView.setTag(this);

        subtitleView = (FLStaticTextView) findViewById(IdRes.subtitle);
        titleView = (FLStaticTextView) findViewById(IdRes.title);
        dateView = (FLStaticTextView) findViewById(IdRes.date);

        iconView = findViewById(IdRes.icon);
        sectionView = findViewById(IdRes.section);
        footerCenterView = findViewById(IdRes.footerCenter);
        footerLowerView = findViewById(IdRes.footerLower);

        padding = (int) (getResources().getDimensionPixelSize(DimenIds.basePadding) * 1.5);
        dividerView = findViewById(IdRes.divider);
    }

    @Override
    protected void onMeasure(int width, int height) {
        int w = MeasureSpec.getSize(width);
        int h = MeasureSpec.getSize(height);
        // Children get at most the full width minus padding on both sides.
        width = MeasureSpec.makeMeasureSpec(w - padding * 2, MeasureSpec.AT_MOST);
        height = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
        iconView.measure(width, height);

        // The title shares its row with the icon, so it gets the width minus three paddings and
        // the icon width, and at most half the height; for example, width 1080, padding 15 and
        // icon 200 give 835.
        width = MeasureSpec.makeMeasureSpec(w - padding * 3 - iconView.getMeasuredWidth(), MeasureSpec.AT_MOST);
        height = MeasureSpec.makeMeasureSpec(h / 2, MeasureSpec.AT_MOST);
        titleView.measure(width, height);

        // The subtitle is measured only under the alternate layout flag; otherwise it keeps its
        // previous measured size, zero if never measured, and onLayout still subtracts that
        // height.
        if (getResources().getBoolean(ResourceIds.layoutIdAlt)) {
            subtitleView.measure(
                    MeasureSpec.makeMeasureSpec(w - padding * 2, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        }
        dateView.measure(
                MeasureSpec.makeMeasureSpec(w - padding * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        sectionView.measure(
                MeasureSpec.makeMeasureSpec(w - padding * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        actionBar.measure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        footerCenterView.measure(
                MeasureSpec.makeMeasureSpec(w - padding * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        footerLowerView.measure(
                MeasureSpec.makeMeasureSpec(w - padding * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

        sourceTitleView.measure(
                MeasureSpec.makeMeasureSpec(w - padding * 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        // The divider spans exactly the source title's measured width, so the source title must be
        // measured first; its height comes from its layout params.
        dividerView.measure(
                MeasureSpec.makeMeasureSpec(sourceTitleView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dividerView.getLayoutParams().height, MeasureSpec.EXACTLY));

        backgroundImage.measure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean positionChanged, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int x = width;
        int y = height;

        backgroundImage.layout(0, 0, width, height);
        actionBar.layout(0, 0, actionBar.getMeasuredWidth(), actionBar.getMeasuredHeight());
        // The icon is centered vertically against the right edge.
        y = height / 2 - iconView.getMeasuredHeight() / 2;
        x = width - iconView.getMeasuredWidth();
        iconView.layout(x, y, width, iconView.getMeasuredHeight() + y);

        // The title is centered vertically at the left padding, and top is reused to hold the
        // title's bottom edge for placing the date later.
        y = height / 2 - titleView.getMeasuredHeight() / 2;
        top = titleView.getMeasuredHeight() + y;
        titleView.layout(padding, y, padding + titleView.getMeasuredWidth(), top);
        // From here x and y are reused as bottom and top while stacking upward from the title:
        // subtitle (alternate layout only), section, divider and source title, each one padding
        // apart.
        x = y - padding;
        y = x - subtitleView.getMeasuredHeight();
        if (getResources().getBoolean(ResourceIds.layoutIdAlt)) {
            subtitleView.layout(padding, y, padding + subtitleView.getMeasuredWidth(), x);
            y -= padding;
        }
        x = y;
        y = x - sectionView.getMeasuredHeight();
        sectionView.layout(padding, y, padding + sectionView.getMeasuredWidth(), x);
        x = y - padding;
        y = x - dividerView.getMeasuredHeight();
        dividerView.layout(padding, y, padding + dividerView.getMeasuredWidth(), x);
        x = y - padding;
        y = x - sourceTitleView.getMeasuredHeight();
        sourceTitleView.layout(padding, y, padding + sourceTitleView.getMeasuredWidth(), x);

        // The date sits one padding below the title's bottom edge.
        x = top + padding;
        dateView.layout(padding, x, padding + dateView.getMeasuredWidth(), dateView.getMeasuredHeight() + x);
        // y briefly holds the left edge that centers this footer horizontally; its bottom edge is
        // one padding above the page bottom.
        y = (width - footerCenterView.getMeasuredWidth()) / 2;
        x = height - padding;
        top = x - footerCenterView.getMeasuredHeight();
        footerCenterView.layout(y, top, footerCenterView.getMeasuredWidth() + y, x);

        // Also centered, and placed so its bottom edge is one padding above the top of the
        // centered footer.
        x = (width - footerLowerView.getMeasuredWidth()) / 2;
        y = top - padding;
        top = y - footerLowerView.getMeasuredHeight();
        footerLowerView.layout(x, top, footerLowerView.getMeasuredWidth() + x, y);
    }

    @Override
    public final void onStateChanged(boolean isActive, int enterStage) {
        // Only the active state at enter stage 0 counts as shown; other stages leave the flag
        // unchanged.
        if (isActive && enterStage == 0) {
            wasShown = true;
        }
    }

    public final boolean isUpToDate() {
        // True when the items-read count has not changed since inflation.
        return MeteringManager.getItemsReadThisPeriod(getContext(), "nytimes") == sourceId;
    }

    @Override
    public final void handleEvent(ExitPath action) {
        // Each event overwrites the previous one, so only the last is reported on detach.
        pendingAction = action;
    }

    @Override
    public final SocialLoginOrigin getPayload() {
        return SocialLoginOrigin.interstitialPage;
    }

    @Override
    public final String getLabel() {
        return "";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A page that was never shown sends no exit event.
        if (wasShown) {
            MeteringManager.sendExitEvent(this, sourceKey, pendingAction);
        }
    }
}
