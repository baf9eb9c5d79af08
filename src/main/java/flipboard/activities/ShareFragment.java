/*
 * Runs the share screen as a fragment. onCreate reads the arguments and picks the posting account,
 * onCreateView inflates the layout, fills in the text and wires the buttons, and onViewCreated
 * selects the account so that its share targets load. onClick routes each click to sending, link
 * shortening, image picking or clearing the reserved URL. shortUrl, shortUrls, shortenCallback,
 * shareTargets and showingProgress are state shared across these paths, and refreshControls reads
 * it to enable sending, so each step that changes it calls refreshControls afterwards.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FlipToast;
import flipboard.gui.dialog.ProgressDialogBuilder;
import flipboard.json.JsonMap;
import flipboard.model.ConfigService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AppLog;
import flipboard.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The share screen: the text to post, the account to post it with and that account's share
 * targets. Links in the text can be shortened, and an attached image gets a reserved short URL,
 * which is uploaded with the post. The fragment reads its reference from the arguments (the same
 * "flipboard.extra.reference" extras the compose and share screens get): a reference item makes
 * the post a comment on that item, and its title and link start the text.
 */
public class ShareFragment extends FlipboardFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * copyImage writes to this logger when a picked image cannot be read.
     */
    public static final AppLog LOG = AppLog.getLogger("share");
    /**
     * Request code of the image picker.
     */
    private static final int PICK_IMAGE = 5521;

    /**
     * Read once when the fragment is created; it supplies the user session, the preferences, the
     * services and main-thread tasks.
     */
    final FlipboardManager mainHandler = FlipboardManager.instance;
    /**
     * cancelShortening dismisses this dialog and skips it while it is null.
     */
    ProgressDialogBuilder progressDialog;
    /**
     * Looked up from the "extra_section_id" argument and passed to the share call; null when the
     * argument is missing or the session has no such section.
     */
    Section section;
    /**
     * Changed by the spinner through selectAccount; while it is null, refreshControls and send
     * keep the post from going out.
     */
    Account selectedAccount;
    /**
     * Service name of the selected account, set in selectAccount and handed to the share call.
     */
    String serviceId;
    /**
     * The short URL reserved for the attached image, or for a shortened link.
     */
    String shortUrl;
    /**
     * Kept equal to whether shortUrl is set, as of the last refreshView.
     */
    boolean shortUrlReady;
    /**
     * Reserved short URLs mapped to what they stand for (the attached image's file).
     */
    Map<String, String> shortUrls;
    /**
     * The id of the item the post refers to; null for a plain status post.
     */
    String text;
    /**
     * Taken from the session once in onCreate. Spinner positions index into this list, so its
     * order must not change after onCreateView.
     */
    private List<Account> accounts;
    /**
     * Keys are the target ids sent with the post and values are the names shown. Null or empty
     * keeps sending disabled.
     */
    private JsonMap shareTargets;
    /**
     * Non-null while a shortening runs; refreshControls also uses it to decide whether the cancel
     * control is visible.
     */
    private ShortenUrlCallback shortenCallback;
    /**
     * True while the selected account's targets load; sending is disabled during that time.
     */
    private boolean showingProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments there is no reference and no section, and the account comes only from
        // the saved preference or list order.
        if (args != null) {
            text = args.getString("flipboard.extra.reference");
            String sectionId = args.getString("extra_section_id");
            if (sectionId != null) {
                section = mainHandler.getUserSession().getSectionById(sectionId);
            }
        }
        // A copy, so the spinner's order stays fixed even if the session's list changes later.
        accounts = new ArrayList<Account>(mainHandler.getUserSession().getAccounts());
        // The account at the referred item's service comes first, then the saved one, then the first.
        selectedAccount = mainHandler.getUserSession().getAccount(args != null ? args.getString("flipboard.extra.reference.service") : null);
        String savedAccountId = mainHandler.prefs.getString("pref_compose_account_id", null);
        // selectedAccount is checked on every pass, so only the first match counts, and nothing
        // changes if the reference account was found already.
        for (Account account : accounts) {
            if (selectedAccount == null && savedAccountId != null && savedAccountId.equals(account.getInfo().id)) {
                selectedAccount = account;
            }
        }
        // Used when nothing matched. With no accounts at all, selectedAccount stays null and send
        // stays disabled.
        if (selectedAccount == null && !accounts.isEmpty()) {
            selectedAccount = accounts.get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.share_fragment, container, false);
        TextView shareText = (TextView) view.findViewById(IdRes.share_text);
        Bundle args = getArguments();
        if (savedInstanceState == null && args != null) {
            // The title of the referred item starts the text, the link follows it.
            StringBuilder initial = new StringBuilder();
            String title = args.getString("flipboard.extra.reference.title");
            if (title != null) {
                initial.append(title);
            }
            String link = args.getString("flipboard.extra.reference.link");
            if (link != null) {
                if (initial.length() > 0) {
                    initial.append(' ');
                }
                initial.append(link);
            }
            shareText.setText(initial.toString());
        }
        Spinner accountSpinner = (Spinner) view.findViewById(IdRes.share_account);
        // Names are added in accounts order, so spinner position n is accounts.get(n) in
        // onItemSelected.
        List<String> names = new ArrayList<String>();
        for (Account account : accounts) {
            names.add(account.getDisplayName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(adapter);
        if (selectedAccount != null) {
            // Shows the account chosen in onCreate; indexOf works because the spinner was filled
            // from the same list.
            accountSpinner.setSelection(accounts.indexOf(selectedAccount));
        }
        // onItemSelected skips the account already selected, so the spinner's first callback does
        // not repeat the load that onViewCreated starts.
        accountSpinner.setOnItemSelectedListener(this);
        view.findViewById(IdRes.send_button).setOnClickListener(this);
        view.findViewById(IdRes.shorten_button).setOnClickListener(this);
        view.findViewById(IdRes.attach_button).setOnClickListener(this);
        // The cancel control has its own listener because onClick has no branch for it.
        view.findViewById(IdRes.shorten_cancel).setOnClickListener(new CancelClickListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done here rather than in onCreateView because selectAccount and refreshView look up
        // children of the finished view.
        if (selectedAccount != null) {
            selectAccount(view, selectedAccount);
        }
        refreshView(view);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Account account = accounts.get(position);
        // Skipped when the position is the current account or the view is gone, because
        // selectAccount needs the view.
        if (account != selectedAccount && getView() != null) {
            selectAccount(getView(), account);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Makes the account the one to post with and loads where it can post to. Services without
     * targets post to the account itself.
     */
    private void selectAccount(View view, Account account) {
        selectedAccount = account;
        serviceId = account.getServiceName();
        ConfigService service = mainHandler.getOrCreateService(serviceId);
        // Targets already chosen on the account win over loading them; an empty map counts as
        // none.
        JsonMap saved = account.getSelectedShareTargets();
        if (saved != null && !saved.isEmpty()) {
            showShareTargets(view, account, saved);
        } else if (service.hasShareTargets) {
            // The flag is set before the request, so refreshControls keeps sending off until
            // ShareTargetsCallback reports back.
            showingProgress = true;
            view.findViewById(IdRes.share_progress).setVisibility(View.VISIBLE);
            mainHandler.loadShareTargets(mainHandler.getUserSession(), service, new ShareTargetsCallback(this, account, service));
        } else {
            // A service without targets gets a one-entry map from its own id to its name, so send
            // still has one target id to post to.
            JsonMap own = new JsonMap();
            own.put(service.id, service.getName());
            showShareTargets(view, account, own);
        }
        // Runs in every branch; in the loading branch it disables send while the targets load.
        refreshControls(view);
    }

    /**
     * Shows the targets the post goes to; null means they could not be loaded.
     */
    final void showShareTargets(View view, Account account, JsonMap targets) {
        shareTargets = targets;
        // Only a non-empty result is stored on the account, so a failed or empty load does not
        // overwrite targets the account already holds.
        if (targets != null && !targets.isEmpty()) {
            account.setShareTargets(targets);
        }
        TextView targetsView = (TextView) view.findViewById(IdRes.share_targets);
        // Names are joined with ", " in the map's iteration order; for example {a: "Wall", b:
        // "Page"} shows "Wall, Page". Null targets show an empty line.
        StringBuilder names = new StringBuilder();
        if (targets != null) {
            for (Object title : targets.values()) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(title);
            }
        }
        targetsView.setText(names.toString());
        refreshControls(view);
    }

    static void hideProgress(ShareFragment fragment) {
        // The flag is cleared even when the view is gone. The buttons are not refreshed here; that
        // is left to the caller.
        fragment.showingProgress = false;
        View view = fragment.getView();
        if (view != null) {
            view.findViewById(IdRes.share_progress).setVisibility(View.GONE);
        }
    }

    /**
     * A service's targets are offered only when it has targets to choose from.
     */
    static boolean isSectionShareable(ShareFragment fragment, ConfigService service) {
        return service.hasShareTargets;
    }

    static void resetShortenState(ShareFragment fragment) {
        // Cancels a running shortening and forgets the reserved URLs without touching the views.
        // shortUrls may still be null if nothing was reserved yet.
        if (fragment.shortenCallback != null) {
            fragment.shortenCallback.cancel();
            fragment.shortenCallback = null;
        }
        if (fragment.shortUrls != null) {
            fragment.shortUrls.clear();
        }
    }

    static void showShareError(ShareFragment fragment) {
        // Does nothing once the fragment is detached, because the toast needs the activity. The
        // host must be a FlipboardActivity for the cast to hold.
        FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
        if (activity != null) {
            FlipToast.showMessage(activity, activity.getString(StringIds.share_failed_message));
        }
    }

    /**
     * Stops a running shortening; links already replaced stay short.
     */
    final void cancelShortening() {
        if (shortenCallback != null) {
            shortenCallback.cancel();
            shortenCallback = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // getView() may be null at this point; refreshControls then returns at once.
        refreshControls(getView());
    }

    /**
     * Enables the buttons for the current state: sending needs an account with targets.
     */
    final void refreshControls(View view) {
        if (view == null) {
            return;
        }
        // The reserve progress indicator also marks a pending URL reservation: onActivityResult
        // shows it, and sending stays off while it is visible.
        boolean reserving = view.findViewById(IdRes.reserve_url_progress).getVisibility() == View.VISIBLE;
        // Example: an account with targets {id: name}, no target load running and no reservation
        // pending enables send; any one of these missing disables it.
        boolean canSend = selectedAccount != null && shareTargets != null && !shareTargets.isEmpty() && !showingProgress && !reserving;
        view.findViewById(IdRes.send_button).setEnabled(canSend);
        view.findViewById(IdRes.shorten_cancel).setVisibility(shortenCallback != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the reserved short URL, if any, and refreshes the buttons.
     */
    final void refreshView(View view) {
        if (view == null) {
            return;
        }
        TextView urlView = (TextView) view.findViewById(IdRes.share_url);
        if (shortUrl != null) {
            urlView.setText(shortUrl);
            urlView.setVisibility(View.VISIBLE);
            view.findViewById(IdRes.clear_url_button).setVisibility(View.VISIBLE);
            // The clear button is wired only while it is shown; onClick sends its clicks to
            // ClearUrlTask.
            view.findViewById(IdRes.clear_url_button).setOnClickListener(this);
        } else {
            urlView.setVisibility(View.GONE);
            view.findViewById(IdRes.clear_url_button).setVisibility(View.GONE);
        }
        shortUrlReady = shortUrl != null;
        refreshControls(view);
    }

    @Override
    public void onClick(View v) {
        // Clicks after the view is destroyed are dropped, because every branch reads the view.
        View view = getView();
        if (view == null) {
            return;
        }
        int id = v.getId();
        if (id == IdRes.send_button) {
            send(view);
        } else if (id == IdRes.shorten_button) {
            shortenLinks(view);
        } else if (id == IdRes.attach_button) {
            // Any image type is accepted; the pick comes back through onActivityResult with
            // PICK_IMAGE.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        } else if (id == IdRes.clear_url_button) {
            // Clearing runs as a main-thread task that gets the URL's text view, not inline.
            mainHandler.runOnMainThread(new ClearUrlTask(this, (TextView) view.findViewById(IdRes.share_url)));
        }
    }

    /**
     * Replaces each link of the text by its short form, one request per link.
     */
    private void shortenLinks(View view) {
        TextView shareText = (TextView) view.findViewById(IdRes.share_text);
        List<String> links = new ArrayList<String>();
        Matcher matcher = Patterns.WEB_URL.matcher(shareText.getText());
        // Duplicates and the already reserved shortUrl are skipped, so each distinct link gets one
        // request; for example "a.com b.com a.com" sends two requests.
        while (matcher.find()) {
            String link = matcher.group();
            if (!links.contains(link) && !link.equals(shortUrl)) {
                links.add(link);
            }
        }
        // With no links nothing starts, and any earlier shortenCallback is left as it was.
        if (links.isEmpty()) {
            return;
        }
        // The callback is told how many answers to expect, since all the requests share it.
        shortenCallback = new ShortenUrlCallback(this, shareText, links.size());
        // The progress is shown through a posted main-thread task, queued before the requests
        // below go out.
        mainHandler.runOnMainThread(new ShowShorteningTask(this, shortenCallback));
        for (String link : links) {
            mainHandler.getSelf().shortenUrl(link, shortenCallback);
        }
        refreshControls(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and results without a URI are all ignored.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            File image = copyImage(data.getData());
            View view = getView();
            if (image != null && view != null) {
                // A new image replaces the one attached before.
                resetShortenState(this);
                // shortUrl is cleared and the reserve indicator shown before the request, so send
                // stays disabled until ReserveUrlCallback is done with the image.
                shortUrl = null;
                view.findViewById(IdRes.reserve_url_progress).setVisibility(View.VISIBLE);
                refreshControls(view);
                // The reservation goes through syncUserState; ReserveUrlCallback gets the path of
                // the cached copy.
                mainHandler.syncUserState(new ReserveUrlCallback(this, image.getAbsolutePath()));
            }
        }
    }

    /**
     * Copies the picked image into the cache, where the upload reads it as a file.
     */
    private File copyImage(Uri uri) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // The file name is fixed, so each pick overwrites the previous copy in the cache.
        File file = new File(activity.getCacheDir(), "share_image");
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            // A null stream is treated like a read failure, and nothing is attached.
            if (in == null) {
                return null;
            }
            // The nested finally blocks close the output before the input, and close each stream
            // even when copying throws.
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks; read returns -1 at the end of the stream, which ends
                    // the loop.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return file;
        } catch (IOException e) {
            LOG.warn("could not read the picked image: %s", e);
            return null;
        }
    }

    /**
     * Sends the post. With an attached image the image is uploaded first and the post follows in
     * ImageUploadCallback; both can be cancelled from the progress dialog.
     */
    private void send(View view) {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        // Send does nothing without a host activity, an account or loaded targets; refreshControls
        // keeps the button disabled in those states as well.
        if (activity == null || selectedAccount == null || shareTargets == null) {
            return;
        }
        String message = String.valueOf(((TextView) view.findViewById(IdRes.share_text)).getText());
        List<String> targetIds = new ArrayList<String>();
        // The target ids are the map's keys as strings, in iteration order.
        for (Object targetId : shareTargets.keySet()) {
            targetIds.add(String.valueOf(targetId));
        }
        // Both callbacks exist before the dialog, so its cancel listener can stop either the image
        // upload or the post.
        UploadCallback uploadCallback = new UploadCallback(this);
        ImageUploadCallback imageCallback = new ImageUploadCallback(this, uploadCallback, targetIds, message);
        ProgressDialogBuilder uploading = new ProgressDialogBuilder();
        uploading.setMessage(StringIds.sending);
        uploading.setListener(new CancelUploadDialog(this, imageCallback, uploadCallback));
        uploading.show(getFragmentManager(), "uploading");
        // Passes everything the post needs: shortUrls and shortUrl for an attached image, text for
        // the referenced item, the service and the section.
        ShareUtil.shareImageOrText(imageCallback, uploadCallback, shortUrls, targetIds, message, text, serviceId, shortUrl, section, activity);
    }
}
