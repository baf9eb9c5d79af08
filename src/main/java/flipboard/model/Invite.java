package flipboard.model;

/**
 * An invitation to contribute to a magazine: the magazine's section, the token that accepts it,
 * and who sent it. Passed between screens as its JSON text (toString).
 */
public class Invite extends BaseModel {
    public String sectionId;
    public String inviteToken;
    public String inviteSender;
    public String inviterName;
    public String title;
}
