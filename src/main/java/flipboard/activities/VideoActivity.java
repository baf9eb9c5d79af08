/*
 * Plays a video passed in the launching intent, choosing one of four paths in onStart. These are
 * embed HTML in a web view, native h264 playback in a resizable video view with a media
 * controller, a YouTube handoff (app, in-app player activity or browser), or a plain view intent.
 * Loading dialog 10 shows while the video loads and is removed once the player reports a nonzero
 * size. A "viewed" UsageEvent created in onCreate is filled in onStart and submitted in onDestroy.
 * finish returns total active time, including any time reported back by a child activity, as a
 * result extra.
 */
package flipboard.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import flipboard.app.ColorResources;
import flipboard.app.IdRes;
import flipboard.app.LayoutRes;
import flipboard.app.StringIds;
import flipboard.gui.FLWebView;
import flipboard.gui.dialog.LoadingDialog;
import flipboard.io.UsageEvent;
import flipboard.json.JsonMap;
import flipboard.util.AppLog;
import flipboard.util.YouTubeHelper;

import java.util.List;

public class VideoActivity extends FlipboardActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        View.OnClickListener {

    public static final AppLog videoLog = AppLog.getLogger("video");
    public static final AppLog usageLog2 = AppLog.getLogger("usage");
    /**
     * Shared by all instances and filled from the default display just before the embed height is
     * computed.
     */
    static DisplayMetrics displayMetrics = new DisplayMetrics();
    RelativeLayout videoContainer;
    WebView webView;
    MediaController mediaController;
    ResizableVideoView videoView;
    /**
     * Set in onCreate and cleared in onDestroy; the web view is added to the container only while
     * this is true.
     */
    boolean active;
    /**
     * The video last loaded. onStart skips all loading when the intent's address parses to this
     * same value, so a restart does not reload it.
     */
    Uri videoUri;
    /**
     * Creation time; onDestroy reports the seconds elapsed since then as totalDuration.
     */
    long startTime;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * True until the first onResume; after that, onResume finishes the activity when nothing was
     * loaded in-app.
     */
    private boolean firstResume = true;
    /**
     * Set only when the embed or h264 path finishes setting up its player. The YouTube and
     * external-intent paths leave it false, so coming back to this activity closes it.
     */
    private boolean contentLoaded;
    private UsageEvent usageTracker;
    int videoWidth;
    int videoHeight;
    /**
     * Active time that child activities report back in onActivityResult; finish adds it to this
     * activity's own time.
     */
    private long childActiveTime;

    // 1 = portrait, 2 = landscape, 3 = square
    static int getScreenOrientation(VideoActivity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        // Equal sides are checked first. For example, a 1920 wide by 1080 high display gives 2,
        // and 1080 by 1080 gives 3.
        return defaultDisplay.getWidth() == defaultDisplay.getHeight() ? 3
                : defaultDisplay.getWidth() < defaultDisplay.getHeight() ? 1 : 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The usage event must exist before onStart, which sets partnerID and videoType on it.
        this.usageTracker = new UsageEvent("viewed");
        this.usageTracker.set("itemType", "video");
        this.usageTracker.set("itemFlipCount", Integer.valueOf(1));
        this.startTime = System.currentTimeMillis();
        // Window features have to be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.active = true;
    }

    @Override
    public final void applyScreenOrientation() {
    }

    public void onClick(View v) {
        // Ignores taps while the app is in the background, before any controller exists (every
        // path except h264), while paused, or while finishing.
        if (flipboardManager.isInBackground() || this.mediaController == null || !this.resumed || isFinishing()) {
            return;
        }
        // Shows the playback controls for five seconds.
        this.mediaController.show(5000);
    }

    public void onCompletion(MediaPlayer mp) {
        // Releases the audio focus that the h264 path requested before the activity closes.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && this.audioFocusListener != null) {
            audioManager.abandonAudioFocus(this.audioFocusListener);
        }
        closeVideo();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        videoLog.error("Error playing video: %d, %d", Integer.valueOf(what), Integer.valueOf(extra));
        closeVideo();
        // Returning false tells MediaPlayer the error was not handled, so the completion listener
        // can also run; both end in finish.
        return false;
    }

    public void onPrepared(MediaPlayer mp) {
        this.videoHeight = mp.getVideoHeight();
        this.videoWidth = mp.getVideoWidth();
        // The loading dialog is removed only once real dimensions are known. A 0x0 report keeps it
        // up until onVideoSizeChanged delivers nonzero values.
        if ((this.videoHeight > 0) && (this.videoWidth > 0))
            removeDialog(10);
        mp.setOnVideoSizeChangedListener(this);
        // Only the h264 path registers this listener, and it creates mediaController before
        // setting the video URI.
        this.mediaController.setEnabled(true);
        mp.setScreenOnWhilePlaying(true);
        if (this.videoView != null) {
            this.videoView.setVideoSize(this.videoWidth, this.videoHeight);
            this.videoView.start();
        }
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.videoHeight = height;
        this.videoWidth = width;
        if ((this.videoHeight > 0) && (this.videoWidth > 0))
            removeDialog(10);
        this.videoView.setVideoSize(width, height);
    }

    private void closeVideo() {
        finish();
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        // Adds the current resumed stretch to the accumulated time. For example, activeTime 4000,
        // resumed 1500 ms ago, and child time 2000 give an extra of 7500.
        long currentTime = this.activeTime;
        if (this.resumeTime > 0L)
            currentTime += System.currentTimeMillis() - this.resumeTime;
        result.putExtra("extra_result_active_time", currentTime + this.childActiveTime);
        // YouTubePlayerActivity finishes with the same result code 3 and extra key, which
        // onActivityResult here reads back.
        setResult(3, result);
        super.finish();
    }

    public void onStart() {
        super.onStart();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Uri uri = (Uri) extras.get("uri");
            String html = extras.getString("videoEmbedHTML");
            String usageType = extras.getString("usageVideoType");
            String partnerID = extras.getString("partnerID");

            int videoWidth = 0;
            int videoHeight = 0;
            // Both keys are needed; otherwise the size stays 0x0, which the embed path replaces
            // with 640x480.
            if (extras.containsKey("width") && extras.containsKey("height")) {
                videoWidth = extras.getInt("width");
                videoHeight = extras.getInt("height");
            }

            this.usageTracker.set("partnerID", partnerID);
            this.usageTracker.set("videoType", usageType);

            if (uri != null) {
                // The video's real address is the intent URI's "url" query parameter, while the
                // intent URI's host names the video type, such as h264.
                String videoUrl = Uri.decode(uri.getQueryParameter("url"));
                Uri parsedUri = Uri.parse(videoUrl);
                String videoType = uri.getHost();

                // An address equal to the one already loaded skips every path below.
                if (!parsedUri.equals(this.videoUri)) {
                    this.videoUri = parsedUri;
                    Uri videoUri = this.videoUri;

                    JsonMap params = new JsonMap();
                    params.put("sourceURL", videoUri.toString());

                    // The embed HTML path is taken whenever HTML is supplied, except for youku.com
                    // hosts, which go on to the type checks below.
                    if (html != null && !videoUri.getHost().contains("youku.com")) {
                        UsageEvent.logEvent("Video Play", params);
                        try {

                            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            this.showDialog(10);

                            this.webView = new FLWebView(this);
                            this.webView.getSettings().setJavaScriptEnabled(true);
                            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                            this.webView.setWebViewClient(new VideoWebViewClient(this));
                            this.webView.setWebChromeClient(new VideoWebChromeClient(this));

                            this.setContentView(LayoutRes.video_player);
                            this.videoContainer = (RelativeLayout) findViewById(IdRes.video_container);

                            // Scale the video up, if necessary
                            int dpiVideoWidth = (int) ((float) displayMetrics.widthPixels / (float) displayMetrics.densityDpi * 160F);
                            // dpiVideoWidth is the screen width in density-independent pixels. For
                            // example, 1080 px at 480 dpi gives 1080 / 480 * 160 = 360.
                            if (videoHeight == 0 || videoWidth == 0) {
                                videoHeight = 480;
                                videoWidth = 640;
                            }
                            // Keeps the source aspect ratio. With the default 640x480 and a width
                            // of 360, newHeight is 360 * 480 / 640 = 270.
                            final int newHeight = dpiVideoWidth * videoHeight / videoWidth;

                            // show the video if it is not already showing
                            if (this.active && this.webView.getParent() == null) {
                                this.videoContainer.addView(this.webView);
                            }

                            // create the HTML to load
                            String video = html.replace("{width}px", "100%").replace("{height}px",
                                    Integer.toString(newHeight) + "px");

                            // The HTML's width placeholder becomes 100% and its height placeholder
                            // the computed pixel height. The video address serves as the base URL,
                            // so relative references in the embed resolve against it.
                            this.webView.loadDataWithBaseURL(videoUri.toString(), video, "text/html", "utf-8", null);
                            this.contentLoaded = true;
                        } catch (Exception e) {
                            // A failure here is only logged; contentLoaded stays false, so a later
                            // onResume finishes the activity.
                            videoLog.error(e);
                        }
                    } else if ("h264".equals(videoType)) {
                        params.put("video type", "h264");
                        UsageEvent.logEvent("Video Play", params);

                        this.showDialog(10);

                        // An .m3u8 playlist is handed to an external viewer as video/mp4, and this
                        // activity calls finish.
                        if (videoUri != null && videoUri.toString().endsWith(".m3u8")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(videoUri, "video/mp4");
                            startActivity(intent);
                            finish();
                        }
                        try {
                            this.setContentView(LayoutRes.video_player);
                            this.videoContainer = (RelativeLayout) findViewById(IdRes.video_container);
                            this.videoContainer.setBackgroundColor(getResources().getColor(ColorResources.video_background));
                            // Starts small and vertically centred; onPrepared and
                            // onVideoSizeChanged later pass the real dimensions to the view.
                            RelativeLayout.LayoutParams videoLayout = new RelativeLayout.LayoutParams(48, 80);
                            videoLayout.addRule(RelativeLayout.CENTER_VERTICAL);
                            this.videoView = new ResizableVideoView(this, this);
                            this.videoContainer.addView(this.videoView, videoLayout);
                            this.videoView.setZOrderOnTop(true);
                            this.videoView.setOnCompletionListener(this);
                            this.videoView.setOnErrorListener(this);
                            this.videoView.setOnPreparedListener(this);
                            this.videoView.setOnClickListener(this);

                            this.mediaController = new VideoMediaController(this, this);

                            this.mediaController.setAnchorView(this.videoView);
                            this.mediaController.setMediaPlayer(this.videoView);
                            this.videoView.setMediaController(this.mediaController);
                            this.videoView.setVideoURI(videoUri);

                            // Audio focus is requested for the music stream here and released in
                            // onPause and onCompletion.
                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null) {
                                this.audioFocusListener = new VideoAudioFocusListener(this);
                                audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC,
                                        AudioManager.AUDIOFOCUS_GAIN);
                            }
                            contentLoaded = true;
                        } catch (Exception e) {
                            videoLog.error(e);
                        }
                    } else if (videoUri.getHost().indexOf("youtube.com") != -1) {
                        params.put("video type", "youtube");
                        UsageEvent.logEvent("Video Play", params);
                        // The YouTube id is the first value of the "v" query parameter; without
                        // one the activity finishes.
                        List<String> videoID = videoUri.getQueryParameters("v");
                        String id = null;
                        if (videoID != null && !videoID.isEmpty()) {
                            id = videoID.get(0);
                        }

                        if (id == null) {
                            finish();
                        } else {
                            try {
                                // Type 1 tries the YouTube app through the vnd.youtube scheme and
                                // falls through to the browser intent below when no app handles
                                // it. Type 2 opens YouTubePlayerActivity with request 101, so its
                                // active time returns through onActivityResult. Any other value
                                // goes straight to the browser intent.
                                switch (YouTubeHelper.getStartupType()) {
                                    case 1:
                                        try {
                                            Intent youTubeIntent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("vnd.youtube://" + id));
                                            startActivity(youTubeIntent);
                                            return;
                                        } catch (ActivityNotFoundException e) {
                                        }
                                        break;
                                    case 2: {
                                        Intent intent = new Intent(this, YouTubePlayerActivity.class);
                                        intent.putExtra("youtube_video_id", id);
                                        startActivityForResult(intent, 101);
                                        return;
                                    }
                                    default:
                                        break;
                                }
                                startActivity(new Intent(Intent.ACTION_VIEW, videoUri));
                            } catch (Exception e) {
                                videoLog.error(e);
                            }
                        }
                    } else {
                        // Any other host is opened with a view intent. contentLoaded stays false,
                        // so returning here finishes the activity.
                        params.put("video type", "web view");
                        UsageEvent.logEvent("Video Play", params);
                        startActivity(new Intent(Intent.ACTION_VIEW, videoUri));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an external handoff, the user's return to this empty activity closes it.
        if (!this.firstResume && !this.contentLoaded) {
            finish();
        }
        this.firstResume = false;
        // On every resume the forced non-fullscreen flag is cleared and fullscreen is set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            // Id 10 is the loading dialog shown while a video loads; cancelling it is handled by
            // VideoDialogCancelListener.
            case 10:
                dialog = new LoadingDialog(this, StringIds.loading_video);
                dialog.setOnCancelListener(new VideoDialogCancelListener(this));
            break;
        }
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View contentView = getContentView();
        if (contentView != null) {
            contentView.requestLayout();
            contentView.invalidate();
        }
        if (this.webView != null) {
            this.webView.requestLayout();
            this.webView.invalidate();
        }
        // Re-applies the stored video dimensions so the view fits the new screen after rotation.
        if (this.videoView != null)
            this.videoView.setVideoSize(this.videoWidth, this.videoHeight);
    }

    @Override
    protected void onPause() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null && this.audioFocusListener != null) {
            audioManager.abandonAudioFocus(this.audioFocusListener);
        }
        // Audio focus is dropped first; the remaining pause work runs as a VideoPauseTask posted
        // to the main thread.
        this.flipboardManager.postToMain(new VideoPauseTask(this));
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (this.mediaController != null && this.mediaController.isShowing()) {
            this.mediaController.hide();
        }
        // Seconds since onCreate, so 90500 ms gives 90.5.
        float videoDuration = (System.currentTimeMillis() - this.startTime) / 1000.0F;
        if (this.usageTracker != null) {
            if (this.videoUri != null) {
                this.usageTracker.set("sourceURL", this.videoUri.toString());
            }
            // The event is submitted once, with sourceURL when a video was loaded, plus active
            // time and total duration.
            this.usageTracker.activeTime = this.activeTime;
            this.usageTracker.set("totalDuration", Float.valueOf(videoDuration));
            this.usageTracker.submit();
        }
        this.active = false;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Adds up each child's reported active time; finish includes the sum in this
                // activity's own result.
                this.childActiveTime += bundle.getLong("extra_result_active_time", 0L);
            }
        }
    }

    @Override
    final String getPageId() {
        return "item";
    }
}
