/*
 * Handles a broadcast that carries a user id, a tracking id, the id of a logged-in stream and a
 * list of news stream categories. If a session is already logged in with the same uid, the named
 * stream is loaded in the background; a different uid is only reported as a mismatch. With no
 * session logged in, the sent uid is adopted unless it is "0", the tracking id is stored, and a
 * sync observer is registered. The session can then be seeded from the first-launch category
 * config: matching categories first, then preselected and service categories.
 */
package flipboard.sstream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import flipboard.app.FlipboardApplication;
import flipboard.model.Category;
import flipboard.model.CategoryConfig;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.SectionStore;
import flipboard.util.AndroidUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SstreamBroadcastReceiver extends BroadcastReceiver {
    private static final int MAX_USER_STREAMS_TO_ADD = 3;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String uid = intent.getStringExtra("uid");
        final String tuuid = intent.getStringExtra("tuuid");
        final String streamID = intent.getStringExtra("logged_in_to_service");

        // lowercase the news stream categories.
        final ArrayList<String> newsStreamCategories = new ArrayList<String>();
        // The names are lowercased because they are later compared against lowercased category
        // titles, which makes the match case-insensitive.
        ArrayList<String> categories = intent.getStringArrayListExtra("news_stream_categories");
        if (categories != null) {
            for (String category : categories) {
                newsStreamCategories.add(category.toLowerCase());
            }
        }

        final SectionStore store = FlipboardManager.instance.getUserSession();
        if (store.isLoggedIn()) {
            if (store.uid.equals(uid)) {
                loadStream(store, streamID);
            } else {
                AndroidUtil.notifyUidMismatch(store.uid, FlipboardManager.instance.getTrackingUuid(), null);
            }
        } else {
            FlipboardManager.instance.markFirstLaunchDone();
            // A uid of "0" skips adopting the session, but the category seeding below still runs.
            if (!uid.equals("0")) {
                FlipboardManager.instance.setUserSession(store);
                // commit() writes the preference synchronously, so the tracking id is saved before
                // it is set on the manager.
                FlipboardApplication.instance.getSharedPreferences("uid-prefs", Context.MODE_PRIVATE).edit().putString("tuuid", tuuid).commit();
                FlipboardManager.instance.setTrackingUuid("Sstream", tuuid);
                store.setUid(uid);
                store.addObserver(new SyncCompleteCallback(this, store, streamID));
                Log.d("SstreamBroadcastReceiver", "Down sync");
            }
            if (intent.getBooleanExtra("sync_categories", false)) {
                try {
                    CategoryConfig c = FlipboardManager.instance.loadFirstLaunchSections();
                    int numMatching = 0;
                    if (!newsStreamCategories.isEmpty()) {
                        numMatching = queueMatchingCategories(store, c, newsStreamCategories);
                        // When three or more categories matched, for example four, no preselected
                        // or service categories are added at all.
                        if (numMatching >= MAX_USER_STREAMS_TO_ADD) {
                            return;
                        }
                    }
                    // numMatching becomes the number of preselected categories to skip, so matched
                    // categories take their places one for one; two matches skip the first two
                    // preselected ones.
                    queueCategoryStreams(store, c, numMatching);
                } catch (IOException e) {
                    // without the category config no streams are queued
                }
            }
        }
    }

    final void loadStream(SectionStore manager, String streamID) {
        // Without a stream id, nothing is loaded.
        if (streamID != null) {
            FlipboardManager.instance.executeBackground(new StreamLoadTask(this, manager, streamID));
        }
    }

    /**
     * Queues all categories whose lowercased title is in the given list and returns how many were queued.
     */
    private static int queueMatchingCategories(SectionStore store, CategoryConfig c, ArrayList<String> newsStreamCategories) {
        int matchingCategories = 0;
        for (Category category : c.categories) {
            String categoryLabel = category.title.toLowerCase();
            // Each category is counted at most once, even if its name appears several times in the
            // list.
            if (newsStreamCategories.contains(categoryLabel)) {
                Section section = new Section(category, category.title);
                store.addSection(section, false);
                section.setRefreshNeeded(true);
                matchingCategories++;
            }
        }
        return matchingCategories;
    }

    /**
     * Walks the categories in order and skips the first categoriesToAdd preselected ones. Each
     * remaining preselected category is added as a section that needs a refresh. Right after the
     * second category, whether preselected or not, service categories whose service the user has
     * are added as local sections. With fewer than two categories, those local sections are never
     * added.
     */
    public static void queueCategoryStreams(SectionStore store, CategoryConfig c, int categoriesToAdd) {
        int count = 0;
        for (Category category : c.categories) {
            if (category.preselected) {
                if (categoriesToAdd > 0) {
                    --categoriesToAdd;
                } else {
                    Section section = new Section(category, category.title);
                    store.addSection(section, false);
                    section.setRefreshNeeded(true);
                }
            }
            ++count;
            if (count == 2) {
                for (Category category2 : c.serviceCategories) {
                    if (FlipboardManager.instance.hasService(category2.service)) {
                        Section section2 = new Section(category2.service, category2.title, category2.service, null, false);
                        section2.setLocal(true);
                        store.addSection(section2, false);
                    }
                }
            }
        }
        Section section3;
        // Service categories whose service the user lacks are always appended at the end as
        // ordinary sections that need a refresh.
        for (Category category3 : c.serviceCategories) {
            if (!FlipboardManager.instance.hasService(category3.service)) {
                section3 = new Section(category3, category3.title);
                store.addSection(section3, false);
                section3.setRefreshNeeded(true);
            }
        }
    }
}
