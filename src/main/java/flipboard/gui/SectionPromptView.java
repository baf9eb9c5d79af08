/*
 * Full-size prompt page for a section: a prompt layout fills the view, with a section header laid
 * over its top. It does nothing on page state changes. Its content is filled in later by
 * PromptUpdateTask, which checks the loaded flag so that setup and insertion run once.
 */
package flipboard.gui;

import android.view.ViewGroup;

import flipboard.app.ColorResources;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;

import java.util.concurrent.atomic.AtomicBoolean;

final class SectionPromptView extends ContainerView implements PageStateListener {
    final SectionView section;
    private ViewGroup container;
    FLButton learnMoreButton;
    SectionView.Header header;
    AtomicBoolean loaded;

    SectionPromptView(SectionView section) {
        super(section.context);
        this.section = section;
        setBackgroundColor(getResources().getColor(ColorResources.prompt_background));
        inflate(section.context, LayoutRes.section_prompt, this);
        container = (ViewGroup) findViewById(IdRes.prompt_container);
        inflate(section.context, LayoutRes.section_header, this);
        // Index 1 assumes the prompt layout added exactly one child before the header was
        // inflated.
        header = (SectionView.Header) getChildAt(1);
        header.sectionView = section;
        learnMoreButton = (FLButton) findViewById(IdRes.learn_more_button);
        learnMoreButton.setOnClickListener(new LearnMoreClickListener(this, section));
        loaded = new AtomicBoolean();
    }

    @Override
    public final void onStateChanged(boolean finished, int state) {
    }

    @Override
    public final String getLabel() {
        return toString();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        header.measure(widthMeasureSpec, 0);
        // The header gets its natural height; the container gets exactly the full height and is
        // laid out from the top, under the header.
        container.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        header.layout(0, 0, r - l, header.getMeasuredHeight());
        container.layout(0, 0, r - l, b - t);
    }

}
