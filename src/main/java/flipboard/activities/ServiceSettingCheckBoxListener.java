package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

import java.lang.reflect.Field;

final class ServiceSettingCheckBoxListener implements View.OnClickListener {
    final ServiceSettingsActivity activity;
    final String prefKey;
    final CheckBox checkBox;
    final Field field;

    ServiceSettingCheckBoxListener(ServiceSettingsActivity serviceSettingsActivity, String prefKey, CheckBox checkBox, Field field) {
        this.activity = serviceSettingsActivity;
        this.prefKey = prefKey;
        this.checkBox = checkBox;
        this.field = field;
    }

    @Override
    public final void onClick(View view) {
        if (!this.activity.flipboardManager.isSyncing()) {
            // commit writes synchronously, so the preference is stored before the field is
            // updated.
            this.activity.prefs.edit().putBoolean(this.prefKey, this.checkBox.isChecked()).commit();
            ServiceSettingsActivity.access$2400(this.activity, this.field, this.checkBox.isChecked());
        }
    }
}
