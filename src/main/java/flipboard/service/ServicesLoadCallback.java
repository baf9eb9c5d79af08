package flipboard.service;

import flipboard.json.JsonParser;
import flipboard.model.ConfigService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies services.json: the service list, and the map by service id that getOrCreateService
 * reads. Placeholders made for ids that were asked for before the list came are replaced.
 */
final class ServicesLoadCallback implements FileListener {
    final FlipboardManager manager;

    ServicesLoadCallback(FlipboardManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onData(String path, byte[] data, boolean newData) throws IOException {
        // A file that parses to nothing throws before either map or list is touched.
        List<ConfigService> services = new JsonParser(data).parseList(ConfigService.class);
        if (services == null) {
            throw new IOException("empty services file: " + path);
        }
        // Filtered once, so the map and the list hold the same services.
        services = FlipboardManager.filterServices(services);
        for (ConfigService service : services) {
            // A service without an id goes into the list but not into the map.
            if (service.id != null) {
                // Replaces a placeholder with the same id; map entries never leave.
                manager.servicesMap.put(service.id, service);
            }
        }
        // The list is replaced as a whole and holds its own copy.
        manager.serviceList = new ArrayList<>(services);
    }

    @Override
    public final void onError(String message) {
        FlipboardManager.serviceLog.warn("failed to load services: %s", message);
    }

    @Override
    public final void onChange(String message) {
    }
}
