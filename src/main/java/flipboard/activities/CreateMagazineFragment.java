/*
 * Dialog fragment for creating a new magazine or editing an existing one. Edit mode is set when
 * the arguments carry the magazine as JSON and it parses; the form is then pre-filled and saving
 * updates that same object. Otherwise saving creates a magazine. The category spinner's list
 * starts with a placeholder entry meaning "no category", followed by the categories in the service
 * config. Either way of saving sends the request with a listener and shows a progress dialog that
 * gets that same listener. The nested FLSpinner shows its choices in a themed dialog.
 */
package flipboard.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;

import flipboard.app.DimenIds;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLButton;
import flipboard.gui.FLEditText;
import flipboard.gui.TextHost;
import flipboard.gui.dialog.ProgressDialogBuilder;
import flipboard.gui.dialog.ThemedDialogBuilder;
import flipboard.io.UsageEvent;
import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.Magazine;
import flipboard.model.MagazineCategory;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CreateMagazineFragment extends FlipboardFragment implements AdapterView.OnItemSelectedListener {
    public static final AppLog log = ShareActivity.log;

    final FlipboardManager service = FlipboardManager.instance;
    /**
     * True only when the magazine in the arguments parsed; it chooses the dialog title, the save
     * button text and the save path.
     */
    private boolean isEditing;

    FLEditText titleField;
    private FLEditText descriptionField;
    FLButton saveButton;
    private CheckBox publicCheckBox;
    private Spinner categorySpinner;
    private View privacyContainer;

    /**
     * The chosen category; both null and the placeholder mean "no category" when saving.
     */
    MagazineCategory selectedCategory;
    private ArrayAdapter<MagazineCategory> categoryAdapter;
    /**
     * Becomes true after the spinner's first selection callback; see onItemSelected.
     */
    private boolean spinnerReady;

    CreateMagazineCallback listener;

    Magazine editingMagazine;
    Section editingSection;

    /**
     * Reports the creation of a magazine to the usage statistics.
     */
    static void logMagazineCreated(Magazine magazine) {
        JsonMap data = new JsonMap();
        // A remote id starting with "auth/" is logged without that prefix: "auth/abc123" is logged
        // as "abc123". A missing category is logged as an empty string.
        data.put("magazineId", magazine.remoteId != null && magazine.remoteId.startsWith("auth/") ? magazine.remoteId.substring(5) : magazine.remoteId);
        data.put("magazineName", magazine.title);
        data.put("magazinePrivacy", magazine.visibility);
        data.put("magazineCategory", magazine.category == null ? "" : magazine.category);
        UsageEvent.logEvent("magazine-create", data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("edit_magazine_object")) {
            try {
                // If the JSON cannot be read, the fragment stays in create mode and shows an empty
                // form.
                editingMagazine = new JsonParser(args.getString("edit_magazine_object")).readMagazine();
                editingSection = service.getUserSession().getSectionById(args.getString("edit_magazine_sectionid"));
                isEditing = true;
            } catch (IOException e) {
                isEditing = false;
            }
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.create_magazine, null);
        FrameLayout.LayoutParams params;
        // In TV mode the dialog has a fixed width from dimensions; otherwise it fills the parent's
        // width. It is centered either way.
        if (FlipboardApplication.instance.isTvMode()) {
            int preferredWidth = getResources().getDimensionPixelSize(DimenIds.magazine_dialog_width);
            params = new FrameLayout.LayoutParams(preferredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);

        if (isEditing) {
            ((TextHost) view.findViewById(IdRes.dialog_title)).setText(inflater.getContext().getResources().getString(StringIds.edit_magazine_title));
        }
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleField = (FLEditText) view.findViewById(IdRes.magazine_title);
        descriptionField = (FLEditText) view.findViewById(IdRes.magazine_description);
        publicCheckBox = (CheckBox) view.findViewById(IdRes.public_checkbox);
        saveButton = (FLButton) view.findViewById(IdRes.save_button);
        categorySpinner = (Spinner) view.findViewById(IdRes.category_spinner);
        privacyContainer = view.findViewById(IdRes.privacy_container);
        ((FLButton) view.findViewById(IdRes.cancel_button)).setOnClickListener(new CreateMagazineCancelListener(this));
        saveButton.setOnClickListener(new CreateMagazineClickListener(this));
        titleField.addTextChangedListener(new CreateMagazineNameWatcher(this));
        descriptionField.addTextChangedListener(new CreateMagazineEmptyWatcher(this));

        // The placeholder is added first, so position 0 of the spinner always means "no category".
        List<MagazineCategory> categories = new ArrayList<MagazineCategory>();
        MagazineCategory noCategory = new MagazineCategory();
        categories.add(noCategory);
        noCategory.id = "no_category_selected";
        noCategory.name = getActivity().getResources().getString(StringIds.no_category);
        if (service.getServiceConfig().magazineCategories != null) {
            categories.addAll(service.getServiceConfig().magazineCategories);
        }
        categoryAdapter = new CategoryAdapter(this, getActivity(), LayoutRes.category_spinner_item, IdRes.category_text, categories);
        categoryAdapter.setDropDownViewResource(LayoutRes.category_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(this);

        if (isEditing) {
            saveButton.setText(getActivity().getResources().getString(StringIds.done));
            titleField.setText(editingMagazine.title);
            descriptionField.setText(editingMagazine.description);

            if (!editingMagazine.visibilityEditable) {
                privacyContainer.setVisibility(View.GONE);
            } else {
                // A magazine with no visibility counts as public, so the box starts checked.
                publicCheckBox.setChecked(
                        editingMagazine.visibility == null ||       // public should be default value
                                editingMagazine.visibility.equals("public"));
            }

            // A category id not found in the config leaves selectedCategory null, which saves as
            // "no category" unless the user picks one.
            selectedCategory = findCategory(editingMagazine.category);
            if (selectedCategory != null) {
                // The adapter is told to redraw so its rows reflect the category found.
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the callback so nothing is delivered to it after the fragment is gone.
        this.listener = null;
    }

    /**
     * Hands the edited magazine back to the screen that asked for the edit.
     */
    final void setResultIntent(Intent intent) {
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    public final void setListener(CreateMagazineCallback createMagazineCallback) {
        this.listener = createMagazineCallback;
    }

    /**
     * Looks up a config category by id; a null key matches nothing and returns null.
     */
    private MagazineCategory findCategory(String key) {
        // Like the guarded use in onViewCreated, a missing magazineCategories list matches nothing.
        if (service.getServiceConfig().magazineCategories == null) {
            return null;
        }
        for (MagazineCategory category : service.getServiceConfig().magazineCategories) {
            if (category.id.equals(key)) {
                return category;
            }
        }
        return null;
    }

    public final boolean hasView() {
        if (getView() == null) {
            return false;
        }
        return true;
    }


    public final void saveMagazine() {

        if (isEditing) {
            // The same listener object is given to both the update request and the progress
            // dialog.
            CreateMagazineListener listener = new CreateMagazineListener(this);

            // The parsed magazine is changed in place with the form's values before being sent.
            Magazine magazine = editingMagazine;
            magazine.title = String.valueOf(titleField.getText());
            magazine.description = String.valueOf(descriptionField.getText());
            magazine.visibility = publicCheckBox.isChecked() ? "public" : "private";
            // The placeholder id and a missing choice both clear the category.
            if (selectedCategory == null || selectedCategory.id.equals("no_category_selected")) {
                magazine.category = null;
            } else {
                magazine.category = selectedCategory.id;
            }
            service.getUserSession().updateMagazine(magazine, listener);

            // show progress indicator
            ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder();
            progressDialogBuilder.setMessage(StringIds.saving_magazine);
            progressDialogBuilder.setListener(new CreateMagazineDialogListener(this, listener));
            progressDialogBuilder.show(this.getFragmentManager(), "editing_magazine");
        } else {

            // Create a new magazine.
            String title = String.valueOf(titleField.getText());

            CreateMagazineRequestListener myListener = new CreateMagazineRequestListener(this);

            String type = publicCheckBox.isChecked() ? "public" : "private";
            String category = null;
            if (selectedCategory != null && !selectedCategory.id.equals("no_category_selected")) {
                category = selectedCategory.id;
            }
            // The new magazine's visibility is "public" or "private" from the checkbox, and its
            // category is null unless a real category was picked.
            service.createMagazine(service.getUserSession(), title, String.valueOf(descriptionField.getText()), type, category, myListener);
            ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder();
            progressDialogBuilder.setMessage(StringIds.creating_magazine);
            // The progress dialog gets the request listener, so cancelling the dialog can be
            // linked to that request.
            progressDialogBuilder.setListener(new CreateMagazineDialogCancelListener(this, myListener));
            progressDialogBuilder.show(this.getFragmentManager(), "creating_magazine");
        }
    }


    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first callback is the Spinner reporting its initial position 0 and is ignored. This
        // keeps a category found for an edited magazine from being replaced by the placeholder;
        // every later callback is a real choice.
        if (spinnerReady) {
            selectedCategory = categoryAdapter.getItem(position);
            categoryAdapter.notifyDataSetChanged();
        } else {
            spinnerReady = true;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Spinner that shows its choices in a themed dialog list rather than a drop-down.
     */
    public static final class FLSpinner extends Spinner {
        public FLSpinner(Context context) {
            super(context);
        }

        public FLSpinner(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Instead of the usual drop-down, a themed dialog lists the adapter's items with the
         * current selection checked; the prompt, if set, becomes the title. Returns true so the
         * click counts as handled.
         */
        @Override
        public final boolean performClick() {
            AlertDialog.Builder builder = new ThemedDialogBuilder(getContext());
            if (getPrompt() != null) {
                builder.setTitle(getPrompt());
            }
            builder.setSingleChoiceItems(new SpinnerListAdapter(this, getAdapter()), getSelectedItemPosition(), new SpinnerChoiceListener(this));
            builder.show();
            return true;
        }
    }
}
