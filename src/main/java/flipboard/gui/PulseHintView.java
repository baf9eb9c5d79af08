package flipboard.gui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import flipboard.service.FlipboardManager;

/**
 * Hint laid over a screen: a pulsing background spot, a content view sliding in (from the side
 * given by flipped) and optionally a dimmed screen. It shows for a while, then fades and removes
 * itself.
 */
public class PulseHintView extends FrameLayout {
    /**
     * How a hint is shown.
     */
    public static final class Config {
        public boolean hideBackground;
        /**
         * Opacity of the pulsing background, 0 to 1.
         */
        public float backgroundAlpha = 0.6f;
        /**
         * Opacity of the dim over the screen, 0 for none.
         */
        public float dimAlpha;
        /**
         * How long the hint stays, in milliseconds.
         */
        public long duration = 4000;
    }

    final Config config;
    final Context context;
    final View backgroundView;
    final View hintContent;
    /**
     * Picks the side the content slides in from.
     */
    final boolean flipped;
    long showTime;

    public PulseHintView(Context context, Config config, View hintContent, boolean flipped) {
        super(context);
        this.context = context;
        this.config = config;
        this.hintContent = hintContent;
        this.flipped = flipped;
        backgroundView = new View(context);
        backgroundView.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // Starts invisible, so nothing shows before the hint is started.
        backgroundView.setVisibility(INVISIBLE);
        addView(backgroundView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The content also stays hidden until the show task runs.
        hintContent.setVisibility(INVISIBLE);
        addView(hintContent);
        // A click listener makes the hint clickable, so it takes the taps meant for the screen
        // under it.
        setOnClickListener(new PulseHintClickListener(this));
    }

    /**
     * Adds the hint over the parent and starts it; it hides itself after its duration.
     */
    public final void show(ViewGroup parent) {
        // Full size over the parent, so the hint covers the whole screen and catches every tap on
        // it.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posted, not run at once, so the hint starts after this call returns and the main thread
        // reaches the task.
        FlipboardManager.instance.postToMain(new PulseHintShowTask(this));
        // The duration counts from this call, not from when the show task runs. A tap can end the
        // hint sooner.
        FlipboardManager.instance.postDelayedToMain(config.duration, new PulseHintHideTask(this));
    }

    /**
     * Fades the hint out, then removes it.
     */
    final void hide() {
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(300);
        // Keeps alpha at 0 once the fade ends, so the hint stays invisible until it is removed.
        fade.setFillAfter(true);
        startAnimation(fade);
        // Removal waits the fade's 300 ms, so the whole fade is seen.
        FlipboardManager.instance.postDelayedToMain(fade.getDuration(), new PulseHintRemoveTask(this));
    }

    /**
     * Clearing a parent's animation leaves its children's running, so each view is cleared on its
     * own.
     */
    final void stopAnimations() {
        backgroundView.clearAnimation();
        hintContent.clearAnimation();
        clearAnimation();
    }

    final void removeHint() {
        ViewGroup parent = (ViewGroup) getParent();
        // Null when the hint was never added or has been removed already; nothing is done then.
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
