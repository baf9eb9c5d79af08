package flipboard.service;

import flipboard.json.JsonParser;
import flipboard.model.ConfigSetting;

import java.io.IOException;

/**
 * Applies config.json: the settings become the manager's service config, the missing user state
 * keys get their defaults, and the remote files are refreshed on the config's interval.
 */
final class ConfigLoadCallback implements FileListener {
    final FlipboardManager manager;

    ConfigLoadCallback(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onData(String path, byte[] data, boolean newData) throws IOException {
        ConfigSetting config = new JsonParser(data).read(ConfigSetting.class);
        // A file that parses to nothing is reported as an IOException instead of setting the
        // config to null.
        if (config == null) {
            throw new IOException("empty config file: " + path);
        }
        // The config is in place before the user is marked loaded and the user state defaults are
        // applied.
        manager.serviceConfig = config;
        FlipboardManager.markUserLoaded(manager);
        manager.applyUserStateDefaults(manager.getUserSession());
    }

    /**
     * The config could not be loaded: the account, read from the database, is ready without it.
     */
    @Override
    public final void onError(String message) {
        FlipboardManager.serviceLog.warn("failed to load config: %s", message);
        manager.accountReady = true;
    }

    @Override
    public final void onChange(String message) {
    }
}
