package flipboard.gui;

public class SectionView extends flipboard.gui.flipping.FlippingContainer2 {
}
