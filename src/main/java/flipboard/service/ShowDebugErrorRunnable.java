package flipboard.service;

import flipboard.gui.FlipToast;

/**
 * Shows a section update message on screen; only for builds with the debug flag (flipster) on.
 */
final class ShowDebugErrorRunnable implements Runnable {
    final FlipboardManager manager;
    final String message;

    ShowDebugErrorRunnable(FlipboardManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    /**
     * Shows a toast, so it must run on the main thread.
     */
    @Override
    public final void run() {
        FlipToast toast = FlipboardManager.getLoadingToast(manager);
        toast.setText(message);
        toast.show();
    }
}
