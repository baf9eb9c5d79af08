package flipboard.activities;

import android.content.DialogInterface;

final class ServiceSettingChoiceClickListener implements DialogInterface.OnClickListener {
    final ServiceSettingChoiceListener parent;
    final Object[] constants;

    ServiceSettingChoiceClickListener(ServiceSettingChoiceListener serviceSettingChoiceListener, Object[] objArr) {
        this.parent = serviceSettingChoiceListener;
        this.constants = objArr;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog position indexes straight into the constants array, which is in the same
        // order as the dialog's labels.
        Object obj = this.constants[i];
        this.parent.activity.prefs.edit().putString(this.parent.prefKey, obj.toString()).commit();
        ServiceSettingsActivity.access$2300(this.parent.activity, this.parent.field, obj);
        this.parent.activity.dismissDialogSafely(dialogInterface);
        this.parent.valueView.setText(ServiceSettingsActivity.access$2100(this.parent.activity, this.parent.enumClass, obj));
    }
}
