package flipboard.util;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ActionCallback;
import flipboard.model.FeedItem2;
import flipboard.service.Section;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Debug list-item handler that shows the item's data: every field that is set, one a line.
 */
final class DebugDataListener
extends ActionCallback {
    final FlipboardActivity activity;
    final Section section;
    final FeedItem2 item;

    DebugDataListener(FlipboardActivity activity, Section section, FeedItem2 item) {
        this.activity = activity;
        this.section = section;
        this.item = item;
    }

    @Override
    public void onListItemClicked(DialogFragment dialogFragment, int position) {
        StringBuilder text = new StringBuilder();
        // Walks up to Object so inherited fields are listed too, the item's own class first.
        for (Class<?> type = this.item.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Static fields belong to the class, not to this item.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    // Lets private fields be read.
                    field.setAccessible(true);
                    Object value = field.get(this.item);
                    if (value != null) {
                        text.append(field.getName()).append(": ").append(value).append('\n');
                    }
                } catch (IllegalAccessException e) {
                    text.append(field.getName()).append(": ?\n");
                } catch (RuntimeException e) {
                    text.append(field.getName()).append(": ?\n");
                }
            }
        }
        // The dialog's title is the item's id.
        new AlertDialog.Builder(this.activity).setTitle(this.item.id).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }
}
