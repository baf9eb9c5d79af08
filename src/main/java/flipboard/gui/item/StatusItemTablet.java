/*
 * Tablet tile for a status item, laid out by hand. An icon sits at the left next to a title. Below
 * the title, an avatar sits beside a column of author name, timestamp line and an optional reshare
 * action row. onMeasure sizes the lower block first and gives the title only the height left over,
 * and onLayout centres the title and lower block together vertically. bind shows the original of a
 * reshared status and registers the view on the root item, so section events post a
 * StatusTabletRunnable to the main thread. Detaching removes that listener.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.DimenIds;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.DateFormatter;
import flipboard.gui.FLImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;

public class StatusItemTablet extends ViewGroup implements FeedSectionRef, SectionItemActions {
    FeedItem2 item;

    private FLStaticTextView timestampView;
    private FLImageView avatarView;
    private FLStaticTextView summaryView;
    FLStaticTextView titleView;
    private View actionView;
    View iconView;

    /**
     * Height of the block below the title. onMeasure computes it and onLayout reads it, so layout
     * depends on a prior measure pass.
     */
    int contentHeight;

    public StatusItemTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        iconView = findViewById(IdRes.mini_status_icon);
        titleView = (FLStaticTextView) findViewById(IdRes.status_title);
        avatarView = (FLImageView) findViewById(IdRes.avatar);
        summaryView = (FLStaticTextView) findViewById(IdRes.summary);
        timestampView = (FLStaticTextView) findViewById(IdRes.timestamp);
        actionView = findViewById(IdRes.action_block);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's own size; the rest only measures children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int iconSize = getResources().getDimensionPixelSize(DimenIds.status_icon_size);

        contentHeight = 0;

        iconView.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));

        //Avatar first, then summary, then title
        int childWidth = width - iconView.getMeasuredWidth();
        // The avatar uses its layout params width and height as exact sizes, so those need to be
        // fixed pixel values.
        avatarView.measure(MeasureSpec.makeMeasureSpec(avatarView.getLayoutParams().width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(avatarView.getLayoutParams().height, MeasureSpec.EXACTLY));
        // Example: width 600, icon 40, avatar 80 leaves childWidth 480 for the text column.
        childWidth -= avatarView.getMeasuredWidth();

        summaryView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        contentHeight += summaryView.getMeasuredHeight();

        timestampView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        contentHeight += timestampView.getMeasuredHeight();

        // The action row only counts toward the height when visible, matching onLayout.
        if (actionView.getVisibility() == VISIBLE) {
            actionView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
            contentHeight += actionView.getMeasuredHeight();
        }

        // The block is at least as tall as the avatar. Example: summary 30 + timestamp 20 with the
        // action row gone, and a 64 avatar, gives 64.
        contentHeight = Math.max(contentHeight, avatarView.getMeasuredHeight());

        // Clamped at 0 so an overflowing block does not give the title a negative limit. Example:
        // height 200 with content 64 leaves the title at most 136.
        int remainingHeight = Math.max(0, height - contentHeight);
        // The title spans the full width beside the icon, above the avatar.
        titleView.measure(MeasureSpec.makeMeasureSpec(width - iconView.getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //Place title vertically centered together with the content below
        int titleTop = (b - t - titleView.getMeasuredHeight() - contentHeight) / 2;
        // Example: 200 tall, title 40, content 64 gives titleTop (200 - 40 - 64) / 2 = 48. The
        // icon shares the title's top.
        int left = getPaddingLeft();
        iconView.layout(left, titleTop, left + iconView.getMeasuredWidth(), titleTop + iconView.getMeasuredHeight());
        left += iconView.getMeasuredWidth();
        titleView.layout(left, titleTop, left + titleView.getMeasuredWidth(), titleTop + titleView.getMeasuredHeight());
        int top = titleTop + titleView.getMeasuredHeight();
        avatarView.layout(left, top, left + avatarView.getMeasuredWidth(), top + avatarView.getMeasuredHeight());
        left += avatarView.getMeasuredWidth();
        summaryView.layout(left, top, left + summaryView.getMeasuredWidth(), top + summaryView.getMeasuredHeight());
        top += summaryView.getMeasuredHeight();
        timestampView.layout(left, top, left + timestampView.getMeasuredWidth(), top + timestampView.getMeasuredHeight());
        top += timestampView.getMeasuredHeight();
        if (actionView.getVisibility() == VISIBLE) {
            actionView.layout(left, top, left + actionView.getMeasuredWidth(), top + actionView.getMeasuredHeight());
        }
    }

    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.item = feedItem2;
        // A non-status item is stored but nothing else is bound, and no listener is added.
        if (!feedItem2.type.equals("status")) {
            AppLog.MAIN.warn("StatusItemView got a FeedItem that is not a status: %s", feedItem2);
        } else {
            // Paired with the removal in onDetachedFromWindow.
            item.getRootItem().addListener(this);
            setTag(feedItem2);

            FeedItem2 statusItem;
            if (feedItem2.original != null) {
                // For a reshare, the shown title, avatar and author come from the original status.
                statusItem = feedItem2.original;
            } else {
                statusItem = feedItem2;
            }

            titleView.setText(statusItem.getShortUrl());
            avatarView.setImage(statusItem.image);
            summaryView.setText(statusItem.getAuthorName());
            updateTimestamp();

            // actionView is shown for a reshare with a named resharer and hidden otherwise, so a
            // reused view does not keep a stale action row.
            if (feedItem2.original != null && feedItem2.getAuthorName() != null) {
                TextHost actionTextHost = (TextHost) findViewById(IdRes.action_text);
                actionTextHost.setText(StringUtil.format(getResources().getString(StringIds.retweeted_by_x_format), feedItem2.getAuthorName()));
                actionView.setVisibility(VISIBLE);
            } else {
                actionView.setVisibility(GONE);
            }
        }
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }

    @Override
    public final void recycle() {

    }

    final void updateTimestamp() {
        // Seconds are turned into milliseconds in long arithmetic.
        String timestampText = TextUtil.formatRelativeTimeLong(getContext(), item.dateSeconds * 1000L).toString();
        String sourceLabel = DateFormatter.formatSourceLabel(getContext(), item.getRootItem());
        // The source label is appended after a middle dot only when it is non-empty, giving
        // "<relative time> · <source>".
        if (sourceLabel != null && sourceLabel.length() > 0) {
            timestampText = timestampText + " \u00b7 " + sourceLabel;
        }
        timestampView.setText(timestampText);
    }

    @Override
    public final void onSectionChanged(final SectionEvent event) {
        FlipboardManager.instance.postToMain(new StatusTabletRunnable(this));
    }

    @Override
    public void onDetachedFromWindow() {
        if (item != null) {
            // Undoes the addListener from bind, using the same root item.
            item.getRootItem().removeListener(this);
        }
    }
}
