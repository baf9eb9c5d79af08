/*
 * A section preview that switches between a cover-story layout (image, logo, headline, byline) and
 * a date label, cross-fading the two groups over one duration after the parent's own fade.
 */
package flipboard.samsung.spen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import flipboard.app.IdRes;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;

public class TOCSectionPreviewCoverStory extends TOCSectionPreview {

	ImageView coverImage;
	ImageView logoImage;
	FLLabelTextView headline;
	FLStaticTextView byline;
	FLStaticTextView dateLabel;

	public TOCSectionPreviewCoverStory(Context context) {
		super(context);
	}

	public TOCSectionPreviewCoverStory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TOCSectionPreviewCoverStory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Looks up the child views once inflation completes; the fade methods depend on these fields
	 * being set first.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		coverImage = (ImageView) findViewById(IdRes.cover_image);
		logoImage = (ImageView) findViewById(IdRes.logo_image);
		headline = (FLLabelTextView) findViewById(IdRes.cover_headline);
		byline = (FLStaticTextView) findViewById(IdRes.preview_subtitle);
		dateLabel = (FLStaticTextView) findViewById(IdRes.preview_title);
	}

	/**
	 * Fading in shows the date label and hides every cover element; fadeOut below is its exact
	 * mirror.
	 */
	@Override
	public final void fadeIn(int duration) {
		super.fadeIn(duration);
		fadeInView(dateLabel, duration);
		fadeOutView(coverImage, duration);
		fadeOutView(logoImage, duration);
		fadeOutView(headline, duration);
		fadeOutView(byline, duration);
	}

	/**
	 * Restores the cover elements and hides the date label after the parent's fade-out has run.
	 */
	@Override
	public final void fadeOut(int duration) {
		super.fadeOut(duration);
		fadeOutView(dateLabel, duration);
		fadeInView(coverImage, duration);
		fadeInView(logoImage, duration);
		fadeInView(headline, duration);
		fadeInView(byline, duration);
	}

}
