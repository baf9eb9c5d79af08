package flipboard.gui;

final class LocalSearchCallback implements flipboard.service.AdSlotsCallback {
}
