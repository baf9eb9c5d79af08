package flipboard.model;

/**
 * One page of a light box: the names of its title, text, image and button resources, and what the
 * button does.
 */
public class LocalizedButton extends BaseModel {
    public String title;
    public String text;
    public String image;
    public String buttonText;
    public String action;
}
