package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the server to a login or account request: whether it worked (with an error code
 * and message otherwise), the user id, the accounts and the stored user states. Some answers wrap
 * the result in "data".
 */
public class LoginResult extends BaseModel {
    public boolean success;
    public int errorCode;
    public String errorMessage;
    public String message;
    public String userid;
    public LoginResult data;
    public List<AccountData> accounts;
    public List<AccountData> otherAccounts;
    public List<State> states;
    /** The ids of the sections on the user's table-of-contents pages. */
    public List<String> tocSectionPages;

    /**
     * The result proper: the wrapped one when there is one, otherwise this.
     */
    public final LoginResult getResult() {
        // Only one level is unwrapped: a data that has its own data is returned as is.
        return data != null ? data : this;
    }

    public final void setPages(List<String> pages) {
        // Keeps the given list itself, not a copy.
        tocSectionPages = pages;
    }

    public final void setTocSectionPages(List<Object> pages) {
        // Each entry becomes its String.valueOf text, so 3 becomes "3" and null becomes "null". A
        // null list throws.
        tocSectionPages = new ArrayList<String>(pages.size());
        for (Object page : pages) {
            tocSectionPages.add(String.valueOf(page));
        }
    }
}
