/*
 * Picks the share targets for an account from a fetched target list and stores them on the account
 * as a JsonMap keyed by target id.
 */
package flipboard.util;

import flipboard.json.JsonMap;
import flipboard.model.ConfigService;
import flipboard.model.ShareTarget;
import flipboard.model.ShareTargetsResponse;
import flipboard.service.Account;
import flipboard.service.FetchCallback;

final class ShareTargetsCallback
implements FetchCallback {
    final ConfigService service;
    final Account callback;

    ShareTargetsCallback(ConfigService service, Account account) {
        this.service = service;
        this.callback = account;
    }

    @Override
    public void onSuccess(Object object) {
        ShareTargetsResponse response = (ShareTargetsResponse)object;
        final JsonMap targets = new JsonMap();
        if (response.targets != null && response.targets.size() > 0) {
            for (ShareTarget target : response.targets) {
                // Selected targets are taken in list order; unless the service allows several, the
                // first selected target ends the loop.
                if (!target.selected) continue;
                targets.put(TextUtil.toStringOrNull(target.targetId), target.getValue());
                if (this.service.multipleShareTargets) continue;
                break;
            }
            // With no selected target, the first one in the list is used; for example, targets A
            // and B both unselected give {A}.
            if (targets.size() == 0) {
                ShareTarget firstTarget = response.targets.get(0);
                targets.put(TextUtil.toStringOrNull(firstTarget.targetId), firstTarget.getValue());
            }
        }
        // Only a null or empty list leaves the map empty; that case is logged, but the empty map
        // is still passed to setShareTargets.
        if (targets.isEmpty()) {
            ShareUtil.log.warn("unable to fetch share targets for %s: %s", this.service.getName(), response);
        }
        this.callback.setShareTargets(targets);
    }

    @Override
    public void onError(String error) {
        // On fetch failure setShareTargets is not called, so the account's targets stay as they
        // were.
        ShareUtil.log.warn("failed to fetch share targets for %s: %s", this.service.getName(), error);
    }
}
