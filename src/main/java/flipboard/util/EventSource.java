/*
 * Callback contract: receives an exit path and supplies a social-login origin payload.
 */
package flipboard.util;

public interface EventSource {
    void handleEvent(ExitPath exit);

    SocialLoginOrigin getPayload();
}
