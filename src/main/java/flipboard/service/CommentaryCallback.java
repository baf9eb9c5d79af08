package flipboard.service;

import flipboard.model.CommentaryResult;

/**
 * Callback object for Commentary request.
 */
public interface CommentaryCallback extends Callback<CommentaryResult> {

}
