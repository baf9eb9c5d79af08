/*
 * Wraps one service account as a feed item: an AccountData holds what the service reported about
 * the user, and a ServiceSettings holds local settings such as the read-later flag and the chosen
 * share targets. An account is built from parsed data or from a stored SectionRow, which carries
 * either a JSON descriptor or separate columns. Most getters read straight from the AccountData,
 * so they throw NullPointerException while it is null. Each settings change goes through
 * scheduleSync, which marks the settings dirty and schedules one shared debounced task. Static
 * helpers map the "nytimes" and "ft" services to string resource ids and return 0 for any other
 * service.
 */
package flipboard.service;

import flipboard.app.FlipboardApplication;
import flipboard.app.StringIds;
import flipboard.io.ImageSource;
import flipboard.json.JsonMap;
import flipboard.json.JsonParser;
import flipboard.model.AccountData;
import flipboard.model.Cookie;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.util.Debouncer;
import flipboard.util.StringUtil;
import flipboard.util.TextUtil;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Account implements FeedItem, AccountSource {
    /**
     * Local settings; starts as a fresh ServiceSettings and is replaced by setMeta or by JSON
     * metadata in a stored row.
     */
    ServiceSettings meta = new ServiceSettings();
    private AccountData info;
    /**
     * Row id from storage; 0 until the SectionRow constructor or setAccountId sets it, and
     * getIdentifier returns the same value.
     */
    private int accountId;
    public volatile ImageSource syncer;
    public volatile ImageSource fetcher;
    /**
     * Created on the first scheduleSync and reused after that, so repeated changes share one task.
     */
    private Debouncer updateTask;

    public final AccountData getInfo() {
        return this.info;
    }

    public final ServiceSettings getMeta() {
        return this.meta;
    }

    public final int getAccountId() {
        return this.accountId;
    }

    public final void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public final void setMeta(ServiceSettings meta) {
        this.meta = meta;
    }

    public final String getServiceId() {
        return this.info.serviceId;
    }

    public final String getScreenName() {
        return this.info.screenName;
    }

    public final String getEmail() {
        return this.info.email;
    }

    public final String getEmailHandle() {
        return this.info.getEmailHandle();
    }

    public final String getProfile() {
        return this.info.profile;
    }

    public final List<Cookie> getSections() {
        return this.info.sections;
    }

    public final String getName() {
        return this.info.name;
    }

    /**
     * The user's id at the service.
     */
    public final String getUserId() {
        return this.info.uid;
    }

    /**
     * The id a partner knows the user under, for its pages.
     */
    public final String getExternalId() {
        return this.info.extraId;
    }

    /**
     * The token the service gave for the account, when the server passes one on; pages of the
     * service are opened signed in with it.
     */
    public final String getAuthToken() {
        return this.info.extra;
    }

    public final String getProfileImage() {
        return this.info.getImageUrl();
    }

    /**
     * The level of the user's subscription at a partner ("all", "tablet", "none", ...).
     */
    public final String getSubscriptionLevel() {
        return this.info.tier;
    }

    /**
     * A null tier or "none" means no subscription; any other value, even an unknown one, counts as
     * one.
     */
    public final boolean hasSubscription() {
        return this.info.tier != null && !"none".equals(this.info.tier);
    }

    /**
     * Needs a subscription and a status other than "expired"; a null status counts as active, so
     * tier "all" with status null gives true.
     */
    public final boolean isSubscriptionActive() {
        return hasSubscription() && !"expired".equals(this.info.status);
    }

    public final String getTier() {
        return this.info.tier;
    }

    public final String getStatus() {
        return this.info.status;
    }

    public final int getIdentifier() {
        return this.accountId;
    }

    @Override
    public final String getSourceName() {
        return "accounts";
    }

    /**
     * Compares every reported field and the settings but not accountId, so two rows for the same
     * user under different ids match. Returns false when the other account has no data, and throws
     * if this account has none.
     */
    public final boolean isSameAccount(Account accounts) {
        AccountData data = accounts.info;

        return data != null && TextUtil.objectsEqual(this.info.email, data.email) &&
                TextUtil.objectsEqual(this.info.image, data.image) &&
                TextUtil.objectsEqual(this.info.name, data.name) &&
                TextUtil.objectsEqual(this.info.profile, data.profile) &&
                TextUtil.objectsEqual(this.info.uid, data.uid) &&
                TextUtil.objectsEqual(this.info.screenName, data.screenName) &&
                TextUtil.objectsEqual(this.info.service, data.service) &&
                TextUtil.objectsEqual(this.info.extraId, data.extraId) &&
                TextUtil.objectsEqual(this.info.serviceId, data.serviceId) &&
                TextUtil.objectsEqual(this.info.tier, data.tier) &&
                TextUtil.objectsEqual(this.info.status, data.status) &&
                TextUtil.objectsEqual(this.info.extra, data.extra) && this.info.readOnly == data.readOnly &&
                this.info.locked == data.locked &&
                TextUtil.objectsEqual(this.meta, accounts.meta);
    }

    @Override
    public int hashCode() {
        // Combines accountId with the hash codes of the data and settings objects themselves.
        return new HashCodeBuilder().append(this.accountId).append(this.info).append(this.meta).toHashCode();
    }

    @Override
    public final String getAccountName() {
        return this.info.name;
    }

    @Override
    public final String getServiceName() {
        return this.info.service;
    }

    public final boolean matchesService(String service, String serviceId) {
        // A null argument gives false rather than matching a null field.
        return service != null && serviceId != null && service.equals(this.info.service) && serviceId.equals(this.info.serviceId);
    }

    public final String getServiceKey() {
        // Joins service and serviceId with a colon: "ft" and "123" give "ft:123", and a null part
        // is written as "null".
        return this.info.service + ":" + this.info.serviceId;
    }

    @Override
    public String toString() {
        return StringUtil.format("Account[%s:%s: %s: meta=%s]",
                this.info.service, this.info.serviceId, this.info.screenName, this.meta);
    }

    @Override
    public final boolean isSyncable() {
        return true;
    }

    /**
     * The byte only selects this overload. The account is marked as a read-later service, and a
     * sync is scheduled only if the fresh settings did not already say so.
     */
    public Account(AccountData info, byte marker) {
        this(info);
        if (!this.meta.readLaterService) {
            this.meta.readLaterService = true;
            this.scheduleSync();
        }

    }

    public Account(AccountData info) {
        this.info = info;
    }

    /**
     * Loads a stored account. A descriptor blob is parsed as the full JSON account data, and the
     * metaData blob, if present, as JSON settings. Without a descriptor the columns are read one
     * by one, metaData goes through AccountMetaReader, and a sync is scheduled.
     */
    public Account(SectionRow settings) {
        // Delegates with null data; both branches below assign info.
        this((AccountData) null);
        this.accountId = settings.getInt("id");
        byte[] descriptor = settings.getBytes("descriptor");

        try {
            boolean useDescriptor = descriptor != null;
            if (useDescriptor) {
                this.info = (new JsonParser(descriptor)).parseAccount();
            } else {
                this.info = new AccountData();
                this.info.service = settings.getString("service");
                this.info.serviceId = settings.getString("serviceId");
                this.info.name = settings.getString("name");
                this.info.screenName = settings.getString("screenName");
                this.info.email = settings.getString("email");
                AccountData data = this.info;
                String imageUrl = settings.getString("image");
                // The new AccountData may have no Image yet, so one is made before the medium URL
                // is set.
                if (data.image == null) {
                    data.image = new Image();
                }

                data.image.mediumUrl = imageUrl;
                this.info.profile = settings.getString("profile");
            }

            byte[] metaData = settings.getBytes("metaData");
            // With a descriptor, a missing metaData blob keeps the default settings.
            if (useDescriptor) {
                if (metaData != null) {
                    this.meta = (new JsonParser(metaData)).parseSettings();
                }
            } else {
                AccountMetaReader reader = new AccountMetaReader(this);
                reader.read(metaData);
                this.meta.readLaterService = reader.getBoolean("isReadLaterService");
                this.meta.selectedShareTargets = reader.getMap("selectedShareTargets");
                this.scheduleSync();
            }

        } catch (IOException e) {
            // A parse failure becomes unchecked, so a bad row stops construction instead of giving
            // an account with no data.
            throw new RuntimeException("failed to load account: %-E", e);
        }
    }

    @Override
    public final String getTitle() {
        return this.info.name;
    }

    @Override
    public final void setTitle(String newTitle) {
        // The title comes from the service data, so renaming throws.
        throw new RuntimeException("Cannot set title on an account!");
    }

    @Override
    public final String getDisplayName() {
        return this.info.screenName;
    }

    @Override
    public final String getShortName() {
        return this.info.getEmailHandle();
    }

    @Override
    public final String getSubtitle() {
        return null;
    }

    public final boolean isReadLaterService() {
        return this.meta.readLaterService;
    }

    public final JsonMap getSelectedShareTargets() {
        return this.meta.selectedShareTargets;
    }

    /**
     * Replaces the share targets and schedules a sync so the change is marked dirty.
     */
    public final void setShareTargets(JsonMap selectedShareTargets) {
        String service = this.info.service;

        this.meta.selectedShareTargets = selectedShareTargets;
        this.scheduleSync();
    }

    @Override
    public final int getItemType() {
        return 2;
    }

    @Override
    public final int getChildCount() {
        return 0;
    }

    /**
     * Meant only for "nytimes" accounts, which is asserted when assertions are on. Which tiers
     * count depends on the device: on a phone "all" or "smartphone" grant access, elsewhere "all"
     * or "tablet". Tier "tablet" on a phone gives false.
     */
    public final boolean isFullAccess() {
        boolean result = false;
        assert "nytimes".equals(this.info.service);

        if (FlipboardApplication.instance.isPhoneMode()) {
            if ("all".equals(this.info.tier) || "smartphone".equals(this.info.tier)) {
                result = true;
            }
        } else if ("all".equals(this.info.tier) || "tablet".equals(this.info.tier)) {
            result = true;
        }

        return result;
    }

    /**
     * For "nytimes" and "ft", any tier other than "none", null included, grants access; every
     * other service gets false.
     */
    public final boolean hasPaywallAccess() {
        boolean result = true;

        if ("nytimes".equals(this.info.service)) {
            assert "nytimes".equals(this.info.service);

            if ("none".equals(this.info.tier)) {
                result = false;
            }
        } else if ("ft".equals(this.info.service)) {
            assert "ft".equals(this.info.service);

            if ("none".equals(this.info.tier)) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * "nytimes" uses the device-dependent tier check of isFullAccess, "ft" needs tier "premium",
     * and any other service is never premium.
     */
    public final boolean isPremiumAccount() {
        boolean result;

        if ("nytimes".equals(this.info.service)) {
            result = this.isFullAccess();
        } else if ("ft".equals(this.info.service)) {
            assert "ft".equals(this.info.service);

            result = "premium".equals(this.info.tier);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final List<FeedItem> getChildren() {
        return null;
    }

    @Override
    public final void setChildren(List<FeedItem> children) {
    }

    public static int getTitleResId(String service) {
        return "nytimes".equals(service) ? StringIds.nytimesTitle : ("ft".equals(service) ? StringIds.ftTitle : 0);
    }

    /**
     * The title of the notice that a subscription needs renewing; an enterprise user is told to ask
     * the organization that pays for it.
     */
    public static int getRenewTitleResId(String service, boolean enterprise) {
        // Other services get 0 whatever the enterprise flag says.
        if (!"nytimes".equals(service) && !"ft".equals(service)) {
            return 0;
        }
        return enterprise ? StringIds.subscription_enterprise_title : StringIds.subscription_renew_title;
    }

    public static int getRenewMessageResId(String service) {
        return "nytimes".equals(service) || "ft".equals(service) ? StringIds.subscription_renew_message : 0;
    }

    public static int getDescriptionResId(String service) {
        return "nytimes".equals(service) ? StringIds.nytimesDescription : ("ft".equals(service) ? StringIds.ftDescription : 0);
    }

    public static int getLogoResId(String service) {
        return "nytimes".equals(service) ? StringIds.nytimesTitle : ("ft".equals(service) ? StringIds.ftLogo : 0);
    }

    /**
     * Only "ft" has a short header; for "nytimes" shortHeader is ignored.
     */
    public static int getHeaderResId(String service, boolean shortHeader) {
        return "nytimes".equals(service) ? StringIds.nytimesHeader : ("ft".equals(service) ? (shortHeader ? StringIds.ftShortHeader : StringIds.ftHeader) : 0);
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final boolean isSelected() {
        return false;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final boolean isDeletable() {
        return false;
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    @Override
    public final void setDirty(boolean dirty) {
    }

    /**
     * The settings are marked dirty before the task is scheduled, so the task sees the change. The
     * debouncer is made once and rescheduled on later calls.
     */
    private void scheduleSync() {
        this.meta.dirty = true;
        if (this.updateTask == null) {
            this.updateTask = new DeferredPostTask(this);
        }

        this.updateTask.schedule();
    }
}
