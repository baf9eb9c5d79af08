package flipboard.activities;

import flipboard.model.ConfigService;
import flipboard.service.Account;

/**
 * Row of a signed-in service; shows the account name and opens the service's own settings.
 */
final class ServiceSettingsItem extends SettingsItem {
    final String username;
    final ConfigService service;
    final Account account;

    /**
     * The username is the subtitle until a subtitle is set on the row.
     */
    ServiceSettingsItem(SettingsActivity activity, String title, String username, ConfigService service, Account account) {
        super(activity, title);
        this.username = username;
        this.service = service;
        this.account = account;
    }

    @Override
    String getSubtitle() {
        // A subtitle set by the service wins over the account name.
        return subtitle != null ? subtitle : username;
    }

    @Override
    public final void onClick() {
        // Only the service id is passed on, so service must be non-null when the row is clicked.
        SettingsActivity.openServiceSettings(activity, title, service.id, account);
    }
}
