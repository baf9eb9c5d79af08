/*
 * Builds the Twitter reply prefix for an item: an @mention for the author and for each linked
 * section's username, with no duplicates and without the user's own Twitter name.
 */
package flipboard.util;

import flipboard.model.FeedItem2;
import flipboard.model.Author2;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;

import java.util.HashSet;
import java.util.Iterator;

public final class TwitterMentionBuilder {
    public static String buildMentionText(FeedItem2 feedItem) {
        HashSet<String> hashSet = new HashSet<String>();
        Account account = FlipboardManager.instance.getUserSession().getAccount("twitter");
        if (account != null) {
            // Seeding the set with the user's own screen name makes HashSet.add return false for
            // it later, so the user never mentions themself.
            hashSet.add(account.getScreenName());
        }
        StringBuilder stringBuilder = new StringBuilder();
        String username = feedItem.authorUsername;
        if (username != null && hashSet.add(username)) {
            stringBuilder.append(StringUtil.format("@%s ", username));
        }
        if (feedItem.sectionLinks != null) {
            Iterator<Author2> iterator = feedItem.sectionLinks.iterator();
            while (iterator.hasNext()) {
                username = iterator.next().username;
                // Example: own name me, author ann, links [me, bob, ann] gives "@ann @bob ", with
                // each mention followed by a space.
                if (username == null || !hashSet.add(username)) continue;
                stringBuilder.append(StringUtil.format("@%s ", username));
            }
        }
        return stringBuilder.toString();
    }
}
