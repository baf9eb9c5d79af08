package flipboard.activities;

import flipboard.service.AccountResult;

/**
 * Maps each AccountResult ordinal to a case number from 1 to 3; unassigned slots stay 0.
 */
final class AccountResultSwitchMap {
    static final int[] $SwitchMap$flipboard$service$AccountResult = new int[AccountResult.values().length];

    static {
        try {
            $SwitchMap$flipboard$service$AccountResult[AccountResult.SUCCEEDED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$flipboard$service$AccountResult[AccountResult.FAILED_WITH_MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$flipboard$service$AccountResult[AccountResult.FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
