package flipboard.gui.flipping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import flipboard.app.ColorResources;
import flipboard.app.FlipboardApplication;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.section.SectionView2;
import flipboard.gui.toc.TocPageView;
import flipboard.io.ImageFactory;
import flipboard.util.AppLog;
import flipboard.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Used to create {@link PageBitmap} instances, keeping a pool of reusable bitmaps
 */
public final class PageFactory {

	private final LinkedList<Bitmap> bitmapPool;
	
	/**
	 * Static {@link PageFactory} instance
	 */
	public static PageFactory instance;
	
	private static AppLog logger = AppLog.getLogger("Screenshot creator");
	private static AppLog glLogger = AppLog.getLogger("opengl");
	private static int maxPoolSize = 0;
	private int clearColor;
	
	private int width;
	private int height;
	
	/**
	 * Allocates the {@code instance} {@link PageFactory}
	 * @param width image width
	 * @param height image height
	 */
	public static void init(int width, int height)  {
		instance = new PageFactory(width, height);
	}
	
	private PageFactory(int width, int height) {
		this.width = width;
		this.height = height;
		// A pool size left at zero is raised to one, so a new factory always pre-allocates at
		// least one bitmap.
		if (maxPoolSize == 0)
			maxPoolSize = 1;
		bitmapPool = new LinkedList<Bitmap>();
		fillPool(maxPoolSize);
		clearColor = FlipboardApplication.instance.getResources().getColor(ColorResources.flipPageBackground);
	}
	
	/**
	 * Update the size of the pooled bitmaps and refill the pool.
	 * @param newWidth the new width
	 * @param newHeight the new height
	 * @return if the size was changed
	 */
	public final boolean updateSize(int newWidth, int newHeight) {
		if (this.width != newWidth || this.height != newHeight) {
			AppLog.MAIN.warn("updateSize %dx%d", newWidth, newHeight);
			this.width = newWidth;
			this.height = newHeight;
			// All old bitmaps are released before refilling, so the pool never mixes sizes.
			synchronized (bitmapPool) {
			    while (!bitmapPool.isEmpty())
			    	ImageFactory.release(bitmapPool.remove());
			    fillPool(maxPoolSize);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * @param poolSize number of {@link Bitmap} instances to use
	 */
	public static void setMaxPoolSize(int poolSize) {
		// Grows an existing pool by the difference only; shrinking the limit frees nothing now,
		// but recycle stops accepting bitmaps beyond it.
		if (poolSize > maxPoolSize && instance != null)
			instance.fillPool(poolSize - maxPoolSize);
		maxPoolSize = poolSize;
	}
	
	private void fillPool(int max) {
		synchronized (bitmapPool) {
			for (int i = 0; i < max; i++) {
				bitmapPool.add(ImageFactory.factory.createBitmap(width, height, Bitmap.Config.ARGB_8888));
			}
		}
	}
	
	/**
	 * Checks if the pool has at least one bitmap.
	 * @return true of the pool has at least on bitmap available 
	 */
	public final boolean hasBitmap() {
		// Reads without the pool lock, so the answer may be stale by the time a bitmap is taken.
		return bitmapPool.peek() != null;
	}
	
	/**
	 * Creates a new {@link PageBitmap}.
	 * @return {@code null} if the view has the pooled size and the pool is empty.
	 */
	public final PageBitmap createScreenshot(View view) {
		// A view not yet laid out is measured and laid out at the pool size so it can be drawn.
		if (view.getHeight() == 0 || view.getWidth() == 0) {
			logger.warn("Creating a screenshot from a view width no height or width. Shouldn't happen. Doing a layout myself to fix it");
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
		}

        Bitmap bitmap = null;
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		
		boolean isCached;
		
		// Only views exactly the pool size use pooled bitmaps; an empty pool then returns null
		// rather than allocating.
		if (view.getHeight() == height && view.getWidth() == width) {
			// we check if we can retrieve a bitmap from the pool
			synchronized (bitmapPool) {
				bitmap = bitmapPool.poll();
			}
			if (bitmap == null)
				return null;
			if (bitmap.isRecycled()) {
				AppLog.MAIN.warn(StringUtil.format("Bitmap from bitmap pool is recycled when trying to use it, pool size: %d\nTry to recover by allocating a new bitmap", bitmapPool.size()));
				bitmap = ImageFactory.factory.createBitmap(width, height, config);
			}
			// Pooled bitmaps keep the previous page's pixels, so they are cleared when the view
			// has no background of its own.
			if (view.getBackground() == null) {
				bitmap.eraseColor(clearColor);
			}
		}
		if (bitmap == null) {
			int width = view.getWidth();
			int height = view.getHeight();
			// A TOC page is drawn together with its header, so the bitmap is enlarged by the
			// header's size.
			if (view instanceof TocPageView) {
                View header = ((TocPageView)view).getHeaderView();
				((TocPageView)view).layoutHeader();
				width += header.getWidth();
				height += header.getHeight();
			}
			bitmap = ImageFactory.factory.createBitmap(width, height, config);
			isCached = false;
        } else {
			isCached = true;
		}
		
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			
			// Shifts drawing so the scrolled-to part of the view lands at the bitmap's origin.
			if ((view.getScrollX() | view.getScrollY()) != 0) {
				canvas.translate(-view.getScrollX(), -view.getScrollY());
			}
			
			if (view instanceof FlippingContainer) {
	            View content = ((FlippingContainer) view).content;
	            if (content instanceof SectionView2) {
	                ((SectionView2) content).drawForScreenshot(canvas);
	            } else {
	                content.draw(canvas);
	            }
	        } else if (view instanceof TocPageView) {
				((TocPageView)view).drawForScreenshot(canvas);
			} else if (view instanceof FlipmagDetailView) {
	            ((FlipmagDetailView)view).drawForScreenshot(canvas);
	        }else {
				view.draw(canvas);
			}
			
			// With GL logging on, a translucent red square marks the page as a screenshot.
			if (glLogger.isEnabled()) {
				Paint paint = new Paint();
				paint.setColor(0x25FF0000);
				canvas.drawRect(2, 2, 40, 40, paint);
			}
		}
		
		PageBitmap section = new PageBitmap(bitmap, isCached);
		return section;
	}
	
	/**
	 * Takes a bitmap from the pool, or allocates a new one if the pool is empty.
	 */
	public final PageBitmap getBitmap() {
		Bitmap bitmap;
	    boolean isCached;
	    synchronized (bitmapPool) {
	    	bitmap = bitmapPool.poll();
	    }
	    // isCached records whether the bitmap came from the pool, so recycle knows it may go back
	    // there.
	    isCached = bitmap != null;
	    if (bitmap == null)
	    	bitmap = ImageFactory.factory.createBitmap(width, height, Bitmap.Config.ARGB_8888);	    
	    return new PageBitmap(bitmap, isCached);
	}
	
	/**
	 * Saves a bitmap as a .jpeg file
	 * @param bitmap bitmap to save
	 * @param file file to create.
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			AppLog.MAIN.error(e);
		}
	}
	
	/**
	 * Pass a {@link PageBitmap} to recycle it.
	 */
	public final void recycle(PageBitmap section) {
		if (section.bitmap.isRecycled()) {
			throw new IllegalArgumentException("Don't add recycled bitmaps");
		}
		
		// Bitmaps not from the pool, of a size other than the pool size, or arriving when the
		// pool is full, are released instead of pooled.
		if (!section.ownsBitmap || bitmapPool.size() >= maxPoolSize
				|| section.bitmap.getWidth() != width || section.bitmap.getHeight() != height) {
			ImageFactory.release(section.bitmap);
		} else {
			if (!section.ownsBitmap) {
				AppLog.MAIN.warn("Bitmap wants to be reused, but there are enough bitmaps in the pool already. This is not supposed to happen, deallocating the bitmap.");
			}
			synchronized (bitmapPool) {
				bitmapPool.add(section.bitmap);
			}
		}
	}
}
