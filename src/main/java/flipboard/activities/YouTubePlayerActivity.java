/*
 * Plays a YouTube video in-app through a player fragment, under an action bar built from the feed
 * item when there is one. The video id comes from the "youtube_video_id" intent extra, and the
 * player callback passes it on for a fresh player. The fullscreen callback hides or shows the
 * action bar, and the background colour follows orientation. In TV mode, a two-finger gesture that
 * ends no more than 10% wider than it started closes the activity. A "viewed" usage event is
 * submitted in onDestroy, and finish returns active time and a flip count of 1 under result code
 * 3.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.c;
import com.google.android.youtube.player.f;
import com.google.android.youtube.player.g;
import com.google.android.youtube.player.h;
import com.google.android.youtube.player.j;

import flipboard.app.AnimRes;
import flipboard.app.ColorResources;
import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.DateFormatter;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.ActionBarStyle;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.model.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.SectionNavigator;
import flipboard.util.SocialHelper;
import flipboard.util.TextUtil;
import flipboard.util.VideoSourceType;
import flipboard.util.YouTubeHelper;

public class YouTubePlayerActivity extends FeedActivity implements g, h {
    private static AppLog youtubeLog = YouTubeHelper.log;
    private UsageEvent usageEvent;
    private ConfigService feedItem;
    private String videoId;
    /**
     * Latest distance between the first two pointers; kept across events so that single-pointer
     * events reuse it.
     */
    private double pinchCurrentDistance;
    /**
     * Distance when the second pointer went down; zero means no pinch is being tracked.
     */
    private double pinchStartDistance;
    private j playerFragment;
    private f youTubePlayer;
    private View playerContainer;
    private FLActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // feedItem holds the ConfigService for the item's sectionId. It feeds the timestamp menu entry,
        // its icon and the item menu.
        if (section != null && item != null) {
            this.feedItem = FlipboardManager.instance.getOrCreateService(item.sectionId);
        }
        // With neither an item nor intent extras there is nothing to play.
        if (item == null && getIntent().getExtras() == null) {
            finish();
        } else {
            this.usageEvent = new UsageEvent("viewed");
            this.usageEvent.set("itemType", "video");
            // Without an item, the source URL is recorded as an empty string.
            this.usageEvent.set("sourceURL", item == null ? "" : item.sourceLink);
            this.usageEvent.set("videoType", SectionNavigator.getVideoTypeName(VideoSourceType.YOUTUBE_API));
            this.usageEvent.set("itemFlipCount", 1);
            if (item != null) {
                this.usageEvent.set("partnerID", item.partnerId);
            }
            setContentView(LayoutRes.youtube_player);
            this.playerContainer = findViewById(IdRes.player_container);
            this.actionBar = (FLActionBar) findViewById(IdRes.action_bar);
            this.actionBar.setDark(true);
            this.actionBar.setTitleVisible(false, true);
            this.actionBar.setBackEnabled(true);

            actionBar = (FLActionBar) findViewById(IdRes.action_bar);
            if (actionBar != null) {
                ActionBarMenu actionBarMenu = new ActionBarMenu(this);
                if (item != null) {
                    FeedItem2 rootItem = item.getRootItem().getTopParent();
                    // TV mode builds the theme menu, article actions and feed menu in the inverted
                    // style. Otherwise the menu gets a timestamp entry, a status entry and feed
                    // actions.
                    if (FlipboardApplication.instance.isTvMode()) {
                        actionBarMenu.addThemeMenu(this, section, rootItem, ActionBarStyle.INVERTED);
                        actionBarMenu.addArticleActions(this, section, rootItem, ActionBarStyle.INVERTED, true, item);
                        addFeedMenu(actionBarMenu, rootItem, section, this);
                    } else {
                        if (item != null) {
                            FeedItem2 flipTarget = item.getRootItem();
                            actionBar.setBackEnabled(true);
                            // The timestamp entry appears only when the root item is visible in
                            // this service.
                            if (flipTarget.isVisibleIn(this.feedItem)) {
                                ActionMenuItem timeStampMenuItem = actionBarMenu.insertItem(0, 1, 0,
                                        TextUtil.capitalize(DateFormatter.getTimestampText(this, this.feedItem)), 0);
                                timeStampMenuItem.setIcon(AndroidUtil.getSectionIcon(this.feedItem, true)).applyIconStyle().withTimestamp(
                                        flipTarget.getDateCreated()).withShowTitle(true);
                                timeStampMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                                timeStampMenuItem.setClickListener(new TimestampItemClickListener(this, flipTarget, actionBarMenu));
                            }
                            if (SocialHelper.isStatusItem(item)) {
                                actionBarMenu.addItem(3, StringIds.status_action_title).setIconRes(DrawableIds.status_action_icon).setClickListener(new StatusItemClickListener(this)).withShowTitle(
                                        true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                            }
                            addFeedActions(actionBarMenu, item, this.feedItem, true);
                        }
                        super.onCreateOptionsMenu(actionBarMenu);
                    }
                }
                actionBar.setMenu(actionBarMenu);
            }

            updateBackground();

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("youtube_video_id")) {
                    videoId = extras.getString("youtube_video_id");
                }
            }

            if (videoId == null && item == null) {
                finish();
            }

            // The fragment is created once per instance and added to the youtube_fragment
            // container.
            if (this.playerFragment == null) {
                this.playerFragment = YouTubeHelper.createPlayerFragment(this);
            }
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(IdRes.youtube_fragment, this.playerFragment);
            transaction.commit();
        }
    }

    @Override
    public final void a(c error) {
        if (error.a()) {
            error.a(this).show();
        } else {
            // Formats the error's text into the localized init-error string and shows it as a long
            // toast.
            Toast.makeText(this, String.format(getString(StringIds.youtube_init_error_format), error.toString()),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
        }
    }

    @Override
    public final void a(f player, boolean wasRestored) {
        this.youTubePlayer = player;
        player.a(8);
        player.a(4);
        player.a(this);
        // When wasRestored is true, the video id is not passed to the player again.
        if (!wasRestored) {
            player.a(videoId);
        }
    }

    @Override
    public final void a_(boolean isFullscreen) {
        if (isFullscreen) {
            if (actionBar != null) {
                AndroidUtil.setVisibility(actionBar, View.GONE);
            }
            updateBackground();
        } else {
            if (actionBar != null) {
                AndroidUtil.setVisibility(actionBar, View.VISIBLE);
            }
            updateBackground();
        }
    }

    @Override
    protected void onPause() {
        if (this.youTubePlayer != null) {
            if (!this.youTubePlayer.c()) {
                // An IllegalStateException from the player here is logged and ignored, so
                // super.onPause always runs.
                try {
                    this.youTubePlayer.b();
                } catch (IllegalStateException e) {
                    AppLog.MAIN.error(e);
                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (this.youTubePlayer != null) {
            this.youTubePlayer.a();
            // Clearing the reference makes any later onPause skip the player.
            this.youTubePlayer = null;
        }
        if (this.usageEvent != null) {
            // youtubeId is recorded only when an id came from the intent.
            if (videoId != null) {
                this.usageEvent.set("youtubeId", videoId);
            }
            this.usageEvent.activeTime = this.activeTime;
            this.usageEvent.submit();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateBackground();
    }

    @Override
    protected final void onAfterBackPressed() {
        // Plays the exit animation after a back press.
        overridePendingTransition(0, AnimRes.exit_transition);
    }

    private void updateBackground() {
        // Landscape uses the video background colour and any other orientation the portrait
        // colour. This runs on create, on rotation and on each fullscreen change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerContainer.setBackgroundColor(getResources().getColor(ColorResources.video_background));
        } else {
            playerContainer.setBackgroundColor(getResources().getColor(ColorResources.portrait_background));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean a;
        if (FlipboardApplication.instance.isTvMode()) {
            int action = ev.getAction();
            double pinchMoveDistance = this.pinchCurrentDistance;
            if (ev.getPointerCount() >= 2) {
                float x1 = Math.abs(ev.getX(0) - ev.getX(1));
                float y2 = Math.abs(ev.getY(0) - ev.getY(1));
                // Euclidean distance between the first two pointers; for example, dx 30 and dy 40
                // give 50.
                pinchMoveDistance = Math.pow((double) x1, 2) + Math.pow((double) y2, 2);
                pinchMoveDistance = Math.sqrt(pinchMoveDistance);
                this.pinchCurrentDistance = pinchMoveDistance;
            }
            // 0x105 is ACTION_POINTER_2_DOWN, the second finger touching down, which starts a new
            // pinch measurement.
            if ((ev.getPointerCount() == 2 && action == MotionEvent.ACTION_DOWN) || action == 0x105) {
                this.pinchStartDistance = pinchMoveDistance;
            }
            // Also matches pointer-up actions, whose low bits are 6 whatever the pointer index.
            if ((action == MotionEvent.ACTION_UP) || ((action & 6) == 6)) {
                if (this.pinchStartDistance > 0) {
                    // Closes when the final distance is at most 110% of the start. With a start of
                    // 200, an end of 215 closes and an end of 230 does not.
                    if (pinchMoveDistance <= this.pinchStartDistance * 1.1) {
                        finish();
                        return true;
                    }
                }
                // Resets tracking so the next gesture starts fresh.
                this.pinchStartDistance = 0;
            }
            // In TV mode, multi-touch events are consumed here and never reach the views.
            if (ev.getPointerCount() > 1) {
                return false;
            } else {
                try {
                    a = super.dispatchTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    AppLog.MAIN.error(e);
                    return false;
                }
            }
        } else {
            a = super.dispatchTouchEvent(ev);
        }
        return a;
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        // Uses the same active-time formula as VideoActivity, which adds this extra to its own
        // total in onActivityResult.
        long finishedActiveTime = this.activeTime;
        if (this.resumeTime > 0) {
            finishedActiveTime += System.currentTimeMillis() - this.resumeTime;
        }
        result.putExtra("extra_result_active_time", finishedActiveTime);
        result.putExtra("usage_intent_extra_flipcount", 1);
        setResult(3, result);
        super.finish();
    }

    @Override
    final String getPageId() {
        return "item";
    }
}
