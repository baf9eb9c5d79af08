/*
 * An icon that toggles a service on or off in the hosting ShareActivity, whose context cast is
 * required. It shows the service's selected or plain icon according to its state. Each click flips
 * the state, swaps the icon and calls selectService or deselectService.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;

import flipboard.gui.FLImageView;
import flipboard.model.ConfigService;

public final class ToggleImageView extends FLImageView implements View.OnClickListener {
	private ConfigService sectionLink;
	private boolean selected;

	public ToggleImageView(Context context, ConfigService link, boolean selected) {
		super(context);
		setOnClickListener(this);
		sectionLink = link;
		String iconUrl;
		if (selected)
			iconUrl = sectionLink.selectedIconUrl;
		else
			iconUrl = sectionLink.iconUrl;
		setImageUrl(iconUrl);
		this.selected = selected;
	}

	@Override
	public final void onClick(View view) {
		selected = !selected;
		if (selected) {
			clearImage();
			String iconUrl = sectionLink.selectedIconUrl;
			setImageUrl(iconUrl);
			((ShareActivity)getContext()).selectService(sectionLink);
		} else {
			clearImage();
			String iconUrl = sectionLink.iconUrl;
			setImageUrl(iconUrl);
			((ShareActivity)getContext()).deselectService(sectionLink);
		}
	}
}
