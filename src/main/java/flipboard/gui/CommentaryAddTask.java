/*
 * When run, reads the comments list as Author2 magazines and turns each into a thumb with
 * CommentaryList.createMagazineThumb, adding it to the container. It then sets the header's title
 * from resources and adds the header to the parent.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;

import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.model.Author2;

import java.util.List;

/**
 * Adds one thumb per magazine the item was flipped into to the container, then attaches the
 * header with its progress hidden and the empty marker shown.
 */
final class CommentaryAddTask implements Runnable {
    final CommentaryList commentaryList;
    final List comments;
    final ViewGroup container;
    final View header;
    final ViewGroup parent;

    CommentaryAddTask(CommentaryList commentaryList, List comments, ViewGroup container, View header, ViewGroup parent) {
        this.commentaryList = commentaryList;
        this.comments = comments;
        this.container = container;
        this.header = header;
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Every element must be an Author2 or the cast fails. An empty list adds no thumbs, but
        // the header is still attached.
        for (Author2 magazine : (List<Author2>) this.comments) {
            View thumb = CommentaryList.createMagazineThumb(this.commentaryList, magazine);
            this.container.addView(thumb);
        }
        TextHost title = (TextHost) this.header.findViewById(IdRes.commentTitle);
        title.setText(this.commentaryList.getContext().getResources().getString(StringIds.commentaryTitle));
        // The header must not already have a parent, because Android's addView rejects a view that
        // is attached elsewhere.
        this.parent.addView(this.header);
        this.header.findViewById(IdRes.commentProgress).setVisibility(View.GONE);
        this.header.findViewById(IdRes.commentEmpty).setVisibility(View.VISIBLE);
        ((TextHost) this.header.findViewById(IdRes.commentSubtitle)).setVisibility(View.GONE);
    }
}
