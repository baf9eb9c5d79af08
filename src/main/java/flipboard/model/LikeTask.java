/*
 * Applies a like or unlike for the current user to an item's social activity; FeedItem2.setLiked
 * posts it to the main thread. It adds or removes the user's "like" comment and adjusts the like
 * count, then sets liked from socialInfo, notifying observers only when liked changed.
 */
package flipboard.model;

import flipboard.service.FlipboardManager;

import java.util.Iterator;

final class LikeTask implements Runnable {
private final boolean liked;
private final FeedItem2 item;
LikeTask(FeedItem2 feedItem2, boolean wantLiked) {
  item = feedItem2;
  liked = wantLiked;
}
@Override
public final void run() {
  boolean wasLiked = item.isLiked();
  item.ensureLoaded();
  flipboard.service.Account account = FlipboardManager.instance.getUserSession().getAccount(item.sourceServiceName != null ? item.sourceServiceName : item.service);
  if (account != null) {
    SocialInfo socialInfo = item.socialInfo;
    // Nothing changes when socialInfo already matches the wanted state; an unlike removes only the
    // account's first like comment.
    if (liked != socialInfo.isLikedBy(account)) {
      if (!liked) {
        // remove the like comment from the list
        Iterator it = socialInfo.comments.iterator();
        while (it.hasNext()) {
          Comment comment = (Comment) it.next();
          if ("like".equals(comment.type) && comment.isBy(account)) {
            it.remove();
            socialInfo.likeCount--;
            break;
          }
        }
      } else {
        // add a like comment to the beginning of the list
        Comment likeComment = new Comment().create("like", (String) null, account);
        socialInfo.comments.add(0, likeComment);
        socialInfo.likeCount++;
      }
    }
    item.liked = item.socialInfo.isLikedBy(account);
    if (wasLiked != item.liked) {
      item.notifyChanged();
    }
  }
}
}
