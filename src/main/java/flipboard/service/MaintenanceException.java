package flipboard.service;

import java.io.IOException;

/**
 * The server answered that it is down for maintenance.
 */
public final class MaintenanceException extends IOException {
    /**
     * As an IOException it is caught by any handler of I/O failures.
     */
    public MaintenanceException() {
        super("Down for maintenance");
    }
}
