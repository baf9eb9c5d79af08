package flipboard.gui;

public final class ServiceLabels {
}
