/*
 * Drives a Facebook SDK login and hands the resulting access token to FlipboardManager, which
 * signs in, creates an account or attaches the service depending on the FacebookAuthAction chosen
 * from the fragment arguments. Login starts either at once from onCreateView or when the host
 * activity's facebook_button is clicked. It opens an SDK Session when the package
 * com.facebook.katana is installed, and otherwise launches SSOLoginActivity. SDK status changes,
 * plus one replayed from onResume, all go to onSessionStateChanged, which checks the granted
 * permissions and, once the session is open, sends the token on through loginWithAccessToken. The
 * loginInProgress flag makes that method ignore events while a server request is pending;
 * FacebookLoginCallback and InviteResultRunnable clear it, and each overridden lifecycle method is
 * forwarded to UiLifecycleHelper.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import flipboard.app.AnimRes;
import flipboard.app.IdRes;
import flipboard.app.StringIds;
import flipboard.gui.FLButton;
import flipboard.model.LoginResult;
import flipboard.service.Account;
import flipboard.service.ActivityDialogs;
import flipboard.service.Callback;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServiceLoginPrompt;
import flipboard.util.AndroidUtil;
import flipboard.util.AppLog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FacebookAuthenticateFragment extends Fragment {
    public static final AppLog log = AppLog.getLogger("servicelogin");

    /**
     * Shared manager singleton, also read by FacebookButtonClickListener and the callback classes
     * in this package.
     */
    public final FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Splits the comma-separated permission string from the service config into names, for example
     * "a,b" into [a, b]. This relies on flipboardManager being initialized on the line above, so
     * the order of these fields matters, and the manager and its config must exist when the
     * fragment is constructed.
     */
    private final List<String> readPermissions = Arrays.asList(flipboardManager.getServiceConfig().facebookReadPermissions.split(","));
    private final List<String> publishPermissions = Arrays.asList(flipboardManager.getServiceConfig().facebookPublishPermissions.split(","));

    /**
     * Set when a token is sent to the server; while it is true, onSessionStateChanged drops every
     * event. Package-visible so the callback classes can reset it.
     */
    AtomicBoolean loginInProgress = new AtomicBoolean();
    /**
     * Read by the package's callback classes. action picks the error dialog title,
     * finishOnComplete and startSectionAfterSuccess decide what happens after the service is
     * added, account holds the section returned by the server, and inviteString goes back in the
     * result intent.
     */
    FacebookAuthAction action;
    boolean finishOnComplete, startSectionAfterSuccess;
    Section account;
    String inviteString;

    private String errorMessage;
    private UiLifecycleHelper lifecycleHelper;
    private FLButton loginButton;
    /**
     * hasPublishPermissions makes openSession use openForPublish; both flags are recomputed on
     * each handled state change. relogin stays true for a RELOGIN run until a partial grant clears
     * it, allPermissions makes a partial grant reopen the session, and ssoActivityStarted records
     * that SSOLoginActivity was launched.
     */
    private boolean hasPublishPermissions, hasReadPermissions, ssoActivityStarted;
    private boolean relogin, allPermissions, openNewSessionOnCreate;
    /**
     * Null unless setReloginCallback was called. On a completed relogin it is notified instead of
     * a server login being made.
     */
    private ServiceLoginPrompt reloginCallback;
    /**
     * Created by a field initializer, so it exists before onCreate builds the lifecycle helper and
     * before openSession attaches it to open requests.
     */
    private Session.StatusCallback sessionCallback = new FacebookSessionCallback(this);

    public FacebookAuthenticateFragment() {
        reloginCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with sessionCallback so that SDK state changes reach onSessionStateChanged.
        lifecycleHelper = new UiLifecycleHelper(getActivity(), sessionCallback);
        lifecycleHelper.onCreate(savedInstanceState);

        // close the active session with the cache of the token information if any 
        Session currentSession = Session.getActiveSession();
        if (currentSession != null && currentSession.getState() != null) {
            SessionState state = currentSession.getState();
            // Sessions already CLOSED or CLOSED_LOGIN_FAILED are left alone; any other state is
            // closed and its token cleared, so a new fragment does not pick up an earlier login.
            if (state != SessionState.CLOSED && state != SessionState.CLOSED_LOGIN_FAILED) {
                currentSession.closeAndClearTokenInformation();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //This fragment has no views of its own.
        if (getArguments() != null) {
            // When arguments exist, missing booleans default to opening the section and finishing
            // the activity on success, to waiting for the button, and to asking only for the base
            // permissions. A missing action key leaves action null.
            action = (FacebookAuthAction) getArguments().getSerializable("fragmentAction");
            startSectionAfterSuccess = getArguments().getBoolean("startSectionAfterSuccess", true);
            finishOnComplete = getArguments().getBoolean("finishActivityOnComplete", true);
            openNewSessionOnCreate = getArguments().getBoolean("openNewSessionOnCreate", false);
            allPermissions = getArguments().getBoolean("getAllPermissions", false);
            // A missing invite string or error message becomes empty, so later readers never get
            // null from these fields.
            inviteString = getArguments().getString("invteString");
            if (inviteString == null) {
                inviteString = "";
            }
            errorMessage = getArguments().getString("errorMessage");
            if (errorMessage == null) {
                errorMessage = "";
            }
        } else {
            // Without arguments the fragment acts as a plain login, and every boolean stays false,
            // including finishOnComplete and startSectionAfterSuccess, unlike the defaults used
            // when arguments exist.
            action = FacebookAuthAction.LOGIN_TO_FLIPBOARD;
        }

        // A relogin overrides the arguments: it asks for all permissions, starts at once, and
        // neither finishes the activity nor opens a section afterward.
        if (action == FacebookAuthAction.RELOGIN_TO_FACEBOOK_SERVICE) {
            allPermissions = true;
            openNewSessionOnCreate = true;
            finishOnComplete = false;
            startSectionAfterSuccess = false;
            relogin = true;
        }

        if (openNewSessionOnCreate) {
            loginWithFacebook();
        } else {
            // The button path requires the host activity's layout to contain facebook_button.
            loginButton = (FLButton) getActivity().findViewById(IdRes.facebook_button);
            loginButton.setOnClickListener(new FacebookButtonClickListener(this));
        }

        return null;
    }

    /**
     * Also called from FacebookButtonClickListener. Without the package, SSOLoginActivity is
     * started under request code 7738, and its result is passed to the helper in onActivityResult.
     */
    void loginWithFacebook() {
        boolean facebookAppInstalled = AndroidUtil.isPackageInstalled("com.facebook.katana");
        if (facebookAppInstalled) {
            openSession();
        } else {
            // Remembered so that the cancel replayed from onResume can finish an
            // ADD_TO_EXISTING_ACCOUNT flow.
            ssoActivityStarted = true;
            startActivityForResult(new Intent(getActivity(), SSOLoginActivity.class), 7738);
            getActivity().overridePendingTransition(AnimRes.sso_login_enter, 0);
        }
    }

    private void openSession() {
        // Assumes an active session exists, because it is dereferenced without a check; an open
        // one is closed and its token cleared before it is replaced.
        Session currentSession = Session.getActiveSession();
        if (currentSession.isOpened()) {
            currentSession.closeAndClearTokenInformation();
        }
        String appID = getActivity().getString(StringIds.facebook_app_id);
        Session session = new Session.Builder(getActivity()).setApplicationId(appID).build();
        // Made active before it is opened, so onResume and later getActiveSession calls see this
        // session.
        Session.setActiveSession(session);
        // On a fresh fragment no state change has yet set hasPublishPermissions, so the first
        // request is for read permissions.
        if (hasPublishPermissions) {
            session.openForPublish(new Session.OpenRequest(this).setCallback(sessionCallback).setPermissions(publishPermissions));
        } else {
            session.openForRead(new Session.OpenRequest(this).setCallback(sessionCallback).setPermissions(readPermissions));
        }
    }

    protected void onSessionStateChanged(final Session session, SessionState state, Exception exception) {
        String stateMessage = "Facebook Login Session Changed to " + session.getState();
        // While a server login is pending every event is dropped, including the one replayed from
        // onResume, so a second token login cannot start.
        if (loginInProgress.get()) {
            return;
        }

        // With a null permission list both flags keep their previous values.
        if (session != null && session.getPermissions() != null) {
            if (session.getPermissions().containsAll(readPermissions)) {
                hasPublishPermissions = true;
            } else {
                hasPublishPermissions = false;
            }

            if (session.getPermissions().containsAll(publishPermissions)) {
                hasReadPermissions = true;
            } else {
                hasReadPermissions = false;
            }
        }

        // Only an open session in state OPENED or OPENED_TOKEN_UPDATED goes on. With both flags
        // set, a relogin only notifies reloginCallback with errorMessage and stops, and any other
        // run sends the token to the server. With only the first flag set, relogin is cleared; if
        // allPermissions is on, openSession runs again, now through openForPublish because the
        // first flag is true, and otherwise the token is used as it is. With the first flag unset
        // nothing happens here.
        if (session.isOpened() && (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)) {
            if (hasPublishPermissions) {
                if (hasReadPermissions) {
                    if (relogin && this.action == FacebookAuthAction.RELOGIN_TO_FACEBOOK_SERVICE) {
                        if (reloginCallback != null) {
                            reloginCallback.onReloginComplete(errorMessage);
                        }
                        return;
                    } else {
                        loginWithAccessToken(session.getAccessToken());
                    }
                } else {
                    relogin = false;
                    if (allPermissions) {
                        openSession();
                    } else {
                        loginWithAccessToken(session.getAccessToken());
                    }
                }
            }
        }

        // A failed login finishes the activity only in ADD_TO_EXISTING_ACCOUNT mode and only for
        // these exact messages. The marker message from onResume counts only after
        // SSOLoginActivity was launched; any other message or mode leaves the activity open.
        if (session.isClosed() && state == SessionState.CLOSED_LOGIN_FAILED) {
            if (exception != null) {
                String errors = exception.getMessage();
                if (errors.equals("User canceled operation.") || errors.equals("User canceled log in.")) {
                    if (action == FacebookAuthAction.ADD_TO_EXISTING_ACCOUNT) {
                        getActivity().finish();
                    }
                } else if (errors.equals("The user denied the app")) {
                    if (action == FacebookAuthAction.ADD_TO_EXISTING_ACCOUNT) {
                        getActivity().finish();
                    }
                } else if (errors.equals("called from onResume()")) {
                    if (action == FacebookAuthAction.ADD_TO_EXISTING_ACCOUNT && ssoActivityStarted) {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Session session = Session.getActiveSession();
        // A session that is already open or closed when the fragment resumes is replayed through
        // onSessionStateChanged with a marker exception whose message the failure branch
        // recognizes. This happens before the helper's own onResume runs.
        if (session != null && (session.isOpened() || session.isClosed())) {
            onSessionStateChanged(session, session.getState(), new Exception("called from onResume()"));
        }
        lifecycleHelper.onResume();
    }

    private void loginWithAccessToken(String token) {
        // The flag is set before the loading dialog and the server call, so session events
        // arriving meanwhile are ignored. The host activity must be a FlipboardActivity for these
        // dialog calls.
        loginInProgress.set(true);
        ActivityDialogs.showLoadingDialog((FlipboardActivity) getActivity(), "facebook", "native", "FlipSSOWithToken Cancelled");
        switch (action) {
        // ADD_TO_EXISTING_ACCOUNT and RELOGIN go through loginWithSso and LOGIN_TO_FLIPBOARD goes
        // through loginWithToken; each gets a new FacebookLoginCallback.
        case ADD_TO_EXISTING_ACCOUNT:
        case RELOGIN_TO_FACEBOOK_SERVICE:
            flipboardManager.loginWithSso("facebook", token, createLoginCallback());
            break;
        case LOGIN_TO_FLIPBOARD:
            flipboardManager.loginWithToken("facebook", token, createLoginCallback());
            break;
        case CREATE_FLIPBOARD_ACCOUNT:
            // When creating an account while the user session already holds a facebook account, no
            // account is made. The dialog is dismissed and the server is asked to check that
            // account's uid, and FacebookUserLoadCallback handles the answer.
            if (flipboardManager.getUserSession().getAccount("facebook") != null) {
                ActivityDialogs.dismissDialog((FlipboardActivity) getActivity(), "loading");
                final Account facebookAccount = flipboardManager.getUserSession().getAccount("facebook");
                if (facebookAccount == null) {
                    loginInProgress.set(false);
                    return;
                }
                String facebookUid = facebookAccount.getInfo().uid;
                FlipboardManager.instance.requestAccountCheck(facebookUid, new FacebookUserLoadCallback(this));
            } else {
                //Create a new Flipboard user
                flipboardManager.createWithSso("facebook", token, createLoginCallback());
            }
            break;
        }
    }

    /**
     * Gives each request its own callback bound to this fragment.
     */
    private Callback<LoginResult> createLoginCallback() {
        return new FacebookLoginCallback(this);
    }

    /**
     * Called by FacebookLoginCallback on a successful result, and does nothing once the fragment
     * is detached. For adding or relogin, every user section whose service name is facebook is
     * refreshed, then a section is added for the account and ServiceSignInCallback finishes the
     * flow. For login or creation, the result drives a second login whose FlipLoginSuccessCallback
     * opens TOCActivity.
     */
    final void onFacebookLoginSucceeded(LoginResult service) {
        Activity activity = getActivity();
        if (activity != null) {
            // RESULT_OK is set first, and OpenTocRunnable may later replace it with 57.
            activity.setResult(Activity.RESULT_OK);
            if (action == FacebookAuthAction.ADD_TO_EXISTING_ACCOUNT || action == FacebookAuthAction.RELOGIN_TO_FACEBOOK_SERVICE) {
                List<Section> sections = FlipboardManager.instance.getUserSections();
                for (Section section : sections) {
                    if (section.getServiceName().equals("facebook")) {
                        section.refresh();
                    }
                }
                flipboardManager.addSectionForAccount("facebook", service, new ServiceSignInCallback(this));
            } else {
                FlipboardManager.instance.loginWithToken(service, new FlipLoginSuccessCallback(this));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, including the one for request code 7738, is handed to the helper;
        // pause, destroy and state saving are mirrored to it in the same way.
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }

    /**
     * If this runs before onCreateView and arguments exist, onCreateView overwrites the
     * errorMessage set here; if it runs afterward, it replaces the argument value.
     */
    public void setReloginCallback(ServiceLoginPrompt reloginCallback, String errorMessage) {
        this.reloginCallback = reloginCallback;
        this.errorMessage = errorMessage;
    }
}
