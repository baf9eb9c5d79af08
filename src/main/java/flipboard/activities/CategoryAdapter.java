/*
 * Adapter for the category spinner of CreateMagazineFragment. The closed spinner always shows the
 * fragment's current selection, whatever position is asked for, while each drop-down row shows one
 * category from the list and marks the selected one with an indicator view. Drop-down rows keep
 * their views in an ItemViewHolder stored as the view tag, so recycled rows skip findViewById.
 * Names go through the fragment's service for localization, except the placeholder entry with id
 * "no_category_selected", whose name is shown as given.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.model.MagazineCategory;

public final class CategoryAdapter extends ArrayAdapter {
    Context context;
    int itemLayoutId;
    List<MagazineCategory> categories;
    final CreateMagazineFragment fragment;
    int textViewId;

    @Override
    public final Object getItem(int position) {
        return this.categories.get(position);
    }

    public CategoryAdapter(CreateMagazineFragment createMagazineFragment, Context context, int itemLayoutId, int textViewId, List categories) {
        super(context, itemLayoutId, textViewId, categories);
        this.fragment = createMagazineFragment;
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.textViewId = textViewId;
        this.categories = categories;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View spinnerItem = convertView;
        if (spinnerItem == null) {
            // Inflates the fixed spinner item layout rather than itemLayoutId and reads
            // android.R.id.text1 from it; the context must be an Activity or this cast fails.
            spinnerItem = ((Activity) this.context).getLayoutInflater().inflate(LayoutRes.categorySpinnerItem, parent, false);
        }
        TextView header = (TextView) spinnerItem.findViewById(android.R.id.text1);
        if (this.fragment.selectedCategory == null || this.fragment.selectedCategory.id.equals("no_category_selected")) {
            header.setText(this.fragment.getActivity().getResources().getString(StringIds.noCategorySelected));
        } else {
            header.setText(this.fragment.service.getLocalizedString(this.fragment.selectedCategory.name));
        }
        return spinnerItem;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemHolder;
        View dropDownItem = convertView;
        if (dropDownItem == null) {
            dropDownItem = ((Activity) this.context).getLayoutInflater().inflate(this.itemLayoutId, parent, false);
            itemHolder = new ItemViewHolder();
            itemHolder.label = (TextView) dropDownItem.findViewById(this.textViewId);
            itemHolder.container = dropDownItem.findViewById(IdRes.selectedIndicator);
            dropDownItem.setTag(itemHolder);
        } else {
            itemHolder = (ItemViewHolder) dropDownItem.getTag();
        }
        MagazineCategory category = this.categories.get(position);
        if (category.id.equals("no_category_selected")) {
            itemHolder.label.setText(category.name);
            // For the placeholder row, the indicator shows when the placeholder itself is selected
            // or when nothing is selected yet.
            itemHolder.container.setVisibility(category == this.fragment.selectedCategory || this.fragment.selectedCategory == null ? View.VISIBLE : View.INVISIBLE);
        } else {
            itemHolder.label.setText(this.fragment.service.getLocalizedString(category.name));
            // Selection is compared by reference, so an equal category held in a different object
            // is not marked as selected.
            itemHolder.container.setVisibility(category != this.fragment.selectedCategory ? View.INVISIBLE : View.VISIBLE);
        }
        return dropDownItem;
    }
}
