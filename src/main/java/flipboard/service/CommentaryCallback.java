package flipboard.service;

/**
 * Callback object for Commentary request: the success value is the CommentaryResult of the
 * request.
 */
public interface CommentaryCallback {

	void onSuccess(Object result);

	void onError(String errorMessage);
}
