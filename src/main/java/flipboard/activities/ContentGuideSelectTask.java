/*
 * Background runnable that applies one LanguageItem's edition by passing its language and locale
 * to the manager's setContentGuide. ContentGuideAdapter schedules it with executeBackground.
 */
package flipboard.activities;

final class ContentGuideSelectTask implements Runnable {
    final ContentGuideAdapter adapter;
    final LanguageItem item;

    ContentGuideSelectTask(final ContentGuideAdapter a, final LanguageItem item) {
        adapter = a;
        this.item = item;
    }

    @Override
    public final void run() {
        adapter.activity.flipboardManager.setContentGuide(item.language.language,
                item.language.locale);
    }
}
