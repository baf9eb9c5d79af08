package flipboard.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import flipboard.model.FeedItem;
import flipboard.model.SearchItem;
import flipboard.service.Section;

/**
 * A tapped search result: the "search for sections" row starts that search, any other result
 * opens its section from the drawer, as the guide's rows do.
 */
final class ResultClickListener implements AdapterView.OnItemClickListener {
    final FLSearchView searchView;

    ResultClickListener(FLSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the search adapter directly.
        FeedItem item = searchView.adapter.getItemAt(position);
        // Rows that are neither a query row nor a search result do nothing when tapped.
        if (item instanceof SearchQueryItem) {
            ((SearchQueryItem) item).performSectionSearch((SearchQueryItem) item);
        } else if (item instanceof SearchItem) {
            SearchItem result = (SearchItem) item;
            // The exit is logged with the row's position before the section opens.
            searchView.logSearchExit(result, position, true);
            Bundle extras = new Bundle();
            // Tells the opened section that it was reached from search.
            extras.putString("source", "search");
            searchView.activity.openSection(Section.forItem(result), extras);
        }
    }
}
