package flipboard.activities;

import flipboard.model.CategoryConfig;
import flipboard.model.SectionEntry;

import java.util.Set;

/**
 * Holds what a TOC build needs: the chosen sections, the category config and the observer tracking
 * the build.
 */
final class BuildTocState
{

    public BuildTocState(FirstRunActivity firstrunactivity, Set<SectionEntry> set, CategoryConfig categoryconfig, BuildTocObserver buildtocobserver)
    {
        activity = firstrunactivity;
        sections = set;
        tocSection = categoryconfig;
        observer = buildtocobserver;
    }

    Set<SectionEntry> sections;
    CategoryConfig tocSection;
    final FirstRunActivity activity;
    BuildTocObserver observer;
}
