/*
 * Debug fragment that shows one layout section as pretty-printed JSON in a single text view on the
 * debug background color.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.ColorResources;
import flipboard.app.FlipboardApplication;
import flipboard.gui.FLStaticTextView;
import flipboard.model.DebugSection;
import flipboard.util.TextUtil;

public final class DebugSectionFragment extends FlipboardFragment {
    final DebugSectionAdapter adapter;
    final DebugSection section;

    /**
     * The one the system uses when it recreates the fragment; the section is then found by the
     * name in its arguments.
     */
    public DebugSectionFragment() {
        this(null, null);
    }

    DebugSectionFragment(DebugSectionAdapter debugSectionAdapter, DebugSection debugSection) {
        this.adapter = debugSectionAdapter;
        this.section = debugSection;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FLStaticTextView fLStaticTextView = new FLStaticTextView(layoutInflater.getContext());
        fLStaticTextView.setBackgroundResource(ColorResources.debugBackground);
        // A section passed in directly takes priority; otherwise the "name" argument is looked up
        // with findLayout, so the arguments must have been set, or getArguments returns null and
        // this call fails.
        fLStaticTextView.setText(TextUtil.prettyPrintJson(this.section != null ? this.section : FlipboardApplication.instance.findLayout(getArguments().getString("name"))));
        return fLStaticTextView;
    }
}
