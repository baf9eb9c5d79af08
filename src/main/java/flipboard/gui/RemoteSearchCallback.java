package flipboard.gui;

final class RemoteSearchCallback implements flipboard.service.ResultCallback2 {
}
