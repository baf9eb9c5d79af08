package flipboard.service;

/**
 * Result sink for the service tasks: each task reports either a success value or an error message
 * string.
 */
public interface Callback<T> {

	/**
	 * On success.
	 *
	 * @param result
	 *            the result
	 */
	void onSuccess(T result);

	/**
	 * On error.
	 *
	 * @param errorMessage
	 *            the error message
	 */
	void onError(String errorMessage);
}
