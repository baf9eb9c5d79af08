package flipboard.gui;

public class FLBusyView extends android.view.View {
}
