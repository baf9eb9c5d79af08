package flipboard.gui;

final class FooterItem extends flipboard.model.SearchItem {
}
