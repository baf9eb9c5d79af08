/*
 * Previews one table-of-contents section with a header image, a title and up to three item rows
 * built from feed items, and fades between the preview content and a footer or subtitle.
 * onTouchEvent records where the screen was touched, and onClick tests that point against child
 * views to decide whether one row or the whole section was tapped. It then starts either the
 * section's own intent or a detail screen. Pen hover moves keep the hovering flag current and
 * report an exit to a registered HoverListener, including an exit computed when the pointer moves
 * outside the view's bounds. bindSectionView and setSection must be called before updateItems,
 * setLargeTitle or a click, since those paths use section, sectionView and tocPage.
 */
package flipboard.samsung.spen;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import flipboard.activities.DetailTabletActivity;
import flipboard.app.DimenIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.TextHost;
import flipboard.gui.toc.SectionIndexPage;
import flipboard.gui.toc.TocPageView;
import flipboard.gui.toc.TocSectionPage;
import flipboard.gui.toc.TocView;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.AppLog;
import flipboard.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class TOCSectionPreview extends FLRelativeLayout implements View.OnClickListener {

    final static private AppLog LOG = AppLog.getLogger("sectionpreview");

    /**
     * Set true by hover moves inside the bounds and cleared only when an exit is delivered to a
     * non-null listener; read through isHovering.
     */
    private boolean hovering = false;

    private FLImageView headerImage;
    private LinearLayout itemContainer;

    private FLStaticTextView titleView;
    private View contentView;
    private Section section;
    private View sectionView;
    private HoverListener hoverListener;
    /**
     * Raw screen coordinates of the latest touch; onClick receives no coordinates of its own, so
     * isPointInView tests against these.
     */
    private float touchX;
    private float touchY;
    private TocView tocPage;
    /**
     * Selects which views fadeIn and fadeOut animate, and makes updateItems reapply the large
     * title size outside TV mode.
     */
    private boolean largeTitle;
    private View footerView;
    private FLStaticTextView subtitleView;
    private View subtitleDivider;

    public TOCSectionPreview(Context context) {
        super(context);
    }

    public TOCSectionPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor looks up children here; onFinishInflate repeats the
        // lookup and resolves the remaining views.
        headerImage = (FLImageView) findViewById(IdRes.preview_image);
        itemContainer = (LinearLayout) findViewById(IdRes.preview_items);
    }

    public TOCSectionPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final View getSectionView() {
        return sectionView;
    }

    public final void bindSectionView(View sectionView, TocView tocPage) {
        this.sectionView = sectionView;
        this.tocPage = tocPage;
    }

    public final void setSection(Section section) {
        this.section = section;
    }

    /**
     * Resolves the child views once inflation completes, so later methods can use them directly;
     * the title starts at 1.5 times the TOC title dimension, e.g. 20px becomes 30px.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerImage = (FLImageView) findViewById(IdRes.preview_image);
        headerImage.setFadeIn(true);
        itemContainer = (LinearLayout) findViewById(IdRes.preview_items);
        titleView = (FLStaticTextView) findViewById(IdRes.preview_title);
        int normalSize = getResources().getDimensionPixelSize(DimenIds.toc_title_text_size);
        titleView.setTypefaceAndSize(Typeface.NORMAL, (int) (normalSize * 1.5f));
        contentView = findViewById(IdRes.preview_content);
        footerView = findViewById(IdRes.preview_footer);
        subtitleView = (FLStaticTextView) findViewById(IdRes.preview_subtitle);
        subtitleDivider = findViewById(IdRes.preview_subtitle_divider);
        // The whole preview is the click target; onClick works out from the stored touch point
        // which part was hit.
        setOnClickListener(this);
    }

    /**
     * Hover events exist only from API 14; on older versions the listener is dropped and an error
     * logged, so no exit callbacks fire there.
     */
    public final void setHoverListener(HoverListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hoverListener = listener;
        } else {
            LOG.error("Fail to add TOC hover listener. Hover feature only available for API version 14 and above.");
        }
    }

    /**
     * Clears only when the same instance is passed, so removing an old listener leaves a newer one
     * in place.
     */
    public final void removeHoverListener(HoverListener previewListener) {
        if (this.hoverListener == previewListener) {
            hoverListener = null;
        }
    }

    public final boolean isHovering() {
        return hovering;
    }

    /**
     * A tap outside the preview does nothing, and a tap on the item area opens the matching item.
     * Any other tap inside opens the section, with usage extras marking source "toc" and the
     * current TOC page.
     */
    public void onClick(View view) {
        if (isPointInView(this)) {
            Bundle usageExtras = new Bundle();
            usageExtras.putString("source", "toc");
            usageExtras.putInt("pageIndex", tocPage.getCurrentPage());

            Context context = getContext();

            if (isPointInView(itemContainer)) {
                // item click
                List<FeedItem2> items = section.getItems();
                // The row index doubles as the index into section.getItems(), which matches
                // because updateItems adds rows in item order; a tap on row 2 opens items.get(2).
                for (int i = 0; i < itemContainer.getChildCount(); i++) {
                    View child = itemContainer.getChildAt(i);
                    if (isPointInView(child)) {

                        // A hit row with no matching section item still reaches the return below,
                        // so nothing opens.
                        if (items != null && items.size() > i) {
                            // TV mode opens the detail screen directly with a flattened list of
                            // item ids to page through; other modes use the section's intent with
                            // the item id attached.
                            if (FlipboardApplication.instance.isTvMode()) {
                                FeedItem2 clickedItem = items.get(i);
                                String currentItemId = null;
                                // An album is entered at its first sub-item, matching how albums
                                // expand into sub-item ids below; an album without sub-items
                                // leaves currentItemId null, which blocks the launch.
                                if (clickedItem.type.equals("album")) {
                                    if (clickedItem.subItems != null && !clickedItem.subItems.isEmpty()) {
                                        currentItemId = clickedItem.subItems.get(0).id;
                                    } else {
                                        LOG.error("Clicked a section preview item of type album but has no sub items");
                                    }
                                } else {
                                    currentItemId = clickedItem.id;
                                }
                                ArrayList<String> itemIds = new ArrayList<String>();
                                // Example: items [story A, album B with sub-items b1, b2] give ids
                                // [A, b1, b2]; an album without sub-items adds nothing.
                                for (FeedItem2 item : items) {
                                    if (item.type.equals("album")) {
                                        if (item.subItems != null && !item.subItems.isEmpty()) {
                                            for (FeedItem2 subItem : item.subItems) {
                                                itemIds.add(subItem.id);
                                            }
                                        }
                                    } else {
                                        itemIds.add(item.id);
                                    }
                                }
                                if (!itemIds.isEmpty() && currentItemId != null) {
                                    Intent intent = new Intent(context, DetailTabletActivity.class);
                                    intent.putExtra("sid", section.getSectionId());
                                    intent.putExtra("extra_item_ids", itemIds.toArray(new String[itemIds.size()]));
                                    intent.putExtra("extra_current_item", currentItemId);
                                    context.startActivity(intent);
                                }
                            } else {
                                Intent itemIntent = section.createIntent(context, usageExtras);
                                itemIntent.putExtra("item", items.get(i).id);
                                context.startActivity(itemIntent);
                            }
                        }
                        // Stops at the first row containing the point, so at most one activity
                        // starts; if no row contains it the loop ends without opening anything.
                        return;
                    }
                }

            } else {
                context.startActivity(section.createIntent(context, usageExtras));
            }
        }
    }

    /**
     * Only records the raw position and returns false, leaving the event to the normal click
     * handling that leads to onClick.
     */
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getRawX();
        touchY = event.getRawY();
        return false;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean onHoverEvent(MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {

            // Send a calculated hover exit once the pen leaves this preview.
            if ((event.getRawX() != 0 || event.getRawY() != 0)) {
                int[] oilRight = new int[] {0, 0};
                this.getLocationOnScreen(oilRight);
                // Inclusive test against the on-screen rectangle, e.g. a view at (100,200) sized
                // 300x150 accepts x from 100 to 400 and y from 200 to 350.
                boolean hoverInGrid = (event.getRawX() >= oilRight[0]) &&
                                      (event.getRawX() <= (oilRight[0] + this.getWidth())) &&
                                      (event.getRawY() >= oilRight[1]) &&
                                      (event.getRawY() <= (oilRight[1] + this.getHeight()));

                // Once outside, an exit is reported and false returned; with no listener, hovering
                // keeps its previous value.
                if (!hoverInGrid) {
                    if (hoverListener != null) {
                        LOG.debug(" Section Preview send calculated hover exit event at Section " + section.getTitle());
                        hovering = false;
                        hoverListener.onHoverExit(this);
                    }
                    return result;
                }
            }

            // A move inside the bounds marks hovering and consumes the event.
            hovering = true;
            result = true;
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            if (hoverListener != null) {
                LOG.debug(" Section Preview send hover exit event at Section " + section.getTitle());
                hovering = false;
                hoverListener.onHoverExit(this);
            }
            result = true;
        }
        return result;
    }

    /**
     * Same inclusive screen-rectangle test as onHoverEvent, but against the position saved by the
     * last onTouchEvent.
     */
    private boolean isPointInView(View view) {
        int[] viewPos = new int[]{0, 0};
        view.getLocationOnScreen(viewPos);
        return (touchX >= viewPos[0] && (touchX <= (viewPos[0] + view.getWidth())) && touchY >= viewPos[1] && (touchY <= (viewPos[1] + view.getHeight())));
    }

    /**
     * Rebuilds the header and rows from the section's selected item and the given list; when the
     * section has no selected item, nothing is updated, rows included.
     */
    public final void updateItems(List<FeedItem2> items) {
        FeedItem2 headerItem = section.getSelectedItem();
        if (headerItem != null) {
            // Without an image URL the header falls back to a page background chosen by the
            // TocSectionPage's page index, which must lie within TocPageView.backgroundResIds.
            if (headerItem.getDisplayImageUrl() == null) {
                if (sectionView instanceof TocSectionPage) {
                    TocSectionPage tocSectionPage = (TocSectionPage) sectionView;
                    int pageIndex = tocSectionPage.getPage().getIndex();
                    headerImage.setBackgroundDrawable(getResources().getDrawable(TocPageView.backgroundResIds[pageIndex]));
                }
            } else {
                headerImage.setItem(headerItem);
            }
            if (headerItem != null) {
                if (section.isCoverStories()) {
                    titleView.setText(getResources().getString(StringIds.cover_stories_title));
                } else {
                    titleView.setText(section.getTitle());
                }
            }

            // Resets the title to the plain large dimension, replacing the 1.5x size applied by
            // setLargeTitle; TV mode keeps the scaled size.
            if (largeTitle && !(FlipboardApplication.instance.isTvMode())) {
                titleView.setTypefaceAndSize(Typeface.NORMAL, getResources().getDimensionPixelSize(DimenIds.toc_large_title_text_size));
            }

            List<TOCPreviewItem> previewItems = new ArrayList<TOCPreviewItem>();
            // Builds at most three preview items; the rest of the list is ignored.
            for (FeedItem2 item : items) {
                previewItems.add(new TOCPreviewItem(this, item));
                if (previewItems.size() >= 3) {
                    break;
                }
            }
            // Old rows are cleared first so repeated calls do not stack rows.
            itemContainer.removeAllViews();
            for (int i = 0; i < previewItems.size(); i++) {
                View row = View.inflate(getContext(), LayoutRes.toc_preview_item, null);
                TextHost title = (TextHost) row.findViewById(IdRes.item_title);
                TextHost excerpt = (TextHost) row.findViewById(IdRes.item_excerpt);
                TextHost time = (TextHost) row.findViewById(IdRes.item_time);
                View divider = row.findViewById(IdRes.item_divider);
                // Dividers show only from the second row on, so no line sits above the first row.
                if (i > 0) {
                    divider.setVisibility(View.VISIBLE);
                }
                TOCPreviewItem item = previewItems.get(i);
                title.setText(item.title);
                if (item.excerpt == null || item.excerpt.length() <= 0) {
                    excerpt.setVisibility(View.GONE);
                } else {
                    excerpt.setText(item.excerpt);
                    excerpt.setVisibility(View.VISIBLE);
                }
                // The timestamp is treated as seconds and scaled to milliseconds in long
                // arithmetic, e.g. 1,000,000 becomes 1,000,000,000 ms.
                time.setText(TextUtil.formatRelativeTimeLong(getContext(), item.timestamp * 1000L));
                itemContainer.addView(row);
            }
        }
    }

    /**
     * Shows the preview content and fades out the footer. In large-title mode the footer is hidden
     * at once, and the subtitle and divider fade out in half the time, e.g. 400ms gives 200ms
     * fades.
     */
    public void fadeIn(int duration) {
        fadeInView(contentView, duration);
        fadeInView(itemContainer, duration);
        if (largeTitle) {
            footerView.setVisibility(View.GONE);
            fadeOutView(subtitleView, duration / 2);
            fadeOutView(subtitleDivider, duration / 2);
        } else {
            fadeOutView(footerView, duration);
        }
    }

    /**
     * Reverses fadeIn. In large-title mode the footer was set GONE, so only the subtitle and
     * divider come back.
     */
    public void fadeOut(int duration) {
        fadeOutView(contentView, duration);
        fadeOutView(itemContainer, duration);
        if (largeTitle) {
            fadeInView(subtitleView, duration);
            fadeInView(subtitleDivider, duration);
        } else {
            fadeInView(footerView, duration);
        }
    }

    static void fadeInView(View target, int duration) {
        Animation animation = new AlphaAnimation(0.0f, 1f);
        animation.setDuration(duration);
        // fillBefore applies the starting alpha of 0 before the animation runs, so the view does
        // not flash at full opacity.
        animation.setFillBefore(true);
        target.startAnimation(animation);
    }

    static void fadeOutView(View target, int duration) {
        Animation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(duration);
        // fillAfter holds alpha 0 after the animation ends; visibility is not changed, so the view
        // keeps its layout space while invisible.
        animation.setFillAfter(true);
        target.startAnimation(animation);
    }

    /**
     * Enlarges the title to 1.5 times the large dimension with 15dp padding converted to pixels.
     * When the section view is a SectionIndexPage, it also copies that page's title into a
     * 1.5x-sized subtitle. Passing false only clears the flag and leaves the title size as it is.
     */
    public final void setLargeTitle(boolean largeTitle) {
        this.largeTitle = largeTitle;
        if (largeTitle) {
            int nextSize = getResources().getDimensionPixelSize(DimenIds.toc_large_title_text_size);
            titleView.setTypefaceAndSize(Typeface.NORMAL, (int) (nextSize * 1.5f));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            titleView.setPadding(padding, padding, padding, padding);
            if (sectionView instanceof SectionIndexPage) {
                SectionIndexPage sectionIndexPage = (SectionIndexPage) sectionView;
                subtitleView.setText(sectionIndexPage.getTitleView().getText());
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setTypefaceAndSize(Typeface.NORMAL, (int) (1.5f * getResources().getDimensionPixelSize(DimenIds.toc_subtitle_text_size)));
                subtitleDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    public final boolean isLargeTitle() {
        return largeTitle;
    }

}
