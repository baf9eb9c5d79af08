/*
 * Builds the avatar choice rows for ChooseAvatarActivity from two parallel lists, one of labels
 * and one of icons, matched by position. Each row shows either a bundled drawable, when the icon
 * entry is an Integer, or an image loaded from a URL, when it is a String, and hides the other
 * image view.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;

import java.util.List;

final class AvatarAdapter extends BaseAdapter {
    /**
     * Each entry is an Integer drawable resource id or a String image URL. The list must be at
     * least as long as labels, because positions come from labels.
     */
    final List icons;
    final List labels;
    final ChooseAvatarActivity activity;

    AvatarAdapter(ChooseAvatarActivity activity, List labels, List icons) {
        this.activity = activity;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public final int getCount() {
        // The row count comes from labels alone, so each label needs an icon entry at the same
        // index.
        return this.labels.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.labels.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused.
        LinearLayout itemView = (LinearLayout) View.inflate(this.activity, LayoutRes.avatar_list_item, null);
        if (this.icons.get(position) instanceof Integer) {
            ImageView img = (ImageView) itemView.findViewById(IdRes.avatar_icon);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(((Integer) this.icons.get(position)).intValue());
            itemView.findViewById(IdRes.avatar_image).setVisibility(View.GONE);
        } else if (this.icons.get(position) instanceof String) {
            FLImageView avatar = (FLImageView) itemView.findViewById(IdRes.avatar_image);
            avatar.setVisibility(View.VISIBLE);
            avatar.setImageUrl((String) this.icons.get(position));
            itemView.findViewById(IdRes.avatar_icon).setVisibility(View.GONE);
        }
        ((TextView) itemView.findViewById(IdRes.avatar_label)).setText((CharSequence) this.labels.get(position));
        return itemView;
    }
}
