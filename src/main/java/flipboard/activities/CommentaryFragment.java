/*
 * Builds and drives the social card: a view of a feed item with its comment list and, when the
 * user may share the item, a comment bar. Callers configure the fragment with setSection, setItem
 * or setItems and the optional setters before the view is created, because onCreateView reads
 * those fields only there. Sending goes through SendCommentRunnable. That runnable, its callback
 * and the helper runnables read and write this fragment's package-private fields directly, so
 * those fields are state shared between them.
 */
package flipboard.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import flipboard.app.DrawableIds;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.gui.CommentaryList;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.SocialCardMainItem;
import flipboard.gui.TextHost;
import flipboard.gui.actionbar.ActionBarMenu;
import flipboard.gui.actionbar.ActionBarStyle;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.BaseFragment;
import flipboard.gui.item.FeedItemViewBinder;
import flipboard.io.UsageEvent;
import flipboard.model.FeedItem2;
import flipboard.model.ConfigService;
import flipboard.model.FeedSectionRef;
import flipboard.model.SectionEvent;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;
import flipboard.util.SocialHelper;
import flipboard.util.TwitterMentionBuilder;

public final class CommentaryFragment extends BaseFragment implements View.OnClickListener, FeedSectionRef {
	/**
	 * When set, the card draws its own background and a back press dismisses it as a dialog.
	 */
	boolean hasBackground;
	/**
	 * Layout inflated for the card; it can be replaced through setLayoutRes before the view is
	 * created.
	 */
	int layoutRes = LayoutRes.social_card;
	/**
	 * Whether the main item view and its source link are shown above the comments.
	 */
	private boolean showMainItem;
	CommentaryList commentaryList;
	Button sendButton;
	EditText commentInput;
	TextHost charCounter;
	/**
	 * item is shown as the main item, and primaryItem supplies the comments, sharing and service.
	 * sourceItem is passed alongside primaryItem to the view binder. See setItem and setItems for
	 * how the three relate.
	 */
	FeedItem2 item;
	FeedItem2 primaryItem;
	FeedItem2 sourceItem;
	private Bundle restoreBundle;
	FlipboardManager service = FlipboardManager.instance;
	Section section;
	private String restoreOrigin;
	private boolean hasRestoreState;
	private Section restoreSection;
	/**
	 * Service whose comments are shown and to which new comments go; it is chosen in onCreateView.
	 */
	ConfigService account;
	/**
	 * Set for twitter and weibo accounts; it turns on the 140-character counter in
	 * CommentTextWatcher.
	 */
	boolean isTwitterLike;
	AppLog logger = AppLog.getLogger("social_card");

	public CommentaryFragment() {
		hasBackground = false;
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		View result = null;
		UsageEvent usageevent = new UsageEvent("event");
		usageevent.set("type", "enter");
		usageevent.set("id", "social_card");
		usageevent.submit();
		// Every call records an entry event, even when the view cannot be built below.
		View viewroot = View.inflate(layoutinflater.getContext(), layoutRes, null);
		// If section, item or primaryItem is missing, the method only logs a warning and returns
		// null, so no view is shown.
		if (section == null)
			logger.warn("section is null", new Object[0]);
		else
		if (item == null)
			logger.warn("secondary item is null: %s", new Object[] {
				section
			});
		else
		if (primaryItem == null) {
			logger.warn("primary item is null: %s", new Object[] {
				section
			});
		} else {
			// Items for which isStatusOrAlbum or isGoogleReader holds take their service from
			// primaryItem; all others use the flipboard service.
			if (!item.isStatusOrAlbum() && !item.isGoogleReader()) {
				account = FlipboardManager.instance.getOrCreateService("flipboard");
			} else {
				account = FlipboardManager.instance.getOrCreateService(primaryItem.serviceId);
			}
			commentaryList = (CommentaryList)viewroot.findViewById(IdRes.commentary_list);
			// The list needs the host activity, so getActivity must return a FlipboardActivity
			// here.
			commentaryList.setActivity((FlipboardActivity)getActivity());
			commentaryList.bind(section, account, primaryItem);
			if (showMainItem) {
				SocialCardMainItem mainItem = (SocialCardMainItem)viewroot.findViewById(IdRes.social_card_main_item);
				mainItem.setVisibility(View.VISIBLE);
				mainItem.setItem(section, item);
				// The source link is shown only for a non-empty sourceLink, and only if the layout
				// contains a section_link view.
				if (primaryItem.sourceLink != null && primaryItem.sourceLink.length() > 0) {
					FLTextView sourceLink = (FLTextView)viewroot.findViewById(IdRes.section_link);
					if (sourceLink != null) {
						AndroidUtil.setVisibility((android.view.View) sourceLink, View.VISIBLE);
						Bundle bundle1 = new Bundle();
						bundle1.putString("source", "sectionLink");
						bundle1.putString("originSectionIdentifier", section.getSectionId());
						bundle1.putString("linkType", "magazine");
						SocialHelper.setLinkedText(sourceLink, primaryItem.sourceLink, primaryItem.sourceTitle, bundle1);
					}
				}
			}
			FeedItemViewBinder.bindFullItem(viewroot.findViewById(IdRes.item_view), sourceItem, primaryItem, this, showMainItem, section, (FlipboardActivity)getActivity());
			// The comment bar is set up only when the user has an account on the chosen service
			// and the item can be shared. Otherwise the bar is hidden and commentInput, sendButton
			// and charCounter are not assigned.
			Account serviceAccount = service.getUserSession().getAccount(account.id);
			if (serviceAccount != null && primaryItem.canShare) {
				commentInput = (EditText)viewroot.findViewById(IdRes.comment_input);
				FLImageView avatarView = (FLImageView)viewroot.findViewById(IdRes.user_avatar);
				avatarView.setTag(serviceAccount);
				avatarView.setOnClickListener(commentaryList);
				if (serviceAccount.getProfileImage() != null) {
					avatarView.setImageUrl(serviceAccount.getProfileImage());
				} else {
					avatarView.setDefaultImage(DrawableIds.avatar_placeholder);
				}
				((FLImageView)viewroot.findViewById(IdRes.service_logo)).setImageUrl(account.logo != null ? account.logo.getUrl() : null);
				isTwitterLike = "twitter".equalsIgnoreCase(account.id) || "weibo".equalsIgnoreCase(account.id);
				// When the service allows comments, the input is prefilled with
				// TwitterMentionBuilder's text and the cursor is placed after it. This happens
				// before the text watcher is attached, so the prefill does not run the counter
				// logic.
				if (account.allowsComments) {
					String s5 = TwitterMentionBuilder.buildMentionText(primaryItem);
					commentInput.setText(s5);
					commentInput.setSelection(s5.length());
				}
				charCounter = (TextHost)viewroot.findViewById(IdRes.char_counter);
				sendButton = (Button)viewroot.findViewById(IdRes.send_button);
				// All three input listeners read this fragment's fields, so they are attached only
				// after charCounter and sendButton are assigned.
				sendButton.setOnClickListener(this);
				commentInput.setOnClickListener(new CommentFieldClickListener(this));
				commentInput.setOnFocusChangeListener(new CommentFocusListener(this));
				commentInput.addTextChangedListener(new CommentTextWatcher(this));
			} else {
				viewroot.findViewById(IdRes.comment_bar).setVisibility(View.GONE);
			}
			FLActionBar actionBar = (FLActionBar)viewroot.findViewById(IdRes.action_bar);
			actionBar.setUpButtonVisible(true, false);
			actionBar.setTitleVisible(true, false);
			actionBar.setup((FlipboardActivity)getActivity(), this);
			// The action bar gets a return target only when restoreFrom supplied restore state and
			// the section was found.
			if (hasRestoreState && restoreSection != null) {
				actionBar.setReturnSection(restoreSection, restoreBundle, restoreOrigin);
			}
			ActionBarMenu menu = new ActionBarMenu(layoutinflater.getContext());
			menu.addArticleActions((FlipboardActivity)getActivity(), section, item, ActionBarStyle.NORMAL, false, sourceItem);
			actionBar.setMenu(menu);
			if (hasBackground) {
				viewroot.setBackgroundDrawable(getResources().getDrawable(DrawableIds.social_card_background));
			}
			result = viewroot;
		}
		return result;
	}

	/**
	 * True while the fragment is resumed, so results that arrive later show no dialogs.
	 */
	boolean active;

	@Override
	public final void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	public final void onPause() {
		active = false;
		super.onPause();
	}

	public final void setHasBackground() {
		hasBackground = true;
	}

	public final void setLayoutRes(int layoutRes) {
		this.layoutRes = layoutRes;
	}

	/**
	 * Queues SendCommentRunnable on the main thread, then hides the soft keyboard if a view has
	 * focus. The comment text is read by the runnable when it runs, not here.
	 */
	public final void send(View view) {
		service.runOnMainThread(new SendCommentRunnable(this));
		Activity activity = getActivity();
		if (activity != null) {
			InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService("input_method");
			if (activity.getCurrentFocus() != null) {
				inputmethodmanager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * A null item is ignored. Otherwise the given item is both the shown item and the source item,
	 * and its root item becomes primaryItem, whose comments and sharing are used.
	 */
	public final void setItem(FeedItem2 feeditem2) {
		if (feeditem2 != null) {
			item = feeditem2;
			sourceItem = feeditem2;
			FeedItem2 feeditem2_1 = feeditem2.getRootItem();
			primaryItem = feeditem2_1;
		}
	}

	/**
	 * The first item serves as both the shown item and the primary item; the second serves only as
	 * sourceItem for the view binder.
	 */
	public final void setItems(FeedItem2 feeditem2, FeedItem2 feeditem2_2) {
		item = feeditem2;
		primaryItem = feeditem2;
		sourceItem = feeditem2_2;
	}

	public final void setSection(Section section1) {
		section = section1;
	}

	public final void setShowMainItem() {
		showMainItem = true;
	}

	@Override
	public final void onSectionChanged(SectionEvent sectionevent) {
		View view;
		if (getView() != null) {
			view = getView().findViewById(IdRes.item_view);
			FeedItemViewBinder.bindItemActions(view, sourceItem, primaryItem);
		}
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == IdRes.send_button) {
			send(view);
		}
	}

	@Override
	public final boolean onBackPressed() {
		if (hasBackground)
			dismissDialog();
		boolean flag = hasBackground;
		return flag;
	}

	/**
	 * Stores where the action bar's return control leads. A null section id leaves restoreSection
	 * null, and the action bar then gets no return target.
	 */
	final void restoreFrom(boolean hasRestoreState, String restoreSectionId, Bundle restoreBundle, String restoreOrigin) {
		this.hasRestoreState = hasRestoreState;
		Section section1;
		if (restoreSectionId == null)
			section1 = null;
		else {
			section1 = service.getUserSession().getSectionById(restoreSectionId);
		}
		this.restoreSection = section1;
		this.restoreBundle = restoreBundle;
		this.restoreOrigin = restoreOrigin;
	}
}
