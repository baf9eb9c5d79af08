/*
 * Callback for SearchItem results delivered one at a time, plus completion and Throwable errors.
 */
package flipboard.service;

import flipboard.model.SearchItem;

public interface ResultCallback2 {

	void onComplete();

	void onResult(SearchItem item);

	void onError(Throwable error);

}
