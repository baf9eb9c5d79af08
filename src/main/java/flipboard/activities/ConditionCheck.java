/*
 * Single-method callback that answers a yes-or-no test when asked.
 */
package flipboard.activities;

public interface ConditionCheck {
    boolean check();
}
