/*
 * Animates a pulse hint into view. Unless the configuration hides the background, the background
 * fades in over 550 ms at the configured alpha, and a fade task is posted to start the pulse after
 * that. The content then slides in from a side set by layout direction and the flipped flag, the
 * show time is recorded, and the view is dimmed when a dim alpha is set.
 */
package flipboard.gui;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import flipboard.app.AnimRes;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

final class PulseHintShowTask implements Runnable {
    final PulseHintView hintView;

    PulseHintShowTask(PulseHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public final void run() {
        if(!this.hintView.config.hideBackground) {
            AlphaAnimation fadeanimation = new AlphaAnimation(0.0F, 1.0F);
            fadeanimation.setDuration(550L);
            fadeanimation.setFillBefore(true);
            this.hintView.backgroundView.startAnimation(fadeanimation);
            // Posting with the fade's own duration starts the pulse exactly when the fade-in ends.
            FlipboardManager.instance.postDelayedToMain(fadeanimation.getDuration(), new PulseHintFadeTask(this));
            this.hintView.backgroundView.setVisibility(View.VISIBLE);
            // The configured alpha is a 0 to 1 fraction scaled to 0 to 255; for example 0.5
            // becomes 127.
            this.hintView.backgroundView.getBackground().setAlpha((int) (this.hintView.config.backgroundAlpha * 255.0F));
        }

        Animation slideAnimation;
        // Right-to-left swaps the two enter animations, so a flipped hint in RTL uses the forward
        // one.
        if(AndroidUtil.isRightToLeft()) {
            slideAnimation = AnimationUtils.loadAnimation(this.hintView.context, this.hintView.flipped?AnimRes.hint_enter_forward:AnimRes.hint_enter_backward);
        } else {
            slideAnimation = AnimationUtils.loadAnimation(this.hintView.context, this.hintView.flipped?AnimRes.hint_enter_backward:AnimRes.hint_enter_forward);
        }

        slideAnimation.setDuration(550L);
        slideAnimation.setFillBefore(true);
        this.hintView.hintContent.startAnimation(slideAnimation);
        this.hintView.hintContent.setVisibility(View.VISIBLE);
        this.hintView.showTime = System.currentTimeMillis();
        if(this.hintView.config.dimAlpha > 0.0F) {
            this.hintView.setBackgroundColor(Color.argb((int)(this.hintView.config.dimAlpha * 255.0F), 0, 0, 0));
        }

    }
}
