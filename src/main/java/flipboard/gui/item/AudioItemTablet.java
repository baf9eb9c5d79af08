/*
 * Shows an audio item's image and title with a play button, and mirrors what the shared audio
 * player is doing with three displays: playing (progress bar and pause icon), stopped (play icon
 * only) and buffering (busy view and pause icon). Clicks on the button go to a listener that holds
 * this tile. Player updates may come from any thread, so setAudioState posts them to the main
 * thread before the tile's views change.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.TextHost;
import flipboard.model.FeedItem2;
import flipboard.model.FeedSectionRef;
import flipboard.model.SectionEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.AudioPlayer;
import flipboard.service.audio.AudioState;

/**
 * Tablet audio tile: the item's image and title with a play button. The button plays, pauses or
 * stops the item through the audio player; a progress bar runs while it plays and a busy
 * indicator shows while it buffers.
 */
public class AudioItemTablet extends FLRelativeLayout implements FeedSectionRef, SectionItemActions {
    public static final int LAYOUT_RES = LayoutRes.audio_item_tablet;

    FeedItem2 audioItem;
    Section section;
    /**
     * Fetched once when the tile is built, so each tile keeps the player the shared manager handed
     * out at that moment.
     */
    final AudioPlayer audioManager;
    /**
     * Tracks which of the three displays is showing. Each of the three display methods sets it
     * together with the views, so changing the views anywhere else would let the two disagree.
     */
    AudioState state = AudioState.NOT_PLAYING;

    FLImageView imageView;
    TextHost titleView;
    ImageView playButton;
    View progressBar;
    View busyView;

    public AudioItemTablet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        audioManager = FlipboardManager.instance.getAudioPlayer();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        imageView = (FLImageView) findViewById(IdRes.image);
        titleView = (TextHost) findViewById(IdRes.title);
        playButton = (ImageView) findViewById(IdRes.audio_play_button);
        progressBar = findViewById(IdRes.audio_progress);
        busyView = findViewById(IdRes.audio_busy);
        // The listener gets the tile itself, so it reads the bound item and state when the click
        // happens, not when the tile was inflated.
        playButton.setOnClickListener(new AudioTabletClickListener(this));
    }

    @Override
    public final void bind(Section section, FeedItem2 feedItem2) {
        this.audioItem = feedItem2;
        this.section = section;
        setTag(feedItem2);
        if (feedItem2.getImage() != null) {
            imageView.setItem(feedItem2);
        }
        String title = feedItem2.getTitle();
        if (title != null) {
            titleView.setText(title);
        }
        // A tile that is bound again starts in the stopped display, so it does not keep the pause
        // icon or progress bar left from the previous item.
        stopProgressBar();
        FeedItemViewBinder.bindSectionItem(this, feedItem2, this, true, section);
    }

    /**
     * Passes a player state on to this tile on the main thread; it only counts when it is about
     * this tile's item.
     */
    public final void setAudioState(AudioState audioState, FeedItem2 item) {
        // Views may only be changed on the main thread, which is why the update is queued there
        // and not applied directly.
        FlipboardManager.instance.runOnMainThread(new AudioStateRunnable(this, item, audioState));
    }

    final void startProgressBar() {
        state = AudioState.PLAYING;
        busyView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    final void stopProgressBar() {
        state = AudioState.NOT_PLAYING;
        busyView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    final void startBusyIndicator() {
        state = AudioState.BUFFERING;
        progressBar.setVisibility(GONE);
        busyView.setVisibility(VISIBLE);
        // Buffering shows the pause icon just as playing does; only the busy view tells the two
        // displays apart.
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    @Override
    public final FeedItem2 getItem() {
        return this.audioItem;
    }

    @Override
    public final void recycle() {

    }

    @Override
    public final void onSectionChanged(final SectionEvent event) {
        // Section changes can arrive off the main thread, so the title update is queued there as
        // well.
        FlipboardManager.instance.runOnMainThread(new AudioTitleRunnable(this));
    }
}
