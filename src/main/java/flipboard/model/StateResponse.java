package flipboard.model;

/**
 * The user state answer: the state and its revision.
 */
public class StateResponse extends BaseModel {
    public State state;
    /**
     * Stays 0 unless the answer sets it.
     */
    public int revision;

    public final int getRevision() {
        return revision;
    }
}
