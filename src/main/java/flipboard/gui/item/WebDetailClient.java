/*
 * Web view client that links the detail view's loading indicator to page loads. It shows the
 * indicator on a page start while the view is loading, and hides it on finish or error. Resource
 * loads and URL overriding defer to the base client.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import flipboard.util.BaseWebViewClient;

final class WebDetailClient extends BaseWebViewClient {
	    final WebDetailView detail;

	    WebDetailClient(WebDetailView d, Context c) {
	        super(c);
	        this.detail = d;
	    }

	    @Override
	    public final void onLoadResource(WebView view, String url) {
	        super.onLoadResource(view, url);
	    }

	    @Override
	    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
	        return super.shouldOverrideUrlLoading(view, url);
	    }

	    @Override
	    public final void onPageStarted(WebView view, String url, Bitmap icon) {
	        super.onPageStarted(view, url, icon);
	        // The loading flag is cleared by hideLoadingIndicator, so page starts after the first
	        // finished load do not show the indicator again.
	        if (detail.loading) {
		        detail.service.assertUiThread("WebDetailView:showLoadingIndicator");
		        // The fade-in runs only when the view is visible in the pager. The indicator
		        // becomes visible either way.
		        if (detail.isVisibleInPager()) {
			        Animation fadeIn = AnimationUtils.loadAnimation(detail.getContext(), android.R.anim.fade_in);
			        detail.loadingIndicator.startAnimation(fadeIn);
		        }
		        detail.loadingIndicator.setVisibility(View.VISIBLE);
	        }
	    }

	    @Override
	    public final void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	        detail.hideLoadingIndicator();
	    }

	    @Override
	    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        super.onReceivedError(view, errorCode, description, failingUrl);
	        detail.hideLoadingIndicator();
	    }
	}
