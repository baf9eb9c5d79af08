/*
 * Lists the content-guide editions as checkable rows, with an added system-language entry first,
 * and tracks which row is selected. A click moves the check mark and tells the activity about the
 * change. When the activity is a featured switcher, the click also shows a loading dialog,
 * registers ContentGuideSwitchCallback on the notifier and runs ContentGuideSelectTask in the
 * background to apply the edition at once. Otherwise the choice is applied later by saveSelection,
 * which writes the selected flag back to every EditionInfo and sets the content guide for the
 * checked one.
 */
package flipboard.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.model.EditionInfo;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

final class ContentGuideAdapter extends ArrayAdapter<Object>
        implements AdapterView.OnItemClickListener {
    final SwitchContentGuideActivity activity;
    /**
     * Holds the same LanguageItem objects that were added to the ArrayAdapter, in display order.
     * It stays null when the manager has no edition list, and saveSelection then does nothing.
     */
    List<LanguageItem> items;
    /**
     * This is the only row whose check mark shows. LanguageItem's constructor sets it for an
     * edition already flagged as selected, and onItemClick replaces it.
     */
    LanguageItem selectedItem;

    ContentGuideAdapter(final SwitchContentGuideActivity a) {
        // The resource ids are 0 because getView inflates its own row layout instead of using the
        // ArrayAdapter default.
        super(a, 0, 0);
        activity = a;
        if (activity.flipboardManager.editionList != null) {
            items = buildItems(activity.flipboardManager.editionList);
        }
    }

    private List<LanguageItem> buildItems(List<EditionInfo> editionList) {
        List<LanguageItem> result = new ArrayList<LanguageItem>(editionList.size());

        // 1. Create system language option
        EditionInfo sysLang = new EditionInfo();
        sysLang.name = activity.getString(R.string.system_language);
        // These fixed keys are what setContentGuide receives when the system-language entry is the
        // checked one.
        sysLang.language = "language_system";
        sysLang.locale = "locale_system";
        // This entry goes in at index 0, so with two editions the adapter holds three items and
        // the editions sit at positions 1 and 2.
        result.add(new LanguageItem(this, sysLang));

        // 2. Add all available languages.
        for (EditionInfo l : editionList) {
            result.add(new LanguageItem(this, l));
        }
        // Items are also added to the ArrayAdapter so that getCount and getItem see them. The
        // returned list keeps a second reference for saveSelection.
        for (LanguageItem item : result) {
            add(item);
        }
        return result;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup viewGroup) {
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        Object o = getItem(position);
        if (o instanceof LanguageItem) {
            LanguageItem item = (LanguageItem) o;
            // convertView is not reused, so each call inflates a new row. A position that does not
            // hold a LanguageItem returns null.
            view = inflater.inflate(R.layout.list_language, null);

            // update language name
            FLTextView label = (FLTextView) view.findViewById(R.id.label);
            label.setText(item.getDisplayName());

            // update checkbox state
            View checkbox = view.findViewById(R.id.selected);
            // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout is the same
            // whether or not it is checked.
            checkbox.setVisibility(((LanguageItem) o).selected ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }

    @Override
    public final boolean isEnabled(final int position) {
        Object o = getItem(position);
        return o instanceof LanguageItem;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Click positions at or beyond getCount are ignored.
        if (position < getCount()) {
            LanguageItem langItem = (LanguageItem) getItem(position);

            // Clearing the previous check keeps at most one item marked as selected.
            if (selectedItem != null) {
                selectedItem.selected = false;
            }
            langItem.selected = true;
            selectedItem = langItem;

            // saveSelection writes nothing back unless the activity's modified flag is true.
            if (!activity.modified) {
                activity.onSelectionChanged();
            }

            notifyDataSetChanged();
            FlipboardManager s = FlipboardManager.instance;
            // The observer is registered before the background task starts, so a status posted to
            // the notifier while the task runs finds it in place.
            if (activity.featuredSwitcher) {
                LoadingDialog l = new LoadingDialog(activity, R.string.loading);
                l.setOnCancelListener(new ContentGuideCancelListener(this));
                activity.showDialogSafely(l);
                s.getNotifier().addObserver(new ContentGuideSwitchCallback(this, l));
                s.executeBackground(new ContentGuideSelectTask(this, langItem));
            }
        }
    }

    final void saveSelection() {
        // Writes the selection back to the shared EditionInfo objects. Only the checked item gets
        // selected set to true and has its language and locale applied, and every other edition is
        // cleared.
        if (items != null && activity.modified) {
            for (int i = 0; i < items.size(); i++) {
                LanguageItem langItem = items.get(i);
                if (langItem.selected) {
                    langItem.language.selected = true;
                    activity.flipboardManager.setContentGuide(langItem.language.language,
                            langItem.language.locale);
                } else {
                    langItem.language.selected = false;
                }
            }
        }
    }
}
