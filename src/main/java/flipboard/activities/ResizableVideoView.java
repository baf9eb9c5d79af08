package flipboard.activities;

import android.content.Context;
import android.widget.VideoView;

/**
 * Video view that measures itself to the video's aspect ratio, as large as its parent allows.
 * VideoActivity sets the size once the player reports it, and again after a rotation.
 */
final class ResizableVideoView extends VideoView {
    final VideoActivity activity;
    private int videoWidth;
    private int videoHeight;

    ResizableVideoView(Context context, VideoActivity activity) {
        super(context);
        this.activity = activity;
    }

    final void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // The surface takes the video's size, and requestLayout runs onMeasure again with the new
        // ratio.
        getHolder().setFixedSize(width, height);
        requestLayout();
        invalidate();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // While no size is set (zero), the default size from the specs is used.
        if (videoWidth > 0 && videoHeight > 0) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Fill the width, or the height when the scaled height would not fit.
            width = maxWidth;
            // Integer math, e.g. 1280x720 in 1080x1920 gives 1080x607. A 720x1280 video in
            // 1920x1080 would be 3413 high, so it becomes 607x1080.
            height = maxWidth * videoHeight / videoWidth;
            if (height > maxHeight) {
                height = maxHeight;
                width = maxHeight * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
