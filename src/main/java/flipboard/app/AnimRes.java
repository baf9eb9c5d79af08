/*
 * Gives transition code the int ids of animation resources, sorted alphabetically, under camelCase
 * names and under the underscored resource names. Each field is a resource id to be resolved
 * through the Android resource system, not an animation object.
 */
package flipboard.app;

/**
 * Animation resources. Each name aliases the field of the resource that aapt generates.
 */
public final class AnimRes {

    public static final int activityOpen = R.anim.activity_open;
    public static final int backIn = R.anim.back_in;
    public static final int backOut = R.anim.back_out;
    public static final int close_enter = R.anim.close_enter;
    public static final int close_exit = R.anim.close_exit;
    /**
     * detailEnter and detail_enter hold the same id, R.anim.detail_enter, as do detailExit and
     * detail_exit; renaming that resource means updating both spellings.
     */
    public static final int detailEnter = R.anim.detail_enter;
    public static final int detailExit = R.anim.detail_exit;
    public static final int detail_enter = R.anim.detail_enter;
    public static final int detail_exit = R.anim.detail_exit;
    public static final int dismissOut = R.anim.dismiss_out;
    public static final int enter_transition = R.anim.enter_transition;
    public static final int exit_transition = R.anim.exit_transition;
    public static final int forwardIn = R.anim.forward_in;
    public static final int forwardOut = R.anim.forward_out;
    public static final int hint_enter_backward = R.anim.hint_enter_backward;
    public static final int hint_enter_forward = R.anim.hint_enter_forward;
    public static final int hint_pulse = R.anim.hint_pulse;
    public static final int hold = R.anim.hold;
    /**
     * launchEnter and launch_enter likewise share R.anim.launch_enter, and launchExit and
     * launch_exit share R.anim.launch_exit.
     */
    public static final int launchEnter = R.anim.launch_enter;
    public static final int launchExit = R.anim.launch_exit;
    public static final int launch_enter = R.anim.launch_enter;
    public static final int launch_exit = R.anim.launch_exit;
    public static final int next_in = R.anim.next_in;
    public static final int next_out = R.anim.next_out;
    public static final int previous_in = R.anim.previous_in;
    public static final int previous_out = R.anim.previous_out;
    public static final int share_enter = R.anim.share_enter;
    public static final int share_exit = R.anim.share_exit;
    public static final int sso_login_enter = R.anim.sso_login_enter;
    public static final int subsection_enter = R.anim.subsection_enter;
}
