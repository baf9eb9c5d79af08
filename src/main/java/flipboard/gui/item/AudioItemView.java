package flipboard.gui.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.AudioPlayer;

/**
 * Phone audio item: the item's art over a dimmed, blurred copy of itself, with a play button that
 * plays, pauses or stops the item. A progress bar runs while it plays and a busy indicator shows
 * while it buffers.
 */
public final class AudioItemView extends FeedItemView {
    /**
     * The background copy of the art is this many times smaller before it is stretched back,
     * which blurs it.
     */
    private static final int BACKGROUND_SCALE = 8;
    /**
     * Black at 60% over the background copy.
     */
    private static final int BACKGROUND_DIM = 0x99000000;

    final FlipboardManager flipboardManager = FlipboardManager.instance;
    final AudioPlayer audioManager = flipboardManager.getAudioPlayer();
    FeedItem2 audioItem;
    AudioPlaybackState state = AudioPlaybackState.STOPPED;

    FLImageView artView;
    FLImageView backgroundView;
    ImageView playButton;
    ProgressBar progressBar;
    View busyView;

    public AudioItemView(Context context, FeedItem2 item) {
        super(context, item);
        audioItem = item;
    }

    @Override
    protected final int getLayoutId(int mode) {
        return LayoutRes.audio_item;
    }

    @Override
    public final void onConfigure(int position, int mode) {
        super.onConfigure(position, mode);
        backgroundView = (FLImageView) findViewById(IdRes.background);
        artView = (FLImageView) findViewById(IdRes.image);
        playButton = (ImageView) findViewById(IdRes.audio_play_button);
        progressBar = (ProgressBar) findViewById(IdRes.audio_progress);
        busyView = findViewById(IdRes.audio_busy);

        // The background starts hidden. The listener set next gets both views.
        backgroundView.setVisibility(GONE);
        artView.setImageListener(new AudioImageLoader(this, backgroundView, artView));
        artView.setItem(audioItem);
        playButton.setOnClickListener(new AudioItemClickListener(this));

        // A view made while its item is already playing starts in that state.
        if (audioManager != null && audioManager.isPlaying() && audioManager.getCurrentItem() != null
                && audioItem.id != null && audioItem.id.equals(audioManager.getCurrentItem().id)) {
            startProgressBar();
        } else {
            stopProgressBar();
        }
    }

    /**
     * Passes a player state code on to the view on the main thread: 1 playing, 2 stopped, 3
     * buffering.
     */
    public final void updateAudio(int audioState, FeedItem2 feedItem) {
        flipboardManager.runOnMainThread(new AudioItemStateRunnable(this, feedItem, audioState));
    }

    /**
     * Shows how far playback is, as a position out of a duration in any unit.
     */
    public final void setProgress(int position, int duration) {
        // Nothing to show before the view has been configured.
        if (progressBar != null) {
            // Leaves the indeterminate mode first, so the max and position are shown.
            progressBar.setIndeterminate(false);
            progressBar.setMax(duration);
            progressBar.setProgress(position);
        }
    }

    final void startProgressBar() {
        state = AudioPlaybackState.PLAYING;
        busyView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    final void stopProgressBar() {
        state = AudioPlaybackState.STOPPED;
        busyView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    final void startBusyIndicator() {
        state = AudioPlaybackState.BUFFERING;
        progressBar.setVisibility(GONE);
        busyView.setVisibility(VISIBLE);
        playButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    /**
     * Makes the background behind the art: the art shrunk and stretched back, which blurs it,
     * then dimmed.
     */
    static Bitmap createBackgroundImage(Bitmap art) {
        int width = art.getWidth();
        int height = art.getHeight();
        // For example, 800x600 art is shrunk to 100x75 and stretched back to 800x600. Art under 8
        // px on a side still keeps at least one pixel.
        Bitmap small = Bitmap.createScaledBitmap(art, Math.max(1, width / BACKGROUND_SCALE), Math.max(1, height / BACKGROUND_SCALE), true);
        Bitmap background = Bitmap.createScaledBitmap(small, width, height, true);
        // Scaling may return its input unchanged when the size already matches, and drawing needs
        // a mutable bitmap. The copy keeps the dimming off the art and off the small copy.
        if (background == small || !background.isMutable()) {
            background = background.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Recycles the small copy only when it is neither the art passed in nor the result.
        if (small != art && small != background) {
            small.recycle();
        }
        // The dim covers the whole background.
        new Canvas(background).drawColor(BACKGROUND_DIM);
        return background;
    }

    /**
     * Draws any drawable into a bitmap of its intrinsic size, or 1x1 when it has none.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // A bitmap drawable gives back its own bitmap, so the caller shares it with the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, which becomes 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
