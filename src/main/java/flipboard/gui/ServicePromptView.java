package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.util.StringUtil;

/**
 * Banner over an article of a service with limited access, shown while the user has no
 * subscription to that service: it says that only part of the content can be read.
 */
public class ServicePromptView extends FrameLayout {
    private final FLTextView messageView;
    private String service;

    public ServicePromptView(Context context) {
        this(context, null);
    }

    public ServicePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new FLTextView(context);
        messageView.setGravity(Gravity.CENTER);
        // Eight density-independent pixels; for example, density 2.0 gives 16 pixels on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        addView(messageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The banner takes the taps that land on it, so they do not reach the page below.
        setOnClickListener(new NoOpClickListener(this));
        // Hidden until setService finds that the banner applies.
        setVisibility(GONE);
    }

    /**
     * Binds the banner to a service, showing it when it applies (and show is set).
     */
    public final void setService(String service, boolean show) {
        this.service = service;
        // The service was just bound, so this checks only the service's settings and the user's
        // account.
        boolean applies = stillApplies(service);
        if (applies) {
            ConfigService config = FlipboardManager.instance.getOrCreateService(service);
            // The text is set only when the banner applies; otherwise the old text stays, but the
            // view is hidden.
            messageView.setText(StringUtil.format(getResources().getString(flipboard.app.StringIds.limited_access_prompt), config.getName()));
        }
        // With show false the service is still bound, so stillApplies keeps answering for it.
        setVisibility(show && applies ? VISIBLE : GONE);
    }

    /**
     * Shows the banner if the service has limited access for the user; returns whether it shows.
     */
    public final boolean showIfNeeded(String service) {
        setService(service, true);
        return getVisibility() == VISIBLE;
    }

    /**
     * True while the banner is bound to this service and the user still has no subscription.
     */
    public final boolean stillApplies(String service) {
        // A null service never applies, and neither does a service other than the bound one; while
        // nothing is bound, any service passes.
        if (service == null || (this.service != null && !this.service.equals(service))) {
            return false;
        }
        ConfigService config = FlipboardManager.instance.getOrCreateService(service);
        if (!config.supportsLimitedAccess || !config.showLimitedAccess) {
            return false;
        }
        Account account = FlipboardManager.instance.getUserSession().getAccount(service);
        // No account, no subscription, or a subscription that is not active all count as limited
        // access.
        return account == null || !account.hasSubscription() || !account.isSubscriptionActive();
    }
}
