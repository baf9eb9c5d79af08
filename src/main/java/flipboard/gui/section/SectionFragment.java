/*
 * Full-screen dialog fragment that lists a section's items under a title built from the section's
 * title. The section must be set before the fragment is created. When the section has no
 * contributors, the dialog is dismissed in onCreate and onCreateView returns no view. The back key
 * also dismisses it, and the listener is dropped when the view is destroyed.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.StyleRes;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.TextHost;
import flipboard.gui.dialog.BaseFragment;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.service.Section;
import flipboard.util.StringUtil;

public final class SectionFragment extends BaseFragment {

    /**
     * Must be set through setSection before onCreate, which reads it without a null check.
     */
    Section section;
    SectionItemAdapter adapter;
    SectionUpdateListener2 listener;

    public final void setSection(Section section) {
        this.section = section;
    }

    public final void setListener(SectionUpdateListener2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogStyle(StyleRes.fullScreen);

        if (section.contributors == null) {
            dismissDialog();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (section.contributors != null) {
            // Inflated without a parent, so the container passed in is not used.
            view = View.inflate(inflater.getContext(), LayoutRes.sectionItemsDialog, null);
            FLActionBar actionBar = (FLActionBar)view.findViewById(IdRes.actionBar);
            actionBar.setUpButtonVisible(true, false);
            actionBar.setup((FlipboardActivity) getActivity(), this);
            TextHost title = (TextHost)actionBar.findViewById(IdRes.actionBarTitle);
            title.setText(StringUtil.format(inflater.getContext().getResources().
                    getString(StringIds.sectionItemsTitle), section.getTitle()));

            ListView listView = (ListView)view.findViewById(IdRes.sectionItemList);
            adapter = new SectionItemAdapter(this);
            listView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the listener is not held once the view is gone.
        listener = null;
    }

    @Override
    public final boolean onBackPressed() {
        dismissDialog();
        // Returning true marks the back press as handled.
        return true;
    }
}
