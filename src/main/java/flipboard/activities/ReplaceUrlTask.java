/*
 * Main-thread task that swaps the long URL for its short form inside the share text view.
 */
package flipboard.activities;

final class ReplaceUrlTask implements Runnable {
    final String longUrl;
    final ShortenUrlCallback parent;
    final String shortUrl;

    ReplaceUrlTask(ShortenUrlCallback shortenUrlCallback, String longUrl, String shortUrl) {
        parent = shortenUrlCallback;
        this.longUrl = longUrl;
        this.shortUrl = shortUrl;
    }

    @Override
    public final void run() {
        String text = String.valueOf(parent.urlView.getText());
        // String.replace changes every occurrence. If the long URL is absent, the same text is set
        // back unchanged.
        text = text.replace(longUrl, shortUrl);
        parent.urlView.setText(text);
    }
}
