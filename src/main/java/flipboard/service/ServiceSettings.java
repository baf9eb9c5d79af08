package flipboard.service;

import flipboard.json.JsonMap;

/**
 * The app's own settings for an account, stored as the account's meta data: whether items are
 * saved to it for later reading, and the share targets picked for it.
 */
public final class ServiceSettings {
    public boolean readLaterService;
    public JsonMap selectedShareTargets;
    /**
     * Set while a change is not yet stored.
     */
    transient boolean dirty;

    /**
     * Dirty is left out, so a change that is not stored yet does not make equal settings unequal.
     */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ServiceSettings)) {
            return false;
        }
        ServiceSettings other = (ServiceSettings) o;
        return readLaterService == other.readLaterService
                && (selectedShareTargets == null ? other.selectedShareTargets == null : selectedShareTargets.equals(other.selectedShareTargets));
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal settings hash alike.
        return (readLaterService ? 1 : 0) + 31 * (selectedShareTargets != null ? selectedShareTargets.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ServiceSettings[readLater=" + readLaterService + ", targets=" + selectedShareTargets + "]";
    }
}
