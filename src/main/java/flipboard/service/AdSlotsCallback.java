/*
 * Single-method interface that receives a list of feed items together with a set of strings.
 */
package flipboard.service;

import flipboard.model.FeedItem;

import java.util.HashSet;
import java.util.List;

public interface AdSlotsCallback {
    void onSlotsFound(List<FeedItem> list, HashSet<String> hashSet);
}
