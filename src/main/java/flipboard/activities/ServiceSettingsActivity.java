package flipboard.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.FLImageView;
import flipboard.gui.TextHost;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.settings.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Settings of one signed-in service. They are the public static fields of the service's class in
 * flipboard.settings (for example flipboard.settings.Facebook): a boolean field is a check box, an
 * enum field a choice. Values are kept in the class's own preferences under the field name, and
 * labels come from the class's STRINGS map, keyed "service_name". The screen returns result 10
 * after a change, which makes SettingsActivity rebuild its list.
 */
public class ServiceSettingsActivity extends FlipboardActivity {
    /**
     * The settings class's own preferences; they hide the app preferences on this screen.
     */
    SharedPreferences prefs;
    private String serviceId;
    private Class<? extends Settings> settingsClass;
    private Map<String, Integer> strings;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate already finished the screen, nothing below runs.
        if (isFinishing()) {
            return;
        }
        serviceId = getIntent().getStringExtra("account_id");
        try {
            // The service id with its first letter upper-cased names the class: "facebook" gives
            // flipboard.settings.Facebook. A null or empty id throws here and ends in the catch.
            settingsClass = (Class<? extends Settings>) Class.forName("flipboard.settings." + serviceId.substring(0, 1).toUpperCase() + serviceId.substring(1));
            Field stringsField = settingsClass.getField("STRINGS");
            // If STRINGS is missing, settingsClass is already set and strings stays null, so
            // labels fall back to field names.
            strings = (Map<String, Integer>) stringsField.get(null);
        } catch (Exception e) {
            activityLog.warn(e);
        }
        // Only a missing settings class ends the screen; a missing STRINGS map does not.
        if (settingsClass == null) {
            finish();
            return;
        }
        prefs = Settings.getPrefsFor(settingsClass);

        setContentView(LayoutRes.service_settings);
        ((FLActionBar) findViewById(IdRes.action_bar)).configure(true, true);
        ((TextHost) findViewById(IdRes.account_name)).setText(getIntent().getStringExtra("account_name"));
        ((TextHost) findViewById(IdRes.account_username)).setText(getIntent().getStringExtra("account_username"));
        String image = getIntent().getStringExtra("account_image");
        if (image != null) {
            ((FLImageView) findViewById(IdRes.account_image)).setImageUrl(image);
        }

        ViewGroup rows = (ViewGroup) findViewById(IdRes.settings_container);
        // getFields returns public fields only, inherited ones included. Instance fields are
        // skipped, since every value is read and written with a null instance.
        for (Field field : settingsClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Class<?> type = field.getType();
            String name = field.getName();
            // Only boolean and enum fields get a row; static fields of any other type are left
            // out.
            if (type == boolean.class) {
                View row = getLayoutInflater().inflate(LayoutRes.settings_item, rows, false);
                ((TextHost) row.findViewById(IdRes.item_title)).setText(access$2200(this, name));
                row.findViewById(IdRes.item_subtitle).setVisibility(View.GONE);
                CheckBox checkBox = (CheckBox) row.findViewById(IdRes.check);
                // A null value or a failed read shows as unchecked.
                checkBox.setChecked(Boolean.TRUE.equals(access$2000(field)));
                checkBox.setOnClickListener(new ServiceSettingCheckBoxListener(this, name, checkBox, field));
                rows.addView(row);
            } else if (type.isEnum()) {
                View row = getLayoutInflater().inflate(LayoutRes.settings_item, rows, false);
                ((TextHost) row.findViewById(IdRes.item_title)).setText(access$2200(this, name));
                TextHost valueView = (TextHost) row.findViewById(IdRes.item_subtitle);
                // A null enum value shows an empty subtitle.
                valueView.setText(access$2100(this, type, access$2000(field)));
                row.findViewById(IdRes.check).setVisibility(View.GONE);
                row.setOnClickListener(new ServiceSettingChoiceListener(this, field, type, name, valueView));
                rows.addView(row);
            }
        }
    }

    final void showAlert(AlertDialog.Builder builder) {
        showDialogSafely(builder);
    }

    /**
     * The current value of a settings field.
     */
    static Object access$2000(Field field) {
        try {
            // The field is static, so no instance is needed.
            return field.get(null);
        } catch (IllegalAccessException e) {
            activityLog.warn(e);
            return null;
        }
    }

    /**
     * The label of an enum value, or its name when the settings class has none.
     */
    static String access$2100(ServiceSettingsActivity activity, Class enumClass, Object value) {
        if (value == null) {
            return "";
        }
        // The label key is the lower-cased value name. For service "facebook" and value LARGE the
        // key is "facebook_large", and the fallback is "LARGE".
        return activity.label(value.toString().toLowerCase(), value.toString());
    }

    /**
     * The label of a settings field, or its name when the settings class has none.
     */
    static String access$2200(ServiceSettingsActivity activity, String fieldName) {
        return activity.label(fieldName, fieldName);
    }

    /**
     * Stores a value in a static field and reports the change. If the set fails, nothing is
     * reported and the result code is left as it was.
     */
    static void access$2300(ServiceSettingsActivity activity, Field field, Object value) {
        try {
            field.set(null, value);
            activity.settingChanged(field);
        } catch (IllegalAccessException e) {
            activityLog.warn(e);
        }
    }

    /**
     * The boolean form of access$2300, with the same reporting on success only.
     */
    static void access$2400(ServiceSettingsActivity activity, Field field, boolean value) {
        try {
            field.setBoolean(null, value);
            activity.settingChanged(field);
        } catch (IllegalAccessException e) {
            activityLog.warn(e);
        }
    }

    private String label(String name, String fallback) {
        // Keys are the service id, "_", then the name. Without a STRINGS map, or without the key,
        // the fallback is used.
        Integer id = strings != null ? strings.get(serviceId + "_" + name) : null;
        return id != null ? getString(id) : fallback;
    }

    private void settingChanged(Field field) {
        Settings.onChange(settingsClass, field.getName());
        // Every change sets result 10 again. No step here resets it, so one change is enough for
        // the caller to rebuild.
        setResult(10);
    }
}
