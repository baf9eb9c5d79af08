package flipboard.service;

/**
 * Something the user database stores as a row: its row id and the table it lives in.
 */
public interface AccountSource {

    /**
     * Returns the database id.
     */
    int getAccountId();

    /**
     * Returns the name of the table that holds it.
     */
    String getSourceName();
}
