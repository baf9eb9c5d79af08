/*
 * List adapter for a magazine's author and its contributors: a header row, an author row built
 * from the section and its cover item, a second header, then each contributor. Rows typed "header"
 * use the header layout and cannot be selected, while all other rows use the contributor layout
 * with an avatar and a button view. getView reuses recycled rows through a view holder kept in the
 * view's tag, and on every call it rebinds text, image and button visibility.
 */
package flipboard.gui.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.DimenIds;
import flipboard.app.DrawableIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;
import flipboard.model.Comment;
import flipboard.model.FeedItem2;
import flipboard.service.FlipboardManager;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

final class SectionItemAdapter extends BaseAdapter {
    final SectionFragment parent;
    private final Comment footerItem;
    List<Comment> items;
    private View.OnClickListener clickListener;

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public SectionItemAdapter(SectionFragment parent) {
        this.parent = parent;
        // Capacity is the contributor count plus the three fixed rows; parent.section.contributors
        // is read here, so it must be non-null when the adapter is built.
        this.items = new ArrayList<Comment>(parent.section.contributors.size() + 3);
        Comment header = new Comment();
        header.type = "header";
        header.title = FlipboardApplication.instance.getString(StringIds.authorHeader);
        this.items.add(header);

        // The author row has no type, so it counts as a normal row; its image and subtitle come
        // only from the cover item's root item and stay null otherwise.
        Comment container = new Comment();
        container.title = parent.section.getAuthorDisplayName();

        FeedItem2 firstItem = parent.section.getCoverItem();
        if (firstItem != null && firstItem.getRootItem() != null) {
            container.imageUrl = firstItem.getRootItem().authorImage;
            container.subtitle = firstItem.getRootItem().authorDescription;
        }
        this.items.add(container);

        footerItem = new Comment();
        footerItem.type = "header";
        footerItem.title = StringUtil.formatHeader(FlipboardApplication.instance.getString(StringIds.contributorsHeader));
        this.items.add(footerItem);

        // Contributors follow the three fixed rows, so contributor k sits at position k + 3.
        this.items.addAll(parent.section.contributors);
        this.clickListener = new ContributorClickListener(this, parent);

    }

    @Override
    public final int getCount() {
        return items.size();
    }

    private Comment getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 1 is the header layout and 0 the contributor row; this must match the two types
        // reported above and the rule in isEnabled.
        return getItemAt(position).type != null && getItemAt(position).type.equals("header") ? 1 : 0;
    }

    @Override
    public final boolean isEnabled(int position) {
        return getItemAt(position).type == null || !getItemAt(position).type.equals("header");

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Comment s = getItemAt(position);
        SectionItemViewHolder holder;
        View view;
        // A recycled view comes from a row of the same view type, so its tag holds a holder built
        // for that layout.
        if (convertView == null) {
            holder = new SectionItemViewHolder(this.parent);
            if (getItemViewType(position) == 0) {
                view = View.inflate(parent.getContext(), LayoutRes.contributorRow, null);
                holder.container = view.findViewById(IdRes.removeButton);
                holder.titleView = (TextHost) view.findViewById(IdRes.title);
                holder.subtitleView = (TextHost) view.findViewById(IdRes.subtitle);
                holder.imageView = (FLImageView) view.findViewById(IdRes.avatar);
                int avatarSize = parent.getContext().getResources().getDimensionPixelSize(DimenIds.avatarSize);
                final ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.width = avatarSize;
                params.height = avatarSize;
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setPlaceholder(parent.getContext().getResources().getDrawable(DrawableIds.avatarPlaceholder));
                holder.container.setOnClickListener(clickListener);
                view.findViewById(IdRes.rowIndicator).setVisibility(View.INVISIBLE);
            } else {
                view = View.inflate(parent.getContext(), LayoutRes.listHeader, null);
                holder.titleView = (TextHost) view.findViewById(IdRes.headerTitle);
            }

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SectionItemViewHolder) convertView.getTag();
        }
        holder.titleView.setText(s.title);
        // Header holders never set a subtitle, image or button view, so these null checks skip
        // them.
        if (holder.subtitleView != null) {
            holder.subtitleView.setText(s.subtitle);
        }
        if (holder.imageView != null) {
            // The image is cleared before each set, because the view may be recycled from another
            // row.
            holder.imageView.clearImage();
            holder.imageView.setImage(s.imageUrl);
        }
        if (holder.container != null) {
            // The button's tag is reset to this row's Comment on every bind.
            holder.container.setTag(s);
            // Position 1 is the author row, whose button stays hidden; contributor rows show it
            // only when the current user session can edit the section.
            if (position != 1 && this.parent.section.canEdit(FlipboardManager.instance.getUserSession())) {
                holder.container.setVisibility(View.VISIBLE);
            } else {
                holder.container.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
