package flipboard.gui;

public class AuthorDialog {
}
