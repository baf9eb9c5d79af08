package flipboard.activities;

import flipboard.util.Callback;

/**
 * Finishes each tablet section activity except the one that started the sweep, comparing by
 * identity.
 */
final class FinishOtherTabletSectionsCallback implements Callback {
    final FinishOtherTabletSectionsRunnable parent;

    FinishOtherTabletSectionsCallback(FinishOtherTabletSectionsRunnable finishOtherTabletSectionsRunnable) {
        this.parent = finishOtherTabletSectionsRunnable;
    }

    @Override
    public final void onResult(Object result) {
        SectionTabletActivity sectionTabletActivity = (SectionTabletActivity) result;
        if (sectionTabletActivity != this.parent.activity) {
            sectionTabletActivity.finish();
        }
    }
}
