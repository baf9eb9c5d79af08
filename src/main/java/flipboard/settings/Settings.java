/*
 * Binds classes with public static setting fields to a private SharedPreferences file named after
 * each class. A subclass calls init from its static block so stored values replace the field
 * defaults. onChange forwards a named change to FlipboardManager. All preference access goes
 * through FlipboardManager.instance, so that instance must already hold a context before any
 * subclass loads.
 */
package flipboard.settings;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;

import java.lang.reflect.Field;

public class Settings {
    public static SharedPreferences getPrefsFor(Class clazz) {
        return FlipboardManager.instance.getContext().getSharedPreferences(clazz.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Reads public fields via reflection and only touches boolean and enum types; other fields,
     * such as a Map, are skipped. A field keeps its default when its name is not stored. Fields
     * are set with a null target, so they must be static. Any exception, such as Enum.valueOf
     * rejecting a stored name, is logged and ends the loop, leaving later fields unread.
     */
    public static void init(Class clazz) {
        SharedPreferences pref = getPrefsFor(clazz);
        try {
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                Class<?> fieldClass = field.getType();
                String name = field.getName();
                if (fieldClass == boolean.class) {
                    if (pref.contains(name)) {
                        boolean value = pref.getBoolean(name, false);
                        field.setBoolean(null, value);
                    }
                } else if (fieldClass.isEnum()) {
                    if (pref.contains(name)) {
                        String value = pref.getString(name, null);
                        @SuppressWarnings("unchecked")
                        Enum e = Enum.valueOf((Class)fieldClass, value);
                        if (e != null) {
                            field.set(null, e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.MAIN.error(e);
        }
    }

    public static void onChange(Class<? extends Settings> clazz, String name) {
        FlipboardManager.instance.onSettingChanged(clazz, name);
    }
}
