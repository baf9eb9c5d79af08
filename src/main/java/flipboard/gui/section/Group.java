/*
 * Builds one page of a section by assigning feed items to the slots of a layout template, and
 * keeps a score for how well that assignment fits. The multi-item constructor walks the template's
 * slot layouts in order. It can first merge several status updates into one synthetic list item,
 * then greedily gives each remaining slot the highest-scoring unused candidate from the front of
 * the feed, or an ad pagebox instead. scoreItem and scoreAspect supply the per-slot heuristics
 * from the slot's size in pixels and dp. Parceling stores only names, ids and strings, so
 * restoring needs the template, the section and its items to be findable again.
 */
package flipboard.gui.section;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import flipboard.app.FlipboardApplication;
import flipboard.json.JsonParser;
import flipboard.model.AdItem;
import flipboard.model.DebugSection;
import flipboard.model.FeedItem2;
import flipboard.model.Image;
import flipboard.model.ItemLayout;
import flipboard.service.AdSlot;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * score is summed over slots and then divided by the slot count; higher means a better fit.
 */
public class Group implements Parcelable {
    public final List<FeedItem2> items;
    public final DebugSection template;
    public final Section section;
    public final AdItem pagebox;
    public final boolean isSingleItem;
    /**
     * Set once the pagebox wins a slot, so the ad is placed at most once per group.
     */
    private boolean pageboxAdded;
    int score;

    /**
     * Wraps exactly one item in an immutable list; score gets 10 per related item (three related
     * items give 30) and stays 0 otherwise.
     */
    Group(Section section, DebugSection template, FeedItem2 item, boolean isSingleItem) {
        this.template = template;
        this.items = Collections.singletonList(item);
        if (item.relatedItems != null) {
            this.score += item.relatedItems.size() * 10;
        }
        this.section = section;
        this.pagebox = null;
        this.isSingleItem = isSingleItem;
    }

    /**
     * Greedy fill: slots are handled in template order and each takes the best remaining
     * candidate, so an early slot can take an item a later slot would have scored higher. If any
     * slot finds no candidate, the group gets score -100000 and keeps a partial item list.
     */
    Group(Section section, DebugSection template, List<FeedItem2> items, AdItem pagebox, boolean onlyPhotoItems) {
        this.template = template;
        this.section = section;
        this.pagebox = pagebox;
        this.isSingleItem = false;

        int screenWidth = AndroidUtil.getScreenWidth();
        int screenHeight = AndroidUtil.getScreenHeight();

        this.items = new ArrayList<FeedItem2>(20);
        Set<String> itemIds = new HashSet<String>(this.items.size());

        List<ItemLayout> itemLayouts = new ArrayList<ItemLayout>(template.getItemLayouts(onlyPhotoItems));

        // By default only as many feed items as there are slots are candidates; firstLayout
        // becomes 1 when slot 0 is taken by the status list.
        int firstLayout = 0;
        int itemsConsidered = itemLayouts.size();

        if (template.allowStatusList) {
            // Put enough status updates together into a single list item.
            DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();
            // Scales with the font-size setting: with density and scaledDensity both 2 this is 6,
            // but a larger font with scaledDensity 2.6 gives (int) 4.6 = 4 statuses.
            int minGroupSize = (int) (6 * metrics.density / metrics.scaledDensity);
            List<FeedItem2> statuses = new ArrayList<FeedItem2>(minGroupSize);
            // Looks at no more than three times minGroupSize feed items and stops once enough
            // statuses are found.
            for (int i = 0; statuses.size() < minGroupSize && i < minGroupSize * 3 && i < items.size(); i++) {
                FeedItem2 item = items.get(i);
                if ("status".equals(item.type)) {
                    statuses.add(item);
                }
            }
            // The statuses join itemIds, so the per-slot search below cannot place them again.
            // 1000 per status strongly favours such groups, and the candidate window grows to at
            // least twice the status count.
            if (statuses.size() >= minGroupSize) {
                firstLayout = 1;
                for (FeedItem2 status : statuses) {
                    itemIds.add(status.id);
                }
                this.score += 1000 * statuses.size();
                itemsConsidered = Math.max(itemsConsidered, statuses.size() * 2);
                FeedItem2 group = new FeedItem2();
                group.type = "list";
                group.listItems = statuses;
                this.items.add(group);
            }
        }

        // consider a subset of the array only
        List<FeedItem2> topOfBatch = items.subList(0, Math.min(itemsConsidered, items.size()));
        for (int i = firstLayout; i < itemLayouts.size(); i++) {
            ItemLayout itemLayout = itemLayouts.get(i);
            int bestScore = -100000;
            FeedItem2 bestItem = null;
            int j = 0;
            for (FeedItem2 item : topOfBatch) {
                // Albums are never placed here; j counts every candidate, skipped ones included,
                // so it equals the item's index in topOfBatch.
                if (!item.type.equals("album") && !itemIds.contains(item.id)) {
                    int score = 0;
                    // Under fixed order, or for the nytimes partner, an item gains 10000 only in
                    // the slot matching its position, which keeps feed order; under fixed order
                    // the layout heuristics are skipped entirely.
                    if (section.getMeta().fixedOrder || (section.getPartnerId() != null && section.getPartnerId().equals("nytimes"))) {
                        score += (i == j) ? 10000 : -10000;
                    }
                    if (!section.getMeta().fixedOrder) {
                        score += scoreItem(screenWidth, screenHeight, itemLayout, item, onlyPhotoItems);
                    }
                    // The strict comparison keeps the earliest item on a tie.
                    if (bestScore < score) {
                        bestScore = score;
                        bestItem = item;
                    }
                }
                j++;
            }

            // The pagebox competes for every slot until it wins one, preferring slots away from
            // the left edge and reaching the right edge, with sizes in dp. For example, a slot at
            // x 0.5 with width 0.5 and full height on a 1600x2560 screen at density 2 is 400x1280
            // dp and scores 40000; a pageboxList then loses 10000 for being taller than 900,
            // ending at 30000.
            if (pagebox != null && !pageboxAdded) {
                int score = itemLayout.x != 0f ? 20000 : -10000;
                if (itemLayout.x + itemLayout.width > 0.95) {
                    score += 20000;
                }
                Resources res = FlipboardApplication.instance.getResources();
                int width = (int) ((itemLayout.width * screenWidth) / res.getDisplayMetrics().density);
                int height = (int) ((itemLayout.height * screenHeight) / res.getDisplayMetrics().density);
                // A pageboxList wants roughly 300 to 500 dp wide and 500 to 900 dp tall; other
                // pagebox types only need an area between 150000 and 450000 dp squared.
                if (pagebox.getDisplay().type.equals("pageboxList")) {
                    if (width < 300) {
                        score -= 30000;
                    }
                    if (width > 500) {
                        score -= 30000;
                    }
                    if (height < 500) {
                        score -= 60000;
                    }
                    if (height > 900) {
                        score -= 10000;
                    }
                } else {
                    int area = width * height;
                    if (area < 150000) {
                        score -= 50000;
                    } else if (area > 450000) {
                        score -= 50000;
                    }
                }

                // The pagebox replaces the best feed item only when strictly better; its synthetic
                // item copies the ad's content and display type.
                if (score > bestScore) {
                    bestScore = score;
                    bestItem = new FeedItem2();
                    bestItem.type = "pagebox";
                    bestItem.content = pagebox.content;
                    bestItem.pageboxType = pagebox.getDisplay().type;
                    pageboxAdded = true;
                }
            }
            // No usable candidate means score -100000 and an early return, leaving fewer items
            // than the template has slots, so isFull reports false.
            if (bestItem == null) {
                this.score = -100000;
                return;
            }
            // Per-slot scores are floored at -100000 so one very poor slot cannot dominate the
            // average.
            this.score += Math.max(-100000, bestScore);
            this.items.add(bestItem);
            itemIds.add(bestItem.id);
        }
        // Averages over all slots, including the status list slot, whose 1000 per status was added
        // before the loop.
        this.score /= itemLayouts.size();
    }

    /**
     * Whether all assigned slots are occupied
     */
    final boolean isFull() {
        // Items restored from a parcel can be null when their id was not found in the section.
        for (FeedItem2 item : this.items) {
            if (item == null) {
                return false;
            }
        }

        // Also needs a template and exactly as many items as it has slots, so a group abandoned
        // mid-fill is not full.
        return this.template != null && this.items.size() == this.template.getItemCount();
    }

    /**
     * Some general heuristics to determine the best item for a given slot.
     */
    static int scoreItem(int w, int h, ItemLayout layout, FeedItem2 item, boolean ignoreTextItems) {
        // Spans are fractions of the screen and become pixel sizes, then dp; a 0.5 span on a
        // 1080-pixel width at density 3 is 540 px and 180 dp.
        float spanW = layout.spanWidth(ignoreTextItems);
        float spanH = layout.spanHeight(ignoreTextItems);
        int pixelWidth = (int) (w * spanW);
        int pixelHeight = (int) (h * spanH);
        Resources res = FlipboardApplication.instance.getResources();
        int widthDp = (int) (pixelWidth / res.getDisplayMetrics().density);
        int heightDp = (int) (pixelHeight / res.getDisplayMetrics().density);
        float aspect = (float) pixelWidth / (float) pixelHeight;
        // Picks the photo-only or the mixed one-wide flag to match the mode the spans were taken
        // in.
        boolean justOneWide = (ignoreTextItems && layout.oneWideForPhotos) || (!ignoreTextItems && layout.oneWide);
        DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();

        int score = 0;
        if (item.type.equals("status")) {
            if (aspect > 1.2f) {
                // prefer horizontal slots for statuses
                score += 200;
            }
            if (aspect < 0.8f) {
                score -= 200;
            }

            // don't like big statuses
            float bigness = ((widthDp * heightDp) / 240000) / metrics.scaledDensity * metrics.density;
            if (bigness >= 1.0f) {
                score += (int) (-3000 * bigness);
            }

            // don't like small statuses either
            float smallness = 150000 / (widthDp * heightDp) * metrics.scaledDensity / metrics.density;
            if (smallness >= 1.5) {
                score += (int) (-1500 * smallness);
            }
        } else if (item.type.equals("image")) {
            // Images are judged by aspect match, plus 250 when a one-wide slot fits the item.
            score += scoreAspect(item, aspect, pixelWidth, pixelHeight);

            if (justOneWide && item.fitsInSpan(spanW, spanH)) {
                score += 250;
            }
        } else if (item.type.equals("post")) {
            Image image = item.getImage();
            if (justOneWide && item.fitsInSpan(spanW, spanH)) {
                score += 100;
            } else if (image != null && item.getText() != null && item.getText().length() > 0 && Math.abs(aspect - (float) image.width / (float) image.height) < 0.5f) {
                score -= 5000;
            }

            // Each image dimension larger than half the slot's matching pixel size adds 500.
            if (image != null && image.width > pixelWidth / 2) {
                score += 500;
            }
            if (image != null && image.height > pixelHeight / 2) {
                score += 500;
            }

            // penalize too much empty space, depending on the text length
            int baseArea = (int) (600 / metrics.density * 400 / metrics.density * metrics.scaledDensity / metrics.density);
            if (item.getText() == null || item.getText().length() < 40) {
                baseArea /= 2;
            } else if (item.getText().length() < 100) {
                baseArea /= 1.5;
            }
            int imageArea;
            if (image != null) {
                // An image raises the expected area by four times its dp area, capped at one more
                // baseArea.
                imageArea = (int) Math.min(baseArea, (image.width * image.height / metrics.density / metrics.density) * 4f);
                imageArea += baseArea;
            } else {
                imageArea = baseArea;
            }
            float imagesize = (widthDp * heightDp) / imageArea;
            // Slots at or above the expected area lose 3000 per unit of the ratio; smaller slots
            // instead check whether the text would fill them.
            if (imagesize >= 1.0f) {
                score += (int) (-3000 * imagesize);
            } else {
                float textArea = baseArea;
                if (item.getAttribution() != null) {
                    // An attribution needs another 30000 divided by density squared.
                    textArea += 30000 / metrics.density / metrics.density;
                }
                float textsize = textArea / (widthDp * heightDp);
                // Penalised once the text area reaches 1.2 times the slot's dp area.
                if (textsize >= 1.2) {
                    score += (int) (-1000 * textsize);
                }
            }
        } else if (item.type.equals("video")) {
            score += scoreAspect(item, aspect, pixelWidth, pixelHeight);
        } else if (item.type.equals("audio")) {
            score += scoreAspect(item, aspect, pixelWidth, pixelHeight);
        } else if (item.type.equals("section")) {
            score += scoreAspect(item, aspect, pixelWidth, pixelHeight);
            // Section tiles want near-square slots: an aspect outside 0.7 to 1.3 costs 5000.
            if (Math.abs(aspect - 1.0f) > 0.3) {
                score -= 5000;
            }
            if (res.getDisplayMetrics().widthPixels > pixelWidth * 3) {
                // penalize slots narrower than a third of the screen
                score -= 3000;
            }
        } else {
            // Any other type is strongly discouraged, but it can still win a slot with no better
            // candidate.
            score += -10000;
        }

        return score;
    }

    /**
     * Generic placing of items into slots based on aspect ratios. Usually
     * used for embedded media.
     *
     * @param item the item to place
     * @param aspect the target aspect ratio
     * @param pixelWidth width of aspect, in pixels
     * @param pixelHeight height of aspect, in pixels
     * @return the higher the score, the better
     */
    private static int scoreAspect(FeedItem2 item, float aspect, int pixelWidth, int pixelHeight) {
        int score = 0;
        Image image = item.getImage();
        int w = image != null ? image.width : 0;
        int h = image != null ? image.height : 0;
        if (image != null && (image.width == 0 || image.height == 0)) {
            // apparently the image has no known dimension. give it a guess
            w = 480;
            h = 320;
        }
        if (w <= 0 || h <= 0) {
            // apparently there's no image
            score += Math.max(pixelWidth, pixelHeight) * -2;
        } else {
            // Uses the dimensions above, including the guess for an image with no known dimension.
            float imageAspect = image != null ? (float) w / (float) h : 0;
            // Example: a 480x320 image has aspect 1.5; a slot of aspect 1.45 differs by 0.05 and
            // earns the close-match bonuses, while a slot of aspect 1.0 differs by 0.5 and loses
            // 5000.
            float aspectDiff = Math.abs(imageAspect - aspect);
            if (aspectDiff > 0.2) {
                score += -10000 * aspectDiff;
            }
            if (aspectDiff < 0.15) {
                score += 300;
                if (aspectDiff < 0.1) {
                    score += 600;
                    if (aspectDiff < 0.6) {
                        score += 600;
                    }
                }
            }
            float widthRatio = pixelWidth / w;
            // A slot whose size ratio to the image exceeds 2 in a dimension loses 1000 per unit of
            // that ratio.
            if (widthRatio > 2.0f) {
                score += -1000 * widthRatio;
            }
            float heightRatio = pixelHeight / h;
            if (heightRatio > 2.0f) {
                score += -1000 * heightRatio;
            }
        }
        return score;
    }

    /**
     * True for an empty group, since no item fails the check.
     */
    public final boolean allItemsOfType(String search) {
        for (FeedItem2 item : items) {
            if (!item.type.equals(search)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Debug text: template name, then each item's position counted from 1, type, title and id.
        StringBuilder b = new StringBuilder(template.name);
        int index = 0;
        for (FeedItem2 item : items) {
            index++;
            b.append(" Item ").append(index).append(": ");
            b.append(item.type);
            b.append(", ");
            b.append(item.getTitle());
            b.append(", ");
            b.append(item.id);
        }
        return b.toString();
    }

    // PARCELABLE

    public static final Creator<Group> CREATOR = new GroupCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Everything goes into one Bundle. Feed items are stored by id only and looked up in the
        // section on read; the pagebox item and the ad are stored as strings that the reader
        // parses as JSON.
        Bundle b = new Bundle();
        b.putString("template", template.name);
        String[] args = new String[items.size()];
        int i = 0;
        for (FeedItem2 item : items) {
            args[i] = item.id;
            i++;
            if (item.type.equals("pagebox")) {
                // Only one key exists, so with several pagebox items the last one's text is kept.
                b.putString("pageboxItem", item.toString());
            }
        }
        b.putStringArray("itemIds", args);
        b.putInt("score", score);
        b.putString("sectionId", section.getRawSectionId());
        if (pagebox != null) {
            b.putString("pagebox", pagebox.toString());
        }
        out.writeBundle(b);
    }

    /**
     * The marker byte is not read; this constructor just delegates to the private one.
     */
    Group(Parcel in, byte marker) {
        this(in);
    }

    private Group(Parcel in) {
        // isSingleItem is not written to the parcel, so restored groups always report false;
        // pageboxAdded also starts false.
        isSingleItem = false;
        Bundle b = in.readBundle();
        // Restoring needs the layout named in the bundle and the section found by its raw id in
        // the current user session; without that section, items stays empty.
        template = FlipboardApplication.instance.findLayout(b.getString("template"));
        String[] ids = b.getStringArray("itemIds");
        this.items = new ArrayList<FeedItem2>(ids.length);
        String sectionId = b.getString("sectionId");
        section = FlipboardManager.instance.getUserSession().getSectionById(sectionId);
        if (section != null) {
            for (String id : ids) {
                FeedItem2 item = section.findItem(id);
                // An id missing from the section is taken to be the pagebox item. The stored text
                // is removed after the first try, so each later missing id adds a null entry,
                // which isFull reports.
                if (item == null) {
                    try {
                        String pageboxItem = b.getString("pageboxItem");
                        if (pageboxItem != null) {
                            item = new JsonParser(pageboxItem).parseFeedItem();
                        }
                        b.remove("pageboxItem");
                    } catch (IOException e) {
                        AppLog.MAIN.warn(e);
                    }
                }
                this.items.add(item);
            }
        }
        this.score = b.getInt("score");
        String pageboxString = b.getString("pagebox");
        AdItem adItem = null;
        // A pagebox that fails to parse is logged and left null.
        if (pageboxString != null) {
            try {
                adItem = new JsonParser(pageboxString).parseAdItem();
            } catch (IOException e) {
                AppLog.MAIN.warn(e);
            }
        }
        pagebox = adItem;
    }

    /**
     * A single-item group holding an ad, together with the slot that supplied it; adSlotCount is
     * taken from that slot's page.
     */
    public static class AdGroup extends Group {
        public int adSlotCount;
        public AdSlot adSource;

        public AdGroup(Section section, DebugSection template, FeedItem2 actualAd, AdSlot adSource) {
            super(section, template, actualAd, false);
            this.adSlotCount = adSource.getPage();
            this.adSource = adSource;
        }
    }
}
