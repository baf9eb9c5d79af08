/*
 * Main-thread step of pagebox loading. It sets the view's pageboxImage to the image variant that
 * PageImage.forWidth picks for the view's measured width. The width is read when this runs, not
 * when the setter is built.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.app.IdRes;
import flipboard.gui.FLImageView;
import flipboard.model.PageImage;

final class PageboxImageSetter implements Runnable {
    final PageboxGridLoader loader;
    final View view;
    final PageImage image;

    PageboxImageSetter(PageboxGridLoader loader, View view, PageImage image) {
        this.loader = loader;
        this.view = view;
        this.image = image;
    }
    
    @Override
    public final void run() {
        ((FLImageView) this.view.findViewById(IdRes.pageboxImage)).setImage(
            this.image.forWidth(this.view.getMeasuredWidth())
        );
    }
}
