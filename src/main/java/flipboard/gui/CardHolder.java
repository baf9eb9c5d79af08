package flipboard.gui;

import android.view.View;

/**
 * Views of a content drawer card row: a top article, or two side-by-side articles, each with
 * image, title, attribution and content, plus the badge.
 */
final class CardHolder {
    /**
     * A plain holder: fields start null and are set by whoever binds the row.
     */
    FLLabelTextView badge;
    View badgeDivider;

    android.widget.LinearLayout topContainer;
    FLImageView topImage;
    FLStaticTextView topTitle;
    FLStaticTextView topAttribution;
    View topDivider;

    /**
     * The left and right halves repeat the same set of views, one set per article.
     */
    android.widget.RelativeLayout leftContent;
    FLImageView leftImage;
    FLStaticTextView leftTitle;
    FLStaticTextView leftAttribution;
    View leftDivider;

    android.widget.RelativeLayout rightContent;
    FLImageView rightImage;
    FLStaticTextView rightTitle;
    FLStaticTextView rightAttribution;
    View rightDivider;
}
