package flipboard.service;

import flipboard.json.JsonMap;

/**
 * Callback object for network result.
 */
public interface ResultCallback {
	/**
	 * Gets the whole parsed reply, or only a part of it where the request says so.
	 */
	void onSuccess(JsonMap response);
	/**
	 * message can be null when the server gives no "errormessage".
	 */
	void onError(String message);
}
