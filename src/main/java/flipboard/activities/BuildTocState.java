/*
 * Holds the chosen categories, their category config, the owning first-run activity and the build
 * observer together in one object; every field except activity can be reassigned after
 * construction.
 */
package flipboard.activities;

import flipboard.model.CategoryConfig;
import flipboard.model.Category;

import java.util.Set;

final class BuildTocState
{

    public BuildTocState(FirstRunActivity firstrunactivity, Set<Category> set, CategoryConfig categoryconfig, BuildTocObserver buildtocobserver)
    {
        activity = firstrunactivity;
        selectedCategories = set;
        config = categoryconfig;
        observer = buildtocobserver;
    }

    Set<Category> selectedCategories;
    CategoryConfig config;
    final FirstRunActivity activity;
    BuildTocObserver observer;
}
