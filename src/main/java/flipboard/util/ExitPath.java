/*
 * Ways a user left a screen, sent as exitPath in usage events.
 */
package flipboard.util;

public enum ExitPath {
    signIn,
    cancel,
    readArticle,
    subscribe
}
