/*
 * Tablet section tile that passes binding on to its embedded SectionItemCoverImage and tags itself
 * with the bound item. On inflation it registers for the activity's context menu, which needs the
 * context to be an Activity.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import flipboard.app.IdRes;
import flipboard.gui.FLRelativeLayout;
import flipboard.model.FeedItem2;
import flipboard.service.Section;
import flipboard.util.AppLog;

public class SectionItemTablet extends FLRelativeLayout implements SectionItemActions {
    public static final AppLog LOG = AppLog.getLogger("section-item");

    FeedItem2 item;
    Section section;
    SectionItemCoverImage coverImage;

    public SectionItemTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        coverImage = (SectionItemCoverImage) findViewById(IdRes.cover_image);
    }

    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.item = feedItem2;
        this.section = section;
        setTag(feedItem2);
        // coverImage is found in onFinishInflate, so bind has to come after inflation.
        coverImage.bind(section, item);
    }

    @Override
    public final FeedItem2 getItem() {
        return this.item;
    }

    @Override
    public final void recycle() {

    }
}
