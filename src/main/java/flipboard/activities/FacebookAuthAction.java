/*
 * Modes the Facebook sign-in fragment runs in, read from its arguments.
 */
package flipboard.activities;

public enum FacebookAuthAction {
    CREATE_FLIPBOARD_ACCOUNT,
    LOGIN_TO_FLIPBOARD,
    ADD_TO_EXISTING_ACCOUNT,
    RELOGIN_TO_FACEBOOK_SERVICE,
}
