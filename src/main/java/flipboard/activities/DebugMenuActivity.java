/*
 * Debug screen whose content depends on an integer "activityType" extra. Item mode looks up a
 * section by the "sectionId" extra, finds an item in it by "feedItemId" and shows the item as
 * pretty-printed JSON. Section mode lists the section's items below a header that opens the
 * section dump. All-sections mode lists every user section, and section-info mode shows the
 * section's own description. Any other value, including a missing extra that reads as 0, shows a
 * top menu with three entries. In the item and section-info modes the list is hidden and
 * back-on-touch is turned off.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.TextHost;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that represents a debug menu.
 * If no intent extras specifying the activity type are provided, this will provide the user with options for debugging
 * a few data objects.
 * <p/>
 * If an {@link #activityTypeExtra} is provided as an extra, the activity will behave differently
 * <li>{@link #typeSection}: will load a list of the items of a provided {@link Section}
 * <li>{@link #typeSectionInfo}: will show debug related info of a provided {@link Section}
 * <li>{@link #typeFeedItem}: will load a json dump string of a given Object
 * <li>{@link #typeAllSections}: will load a list of all sections
 */
public class DebugMenuActivity extends FlipboardActivity {
    /**
     * Intent extra keys and the "activityType" values that choose which screen is shown.
     */
    private final String sectionIdExtra = "sectionId";
    private final String feedItemIdExtra = "feedItemId";
    private final String activityTypeExtra = "activityType";
    private final int typeFeedItem = 1;
    private final int typeSection = 2;
    private final int typeAllSections = 3;
    private final int typeSectionInfo = 4;


    String sectionId;
    String feedItemId;
    private int activityType;

    /**
     * Entries of the top menu; filled only when no known type is given.
     */
    List<String> menuItems;
    private Section section;
    private FeedItem2 feedItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            setContentView(LayoutRes.debug_menu);
            Intent intent = getIntent();
            // A missing "activityType" extra reads as 0, which matches no type and gives the top
            // menu.
            activityType = intent.getIntExtra(activityTypeExtra, 0);
            sectionId = intent.getStringExtra(sectionIdExtra);
            feedItemId = intent.getStringExtra(feedItemIdExtra);
            ((FLActionBar) findViewById(IdRes.action_bar)).configure(true, true);

            FLLabelTextView topText = (FLLabelTextView) findViewById(IdRes.debug_title);
            ListView list = (ListView) findViewById(IdRes.debug_list);
            DebugMenuStringAdapter arrayAdapter = new DebugMenuStringAdapter(this);
            TextView middleText = (TextView) findViewById(IdRes.debug_text);
            String itemJson = null;
            if (activityType == typeFeedItem) {
                list.setVisibility(View.GONE);
                backOnTouchEnabled = false;
                //Get the sectionIdExtra, then get the item form there
                feedItem = FlipboardManager.instance.getUserSession().getSectionById(sectionId).findItem(feedItemId);
                if (feedItem != null) {
                    // A null or empty item title is shown as "-No Title Given-".
                    if (feedItem.title != null && feedItem.title.length() != 0) {
                        topText.setText(feedItem.title);
                    } else {
                        topText.setText("-No Title Given-");
                    }
                    itemJson = TextUtil.prettyPrintJson(feedItem);
                } else {
                    topText.setText("Item");
                }
                middleText.setText(itemJson == null ? "" : itemJson);
            } else if (activityType == typeSection) {
                middleText.setVisibility(View.GONE);
                section = FlipboardManager.instance.getUserSession().getSectionById(sectionId);
                // The section's items are loaded to fill the list; the header row added above them
                // opens the section dump when clicked.
                List<FeedItem2> items = section.loadItems();
                if (section.getTitle() != null) {
                    topText.setText(section.getTitle());
                } else {
                    topText.setText("Section");
                }
                // Inflated without a parent, then added as the list header before the adapter is
                // set.
                View headerView = getLayoutInflater().inflate(LayoutRes.debug_menu_header, null);
                headerView.setOnClickListener(new DebugMenuOpenListener(this));
                ((TextHost) headerView.findViewById(IdRes.header_text)).setText("Section dump info");
                list.addHeaderView(headerView);
                list.setAdapter(new FeedItemListAdapter(this, items));
                list.setOnItemClickListener(new DebugMenuItemClickListener(this));
            } else if (activityType == typeAllSections) {
                topText.setText("All Sections");
                middleText.setVisibility(View.GONE);
                List<Section> sections = FlipboardManager.instance.getUserSections();
                list.setAdapter(new SectionListAdapter(this, sections));
                list.setOnItemClickListener(new DebugMenuSectionClickListener(this));
            } else if (activityType == typeSectionInfo) {
                section = FlipboardManager.instance.getUserSession().getSectionById(sectionId);
                list.setVisibility(View.GONE);
                backOnTouchEnabled = false;
                topText.setText(section.getTitle());
                // The section's own description is shown as plain text, with the list hidden.
                middleText.setText(section.describe());
            } else {
                topText.setText("Debug Menu");
                middleText.setVisibility(View.GONE);
                // The three entries, in order: item JSON, a section, and all sections.
                menuItems = new ArrayList<String>();
                menuItems.add("Item JSON");
                menuItems.add("Section");
                menuItems.add("All Sections");
                list.setAdapter(arrayAdapter);
                list.setOnItemClickListener(new DebugMenuEntryClickListener(this));
            }

        }
    }

    @Override
    protected final void applyScreenOrientation() {
        // Lets the screen follow the user's rotation preference.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
}
