package flipboard.gui.toc;

public class TocView extends flipboard.gui.flipping.FlippingContainer2 {
}
