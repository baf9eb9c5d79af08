package flipboard.activities;

import android.app.AlertDialog;
import android.view.View;

import flipboard.gui.TextHost;
import flipboard.gui.dialog.ThemedDialogBuilder;

import java.lang.reflect.Field;

final class ServiceSettingChoiceListener implements View.OnClickListener {
    final ServiceSettingsActivity activity;
    final Field field;
    final Class enumClass;
    final String prefKey;
    final TextHost valueView;

    ServiceSettingChoiceListener(ServiceSettingsActivity serviceSettingsActivity, Field field, Class cls, String prefKey, TextHost textHost) {
        this.activity = serviceSettingsActivity;
        this.field = field;
        this.enumClass = cls;
        this.prefKey = prefKey;
        this.valueView = textHost;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder themedDialogBuilder = new ThemedDialogBuilder(this.activity);
        themedDialogBuilder.setTitle(ServiceSettingsActivity.access$2200(this.activity, this.field.getName()));
        ServiceSettingsActivity settingsActivity = this.activity;
        Object currentValue = ServiceSettingsActivity.access$2000(this.field);
        Object[] enumConstants = this.enumClass.getEnumConstants();
        // If no constant matches the current value, for example when it is null, the first item
        // stays preselected.
        int checkedIndex = 0;
        String[] labels = new String[enumConstants.length];
        for (int index = 0; index < enumConstants.length; index++) {
            // A reference comparison is enough here because each enum constant exists only once.
            if (enumConstants[index] == currentValue) {
                checkedIndex = index;
            }
            // Labels are built in getEnumConstants order, so labels[i] describes enumConstants[i].
            // For constants A, B and C with current value B, checkedIndex ends at 1.
            labels[index] = ServiceSettingsActivity.access$2100(this.activity, this.enumClass, enumConstants[index]);
        }
        themedDialogBuilder.setSingleChoiceItems(labels, checkedIndex, new ServiceSettingChoiceClickListener(this, enumConstants));
        this.activity.showAlert(themedDialogBuilder);
    }
}
