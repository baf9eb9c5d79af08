/*
 * Builds a lookup table that a switch can use to turn an OperationResult into a fixed case number
 * instead of relying on the enum's ordinal values.
 */
package flipboard.activities;

import flipboard.service.OperationResult;

/**
 * Maps each OperationResult ordinal to a case number from 1 to 3; unassigned slots stay 0.
 */
final class AccountResultSwitchMap {
    /**
     * The table is indexed by OperationResult ordinal and sized to the enum's constant count, so
     * any ordinal reads in range.
     */
    static final int[] $SwitchMap$flipboard$service$AccountResult = new int[OperationResult.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time leaves only its own
        // slot unset while the others still fill.
        try {
            $SwitchMap$flipboard$service$AccountResult[OperationResult.SUCCEEDED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$flipboard$service$AccountResult[OperationResult.FAILED_WITH_MESSAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$flipboard$service$AccountResult[OperationResult.FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
