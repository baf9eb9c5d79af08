package flipboard.activities;

import flipboard.util.Callback;

/**
 * Callback for each open section activity; finishes all of them except the one that started the
 * sweep.
 */
final class FinishOtherSectionsCallback implements Callback {
    final FinishOtherSectionsRunnable parent;

    FinishOtherSectionsCallback(FinishOtherSectionsRunnable finishOtherSectionsRunnable) {
        this.parent = finishOtherSectionsRunnable;
    }

    @Override
    public final void onResult(Object result) {
        SectionActivity sectionActivity = (SectionActivity) result;
        // Identity comparison keeps the requesting activity alive.
        if (sectionActivity != this.parent.activity) {
            sectionActivity.finish();
        }
    }
}
