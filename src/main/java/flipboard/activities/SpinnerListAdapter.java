/*
 * Wraps a SpinnerAdapter so it can serve as a ListAdapter for CreateMagazineFragment.FLSpinner.
 * Calls are forwarded to the wrapped adapter, and a null adapter acts as an empty list. getView
 * and getDropDownView both return the wrapped adapter's drop-down views, so the list shows
 * drop-down rows. Every item is reported as enabled and of one view type.
 */
package flipboard.activities;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

final class SpinnerListAdapter implements ListAdapter, SpinnerAdapter {
    private SpinnerAdapter adapter;
    final CreateMagazineFragment.FLSpinner spinner;

    public SpinnerListAdapter(CreateMagazineFragment.FLSpinner fLSpinner, SpinnerAdapter spinnerAdapter) {
        this.spinner = fLSpinner;
        this.adapter = spinnerAdapter;
    }

    @Override
    public final int getCount() {
        return this.adapter == null ? 0 : this.adapter.getCount();
    }

    @Override
    public final Object getItem(int position) {
        return this.adapter == null ? null : this.adapter.getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        // -1 stands for "no id" when nothing is wrapped.
        return this.adapter == null ? -1 : this.adapter.getItemId(position);
    }

    @Override
    public final int getItemViewType(int position) {
        // A single view type matches getViewTypeCount, so the wrapped adapter may be given any
        // recycled row as convertView, even if it uses several layouts.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean hasStableIds() {
        return this.adapter != null && this.adapter.hasStableIds();
    }

    @Override
    public final boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        // Observers are attached to the wrapped adapter directly, so its data changes reach the
        // list; with no adapter, the registration is dropped.
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.adapter == null ? null : this.adapter.getDropDownView(position, convertView, parent);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        return true;
    }
}
