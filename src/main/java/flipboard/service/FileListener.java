package flipboard.service;

import java.io.IOException;

/**
 * Receives the data, errors and change messages of a watched remote file.
 */
public interface FileListener {
    public void onError(String message);
    /**
     * Throwing IOException makes the owner discard its local copy and schedule a refetch.
     */
    public void onData(String path, byte[] local, boolean newData) throws IOException;

    /**
     * Called with a change message reported for the watched remote file.
     */
    void onChange(String message);
}
