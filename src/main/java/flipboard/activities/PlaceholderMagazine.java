package flipboard.activities;

import flipboard.model.Magazine;

/**
 * An empty slot of the magazine grid. It is drawn with the placeholder thumb and cannot be
 * picked.
 */
final class PlaceholderMagazine extends Magazine {
}
