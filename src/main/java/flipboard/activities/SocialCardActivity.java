package flipboard.activities;

import android.os.Bundle;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;

/**
 * Screen for an item's social card (its comments), hosting a CommentaryFragment for the "sid"
 * section and the "extra_current_item" item. Opened from another app's story, the card links back
 * to the section given as "extra_origin_section_id".
 */
public class SocialCardActivity extends FeedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have given up on the intent, so stop before building the
        // layout.
        if (isFinishing()) {
            return;
        }
        // Without an item there is nothing to comment on, so the screen closes at once.
        if (item == null) {
            finish();
            return;
        }
        setContentView(LayoutRes.social_card_activity);
        // On recreation the fragment manager restores the existing fragment, and adding another
        // would stack two cards.
        if (savedInstanceState == null) {
            CommentaryFragment fragment = new CommentaryFragment();
            fragment.setItem(item);
            fragment.setSection(section);
            fragment.setShowMainItem();
            fragment.restoreFrom(getIntent().getBooleanExtra("launched_by_sstream", false),
                    getIntent().getStringExtra("extra_origin_section_id"),
                    getIntent().getBundleExtra("extra_content_discovery_from_source"),
                    getIntent().getStringExtra("extra_flipboard_button_title"));
            getSupportFragmentManager().beginTransaction().add(IdRes.flip_carddialog2_layout, fragment, "social_card").commit();
        }
    }
}
