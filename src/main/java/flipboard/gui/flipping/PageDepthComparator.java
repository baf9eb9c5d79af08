/*
 * Orders page textures for drawing. Each pair is first put in page-index order, so the lower index
 * comes first. The result then depends on whether that page's base angle is below π/2, and the
 * sign is flipped back if the pair was swapped.
 */
package flipboard.gui.flipping;

import java.util.Comparator;

/**
 * A comparator for page depth order on flip view
 */
final class PageDepthComparator implements Comparator {

    PageDepthComparator(PageFlipRenderer renderer) {
        this.renderer = renderer;
    }

    final PageFlipRenderer renderer;
    private FlipPageTexture swapTemp;

    @Override
    public final int compare(Object lhs, Object rhs) {
        int swap = 1;
        FlipPageTexture left = (FlipPageTexture)lhs;
        FlipPageTexture right = (FlipPageTexture) rhs;
        if (right.pageIndex < left.pageIndex) {
            swap = -1;
            swapTemp = left;
            left = right;
            right = swapTemp;
        }

        // With equal base angles, the page with the higher index sorts first.
        if (left.baseAngle != right.baseAngle) {
            int result = left.baseAngle < (float) Math.PI / 2 ? -1 : 1;
            return swap * result;
        } else {
            return swap * 1;
        }
    }
}
