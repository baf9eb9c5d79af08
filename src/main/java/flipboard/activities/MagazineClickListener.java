/*
 * Forwards a magazine thumbnail click to the hosting ShareActivity's selectMagazine, so the view's
 * context must be a ShareActivity.
 */
package flipboard.activities;

import android.view.View;

final class MagazineClickListener implements View.OnClickListener {
	
	final MagazinePagerAdapter adapter;
	
	MagazineClickListener(MagazinePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		((ShareActivity)view.getContext()).selectMagazine(view);
	}
}
