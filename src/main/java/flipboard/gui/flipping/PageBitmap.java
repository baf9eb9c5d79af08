/*
 * Immutable pair of a page Bitmap and an ownsBitmap flag, handed to page textures through
 * setBitmap.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;

public final class PageBitmap {
    public final Bitmap bitmap;
    public final boolean ownsBitmap;

    public PageBitmap(Bitmap bitmap, boolean ownsBitmap) {
        this.bitmap = bitmap;
        this.ownsBitmap = ownsBitmap;
    }
}
