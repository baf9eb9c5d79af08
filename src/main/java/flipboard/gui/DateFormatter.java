package flipboard.gui;

public final class DateFormatter {
}
