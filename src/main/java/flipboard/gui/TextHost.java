/*
 * Interface for a text widget's selection, text, size, color, shadow and visibility, letting code
 * drive any view that implements it.
 */
package flipboard.gui;

public interface TextHost {
    int getSelectionEnd();

    void setSelection(int start, int end);

    CharSequence getText();

    float getTextSize();

    void setShadowLayer(float radius, float dx, float dy, int color);

    void setText(CharSequence text);

    void setTextColor(int color);

    void setVisibility(int visibility);

    int getTextColorValue();

    void setTextSizeWithUnit(int unit, int size);
}
