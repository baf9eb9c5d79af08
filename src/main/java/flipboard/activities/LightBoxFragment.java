/*
 * Dialog fragment that shows a paged lightbox defined in a bundled JSON asset. The entry is picked
 * by LightBoxType slug, and the page set by TV or standard mode. onCreateView inflates the frame,
 * then populatePages builds one view per action-less page and one dot per page; if building fails,
 * the fragment is dismissed. Paging runs through the Next button (onNextClicked) or horizontal
 * swipes (onTouch), and both move currentPage, the flipper and the bolded dot together. Reaching a
 * page with an action opens ShareActivity instead. currentPage is saved on recreation and comes
 * back as pageIndex.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import flipboard.app.AnimRes;
import flipboard.app.FlipboardApplication;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.app.StyleRes;
import flipboard.gui.FLButton;
import flipboard.gui.FLTextView;
import flipboard.gui.dialog.BaseFragment;
import flipboard.json.JsonParser;
import flipboard.model.DeviceImages;
import flipboard.model.LocalizedButton;
import flipboard.model.ServiceSmartphonePromptNoSubInfo;
import flipboard.service.FlipboardManager;
import flipboard.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public final class LightBoxFragment extends BaseFragment implements View.OnTouchListener {
    /**
     * Bundle keys that keep the lightbox type name and the current page across recreation.
     */
    private final String typeExtraKey = "extra_lightbox_type";
    private final String pageIndexExtraKey = "extra_lightbox_page_index";
    /**
     * Raw X positions from the last touch down and touch up, compared to detect swipes.
     */
    private int touchStartX;
    private int touchEndX;

    /**
     * Page to open on when the view is built; it is set from the saved bundle and clamped to the
     * page count.
     */
    private int pageIndex;
    private LightBoxType lightBoxType;
    private int pageCount;
    /**
     * Index into pages of the page now shown.
     */
    private int currentPage;
    /**
     * Holds one dot per page; highlightPage bolds one of them.
     */
    private StringBuffer dotsBuffer;
    private ViewFlipper pageFlipper;
    private View pageContainer;
    private FLButton nextButton;
    private TextView pageCounterView;
    private FLTextView titleView;

    private List<LocalizedButton> pages;
    /**
     * Parsed lightboxes JSON, cached after the first successful load.
     */
    private ServiceSmartphonePromptNoSubInfo lightBoxes;
    /**
     * Optional click handler for page buttons. It is read only while pages are built, so it must
     * be set before onCreateView to take effect.
     */
    private View.OnClickListener buttonClickListener;

    public LightBoxFragment() {
        initialize();
    }

    /**
     * The type must be set before onCreateView runs, unless a saved bundle supplies it.
     */
    public final void setLightBoxType(LightBoxType lightBoxType2) {
        prepare();
        lightBoxType = lightBoxType2;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setDialogStyle(StyleRes.lightbox);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A saved state overrides any type set through setLightBoxType.
        if (bundle != null) {
            lightBoxType = LightBoxType.valueOf(bundle.getString(typeExtraKey));
            pageIndex = bundle.getInt(pageIndexExtraKey);
        }

        // With attachToRoot true, inflate returns viewGroup itself when it is non-null, so the
        // lookups below search the whole container.
        View inflate = layoutInflater.inflate(LayoutRes.lightbox, viewGroup, true);
        pageFlipper = (ViewFlipper) inflate.findViewById(IdRes.lightbox_flipper);
        pageCounterView = (TextView) inflate.findViewById(IdRes.lightbox_dots);
        pageContainer = inflate.findViewById(IdRes.lightbox_content);
        titleView = (FLTextView) inflate.findViewById(IdRes.lightbox_title);
        nextButton = (FLButton) inflate.findViewById(IdRes.lightbox_next);
        nextButton.setOnClickListener(new NextClickListener(this));
        pageFlipper.setOnTouchListener(this);
        // On failure the fragment is dismissed and null is returned as its view.
        if (!populatePages(layoutInflater, lightBoxType)) {
            inflate = null;
            dismiss();
        }
        return inflate;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Copies the live page into pageIndex so that recreation reopens the same page.
        pageIndex = currentPage;
        // toString gives the constant name, which valueOf reads back on restore.
        bundle.putString(typeExtraKey, lightBoxType.toString());
        bundle.putInt(pageIndexExtraKey, pageIndex);
        super.onSaveInstanceState(bundle);
    }

    private void showNextPage() {
        // Does nothing on the last page, where onNextClicked dismisses instead.
        if (currentPage + 1 < pageCount) {
            currentPage++;
            // A page with an action is never shown; it opens the share screen and dismisses the
            // lightbox.
            if (pages.get(currentPage).action != null) {
                openShare();
                return;
            }

            showPageViews();
            // The page title is a string resource name, lowercased in the US locale before lookup;
            // for example, "Page_Title" becomes "page_title".
            titleView.setText(getResources().getString(getResources().getIdentifier(pages.get(currentPage).title.toLowerCase(Locale.US), "string", getActivity().getPackageName())));
            pageFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), AnimRes.next_in));
            pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), AnimRes.next_out));
            pageFlipper.showNext();
            highlightPage(currentPage);
            // With 3 pages, moving to index 2 makes this false, so the button reads Done.
            if (currentPage + 1 < pageCount) {
                nextButton.setText(getResources().getString(StringIds.next));
            } else {
                nextButton.setText(getResources().getString(StringIds.done));
            }
        }
    }

    private ServiceSmartphonePromptNoSubInfo loadLightBoxes() {
        if (lightBoxes == null) {
            // The asset folder depends on isChinaRelease.
            String s = FlipboardManager.isChinaRelease ? "chinabuild/" : "mainbuild/";
            try {
                InputStream open = getActivity().getAssets().open(s + "lightboxes.json");
                try {
                    lightBoxes = new JsonParser(open).parseLightBoxes();
                } finally {
                    open.close();
                }
            } catch (IOException e) {
                AppLog.MAIN.error("Exception loading first launch LightBoxes");
                AppLog.MAIN.error(e);
            }
        }
        return lightBoxes;
    }

    /**
     * Returns false in any of these cases: the data cannot be loaded, the slug has no entry, the
     * entry lacks either the TV or the standard images, the chosen page list is null, or a page
     * image cannot be resolved.
     */
    private boolean populatePages(LayoutInflater layoutInflater, LightBoxType lightBoxType) {
        boolean hasImages;
        if (lightBoxes == null || lightBoxes.entries == null) {
            lightBoxes = loadLightBoxes();
            hasImages = lightBoxes != null && lightBoxes.entries != null;
            if (!hasImages) {
                return false;
            }
        } else {
            hasImages = true;
        }
        DeviceImages deviceImages = null;
        if (hasImages) {
            deviceImages = lightBoxes.entries.get(lightBoxType.getSlug());
            // Both the TV and the standard images are required, though only one set is used.
            hasImages = (deviceImages == null || deviceImages.tv == null || deviceImages.standard == null) ? false : true;
        }

        if (hasImages) {
            if (FlipboardApplication.instance.isTvMode()) {
                pages = deviceImages.tv.pages;
            } else {
                pages = deviceImages.standard.pages;
            }
            if (pages == null) {
                return false;
            }
            pageCount = pages.size();
            dotsBuffer = new StringBuffer();
            // A saved index beyond the pages falls back to the first page; for example, 4 with 3
            // pages becomes 0.
            if (pageIndex >= pageCount) {
                pageIndex = 0;
            }
            currentPage = pageIndex;
            // The dot row is hidden and the button reads Done when there is one page or the view
            // opens on the last page, for example 3 pages starting at index 2.
            if (pageCount <= 1 || currentPage >= pageCount - 1) {
                pageCounterView.setVisibility(View.GONE);
                nextButton.setText(getResources().getString(StringIds.done));
            } else {
                nextButton.setText(getResources().getString(StringIds.next));
                pageCounterView.setVisibility(View.VISIBLE);
            }

            String appPackageName = getActivity().getPackageName();

            LocalizedButton lb = pages.get(currentPage);
            if (lb != null) {
                String resolve = resolveString(appPackageName, lb.title);
                titleView.setText(resolve);
            }

            // Pages with an action get a dot but no flipper view, so the flipper holds only
            // action-less pages.
            for (LocalizedButton localizedButton : pages) {
                if (localizedButton.action == null) {
                    ViewGroup vg = (ViewGroup) layoutInflater.inflate(LayoutRes.lightbox_page, null);

                    ImageView imageView = (ImageView) vg.findViewById(IdRes.lightbox_image);
                    FLButton flButton = (FLButton) vg.findViewById(IdRes.lightbox_button);

                    // Without a custom listener, page buttons open the account screen through
                    // openAccount.
                    if (buttonClickListener != null) {
                        flButton.setOnClickListener(buttonClickListener);
                    } else {
                        flButton.setOnClickListener(new AccountClickListener(this));
                    }

                    TextView textView = (FLTextView) vg.findViewById(IdRes.lightbox_text);

                    textView.setText(resolveString(appPackageName, localizedButton.text));

                    Drawable resolveDrawable = resolveDrawable(appPackageName, localizedButton.image);
                    // One missing image fails the whole lightbox.
                    if (resolveDrawable == null) {
                        return false;
                    }

                    imageView.setImageDrawable(resolveDrawable);

                    // The page button text and visibility are set only when buttonText is present.
                    if (localizedButton.buttonText != null) {
                        flButton = (FLButton) vg.findViewById(IdRes.lightbox_button);
                        flButton.setText(resolveString(appPackageName, localizedButton.buttonText));
                        flButton.setVisibility(View.VISIBLE);
                    }

                    pageFlipper.addView(vg);
                }
                dotsBuffer.append(".");
            }

            highlightPage(0);
            // Starts the flipper at the child whose index equals currentPage.
            pageFlipper.setDisplayedChild(currentPage);

        }
        return hasImages;
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) throws NotFoundException; that
     * is logged and the result becomes null. A null name returns null at once.
     */
    private String resolveString(String packageName, String string) {
        if (string == null) {
            return null;
        }

        try {
            return getResources().getString(getResources().getIdentifier(string.toLowerCase(Locale.US), "string", packageName));
        } catch (Resources.NotFoundException e) {
            AppLog.MAIN.error(e);
        }

        return null;
    }

    /**
     * Same name-to-resource lookup for drawables, and a missing drawable gives null. An
     * OutOfMemoryError triggers a garbage collection and one retry, which still gives null if
     * memory runs out again.
     */
    private Drawable resolveDrawable(String packageName, String imageName) {
        Drawable d = null;

        try {
            d = getResources().getDrawable(getResources().getIdentifier(imageName.toLowerCase(Locale.US), "drawable", packageName));
        } catch (Resources.NotFoundException e) {
            AppLog.MAIN.error(e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            try {
                d = getResources().getDrawable(getResources().getIdentifier(imageName.toLowerCase(Locale.US), "drawable", packageName));
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            }
        }
        return d;
    }

    public final void openAccount() {
        ContentDrawerActivity.openContentDrawerOnAccount(getActivity());
        dismiss();
    }

    public final void setButtonClickListener(View.OnClickListener onClickListener) {
        buttonClickListener = onClickListener;
    }

    /**
     * Adds create_magazine_object to the fragment's own arguments bundle and passes all arguments
     * as extras. It uses AnimRes.hold for both the enter and the exit transition.
     */
    private void openShare() {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        Bundle arguments = getArguments();
        arguments.putBoolean("create_magazine_object", true);
        intent.putExtras(arguments);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(AnimRes.hold, AnimRes.hold);
        dismiss();
    }

    private void showPageViews() {
        pageContainer.setVisibility(View.VISIBLE);
        pageFlipper.setVisibility(View.VISIBLE);
        pageCounterView.setVisibility(View.VISIBLE);
    }

    private void highlightPage(int index) {
        // Rebuilt from dotsBuffer on each call, so only the given dot is bold; for example, index
        // 1 of three pages gives a bold middle dot.
        SpannableString spannableString = new SpannableString(dotsBuffer.toString());
        // Bolds one dot; index must be below the dot count.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageCounterView.setText(spannableString);
    }

    /**
     * On the last page this button acts as Done and dismisses the lightbox.
     */
    public final void onNextClicked() {
        if (currentPage + 1 < pageCount) {
            showNextPage();
        } else {
            dismiss();
        }
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The mask drops the pointer index bits and leaves only the action code.
        switch (motionEvent.getAction() & 255) {
            case MotionEvent.ACTION_DOWN /*0*/:
                touchStartX = (int) motionEvent.getRawX();
                break;
            case MotionEvent.ACTION_UP /*1*/:
                touchEndX = (int) motionEvent.getRawX();
                // A swipe must move more than 25 raw pixels. Rightward goes back and leftward goes
                // forward; for example, down at 300 and up at 260 moves forward.
                if (touchEndX - touchStartX > 25) {
                    // Going back from the first page does nothing.
                    if (currentPage > 0) {
                        currentPage--;
                        if (pages.get(currentPage).action != null) {
                            openShare();
                            break;
                        }

                        showPageViews();
                        titleView.setText(getResources().getString(getResources().getIdentifier(pages.get(currentPage).title.toLowerCase(Locale.US), "string", getActivity().getPackageName())));
                        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), AnimRes.previous_in));
                        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), AnimRes.previous_out));
                        pageFlipper.showPrevious();
                        highlightPage(currentPage);
                        // After going back there is always a later page, so the label returns to
                        // Next.
                        nextButton.setText(getResources().getString(StringIds.next));
                        break;
                    }
                } else if (touchStartX - touchEndX > 25) {
                    showNextPage();
                    break;
                }
                break;
        }
        // Every touch is consumed, so the flipper gets no other touch handling.
        return true;
    }
}
