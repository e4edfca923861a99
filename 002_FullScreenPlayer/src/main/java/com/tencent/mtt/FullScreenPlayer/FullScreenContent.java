/*
 * Hosts a single engine web view inside a FrameLayout and passes most browser operations through
 * to it. The constructor creates the view through the WebViewWrapper singleton and configures its
 * clients and settings. If the wrapper is not initialised or creation fails, webView stays null
 * and the layout is empty. Most methods check for that and return false, 0, null or a (0,0) point.
 * The shared handler carries the delayed audio replay that dispatchWindowVisibilityChanged posts,
 * and destroy drains it before tearing the web view down.
 */
package com.tencent.mtt.FullScreenPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.IntentUtils;
import com.tencent.mtt.fullscreenframework.utils.QBHelp;
import com.tencent.mtt.fullscreenframework.utils.WebViewWrapper;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.extension.proxy.X5ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.DownloadListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5ScrollListener;
import com.tencent.smtt.export.external.interfaces.IX5WebBackForwardListClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebHistoryItem;
import com.tencent.smtt.export.external.interfaces.IX5WebSettings;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.IX5WebViewClient;
import com.tencent.smtt.export.external.proxy.X5ProxyWebChromeClient;
import com.tencent.smtt.export.external.proxy.X5ProxyWebViewClient;

import java.io.File;
import java.util.Map;

public class FullScreenContent extends FrameLayout
{

	/**
	 * Stays null when WebViewWrapper is not initialised or creatWebView returns null; every
	 * null-guarded method then does nothing.
	 */
	private IX5WebViewBase webView = null;
	private Context context;
	/**
	 * Holds only the delayed audio-replay runnable; destroy removes everything queued on it so
	 * that runnable cannot reach a destroyed web view.
	 */
	private Handler handler = new Handler();
	/**
	 * Attached in createWebView before setup; it answers true for every over-scroll report,
	 * whatever the offsets and ranges.
	 */
	private IX5ScrollListener scrollListener = new IX5ScrollListener()
	{

		@Override
		public boolean onOverScroll(int scrollX, int scrollY, int clampedX, int clampedY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
				int maxOverScrollY, boolean isTouchEvent)
		{
			return true;
		}

	};

	/**
	 * Delegates with useSurface false, so createWebView never sends the useSurfaceView request.
	 */
	public FullScreenContent(Context context, IX5WebSettings webviewSetting)
	{
		this(context, webviewSetting, false);
	}

	/**
	 * All creation happens here; callers should check getWebView() for null, because failed
	 * creation throws nothing.
	 */
	public FullScreenContent(Context context, IX5WebSettings webviewSetting, boolean useSurface)
	{
		super(context);
		this.context = context;
		createWebView(context, webviewSetting, useSurface);
	}

	/**
	 * The settings copied from webviewSetting are JavaScript, file access and password saving.
	 * With no source settings all three are enabled, and geolocation is enabled in both cases.
	 */
	private void setupWebView(Context context, IX5WebSettings webviewSetting)
	{
		((IX5WebViewExtension) webView).setWebBackForwardListClient(new IX5WebBackForwardListClient()
		{

			@Override
			public void onIndexChanged(IX5WebHistoryItem item, int index)
			{

			}

			@Override
			public void onNewHistoryItem(IX5WebHistoryItem item)
			{

			}

			@Override
			public void onRemoveHistoryItem(IX5WebHistoryItem item)
			{

			}

		});
		// Wraps the wrapper's chrome client in a proxy: progress updates are dropped, and
		// geolocation prompts go to the wrapped client unchanged.
		IX5WebChromeClient webChromeClient = WebViewWrapper.getInstance().createWebChromeClient();

		webView.setWebChromeClient(new X5ProxyWebChromeClient(webChromeClient)
		{
			@Override
			public void onProgressChanged(IX5WebViewBase webview, int progress)
			{

			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback)
			{
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

		});

		// In this proxy the plain page start and finish callbacks move focus to the web view's own
		// view so key input reaches the page. The overloads that take a URL type do nothing.
		// Returning false from shouldOverrideUrlLoading lets the web view load every navigation
		// itself.
		IX5WebViewClient webViewClient = WebViewWrapper.getInstance().createWebViewClient();
		webView.setWebViewClient(new X5ProxyWebViewClient(webViewClient)
		{

			@Override
			public void onPageFinished(IX5WebViewBase webview, String url)
			{
				webView.getView().requestFocus();
			}

			@Override
			public void onPageFinished(IX5WebViewBase webview, int webViewUrlType, int unused, String url)
			{

			}

			@Override
			public void onPageStarted(IX5WebViewBase webview, String url, Bitmap icon)
			{
				webView.getView().requestFocus();
			}

			@Override
			public void onPageStarted(IX5WebViewBase webview, int webViewUrlType, int unused, String url, Bitmap icon)
			{

			}

			@Override
			public boolean shouldOverrideUrlLoading(IX5WebViewBase webView, String url)
			{

				return false;
			}

		});

		// Answers null to every misc callback it receives.
		ProxyWebViewClientExtension webViewClientExt = new ProxyWebViewClientExtension()
		{
			@Override
			public Object onMiscCallBack(String method, Bundle args)
			{
				return null;
			}
		};

		webView.getX5WebViewExtension().setWebViewClientExtension(webViewClientExt);

		// Wraps the engine's own client extension; scroll changes, first paint and ad-filter
		// reports are ignored, and both misc callback forms answer null.
		IX5WebViewClientExtension engineWebViewClientExt = WebViewWrapper.getInstance().createWebViewClientExtension();
		X5ProxyWebViewClientExtension proxyWebClientExt = new X5ProxyWebViewClientExtension(engineWebViewClientExt)
		{
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt)
			{
			}

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt, View view)
			{
			}

			@Override
			public Object onMiscCallBack(String method, Bundle args)
			{
				return null;
			}

			@Override
			public Object onMiscCallBack(String method, Bundle args, Object arg1, Object arg2, Object arg3, Object arg4)
			{
				return null;
			}

			@Override
			public void didFirstVisuallyNonEmptyPaint()
			{
			}

			@Override
			public void onReportAdFilterInfo(int markCount, int divCount, String detailInfo, boolean isMainFrame)
			{
			}
			
		};
		webView.getX5WebViewExtension().setWebViewClientExtension(proxyWebClientExt);
		
		// Completion of back/forward steps is ignored.
		webView.getX5WebViewExtension().setWebChromeClientExtension(new ProxyWebChromeClientExtension(){
			@Override
			public void onBackforwardFinished(int steps){

			}
		});

		// These settings apply whatever the caller passes. Media may start without a user gesture,
		// which the scripted audio play in dispatchWindowVisibilityChanged relies on.
		IX5WebSettings websetting = webView.getSettings();
		websetting.setMediaPlaybackRequiresUserGesture(false);
		websetting.setSupportZoom(true);
		websetting.setBuiltInZoomControls(true);
		websetting.setUseWideViewPort(true);
		websetting.setSupportMultipleWindows(false);
		websetting.setLoadWithOverviewMode(true);

		// App cache, databases and DOM storage are all on, and the app cache size limit set below
		// is Long.MAX_VALUE.
		websetting.setAppCacheEnabled(true);
		websetting.setDatabaseEnabled(true);
		websetting.setDomStorageEnabled(true);

		// Only JavaScript, file access and password saving follow the caller's settings;
		// geolocation is forced on in both branches.
		if (webviewSetting != null)
		{
			websetting.setJavaScriptEnabled(webviewSetting.getJavaScriptEnabled());

			websetting.setAllowFileAccess(webviewSetting.getAllowFileAccess());

			websetting.setGeolocationEnabled(true);
			websetting.setSavePassword(webviewSetting.getSavePassword());
		}else{
			websetting.setJavaScriptEnabled(true);

			websetting.setAllowFileAccess(true);

			websetting.setGeolocationEnabled(true);
			websetting.setSavePassword(true);
		}


		websetting.setAppCacheMaxSize(Long.MAX_VALUE);

		websetting.setPluginState(IX5WebSettings.PluginState.ON_DEMAND);

		websetting.setRenderPriority(IX5WebSettings.RenderPriority.HIGH);

	}

	/**
	 * Order matters: the scroll listener and setupWebView both need a non-null webView. The
	 * surface request comes before the view is attached, and attaching comes last.
	 */
	private void createWebView(Context context, IX5WebSettings webviewSetting, boolean useSurface)
	{
		// Without an initialised wrapper nothing is created and every later call on this layout
		// falls through its null check.
		if (WebViewWrapper.getInstance().isInited())
		{
			webView = WebViewWrapper.getInstance().creatWebView(context);
			if (webView != null)
			{
				((IX5WebViewExtension) webView).setScrollListener(scrollListener);

				setupWebView(context, webviewSetting);

				setBackgroundColor(Color.WHITE);
				if (useSurface)
				{
					try
					{
						Bundle bundle = new Bundle();
						// The request carries a transparent colour in the bundle; any exception is
						// swallowed, so the web view keeps its default rendering.
						bundle.putInt("color", Color.TRANSPARENT);
						WebViewWrapper.getInstance().invokeMiscMethod(webView, "useSurfaceView", bundle);
					} catch (Exception e)
					{

					}
				}

				// A web view whose getView() is null is kept in webView but never added to this
				// layout.
				View webViewContent = webView.getView();
				if (webViewContent != null)
				{
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					webViewContent.setLayoutParams(lp);
					addView(webViewContent, lp);
					// Focusable in touch mode so the requestFocus calls in the page callbacks
					// still take effect after touch input.
					webViewContent.setFocusableInTouchMode(true);
				}
			}
		}
	}

	/**
	 * Passes the caller's bitmap and runnable straight to the wrapper; when webView is null
	 * nothing happens and this method never runs the runnable.
	 */
	void takeSnapshot(Bitmap bitmap, Runnable onSnapshotFinishedRunnable)
	{
		WebViewWrapper helper = WebViewWrapper.getInstance();
		if (helper != null && webView != null)
		{
			helper.snapshotVisibleWithBitmap(webView, bitmap, false, false, false, 0.1f, 0.1f, onSnapshotFinishedRunnable);
		}
	}

	/**
	 * Picks a free ".mht" name in directoryPath from the page title, with "%" removed. An empty
	 * title starts from "(1).mht". If the chosen file exists, the loop tries title + "(1)", "(2)"
	 * and so on, e.g. "News.mht" taken, then "News(1).mht". Only failure is reported through
	 * message (arg1 = 0). The second request below starts at once, whatever the archive outcome.
	 */
	void saveOfflinePage(String directoryPath, final Message message)
	{
		String title = getTitle();
		
		String mhtName = FileUtils.renameFileIfExist(directoryPath, title + (TextUtils.isEmpty(title) ? "(1)" : "") + ".mht");
		mhtName = mhtName.replaceAll("%", "");

		File file = new File(directoryPath, mhtName);
		int index = 1;
		while(file.exists()){
			String tail = "(" + index + ")";
			mhtName = FileUtils.renameFileIfExist(directoryPath, title + tail + ".mht");
			mhtName = mhtName.replaceAll("%", "");
			file = new File(directoryPath, mhtName);
			index ++;
		}
		
		
		// The full path is built here because the callback below needs it as a final value.
		final String filePath = directoryPath + File.separator + mhtName;
		
		// Result handler for the saved file: the engine hands it the file's name, or null on failure
		webView.saveWebArchive(filePath, false, new ValueCallback<String>()
		{
			@Override
			public void onReceiveValue(String s)
			{
				if (s != null)
				{
					try
					{
						// On success the saved path goes out as a cmd parameter with the current
						// URL; any Throwable from opening it is ignored, and message is not sent
						// on this path.
						String packageName = context.getApplicationInfo().packageName;
						IntentUtils.openUrlInQQBrowserWithReport(context, webView.getUrl(), "BDTT6", packageName, "8", "cmd=saveofflinepage,path=" + filePath);
					} catch (Throwable t)
					{
					}
				} else
				{
					message.arg1 = 0;
					message.sendToTarget();
				}
			}
		});

		// Runs alongside the archive save; a non-null callback value starts a separate save of the
		// current URL through QBHelp and records a behaviour statistic.
		QBHelp.getInstance(context).enableQBForSaveDynamicOfflinePage(context, new ValueCallback<String>()
		{
			@Override
			public void onReceiveValue(String value)
			{
				if (value != null)
				{
					QBHelp.getInstance(context).startQBToSaveOfflinePage(context, getUrl(), "", "72", "windowType=1,lightWindowType=1001");
					QBHelp.getInstance(context).userBehaviorStatistics("BWPS3");
				}
			}
		});
	}

	/**
	 * Requires both webView and its extension; without either, active and deactive do nothing.
	 */
	public void active()
	{
		if (webView != null && webView.getX5WebViewExtension() != null)
		{
			webView.getX5WebViewExtension().active();
		}
	}

	public boolean canGoBack()
	{
		return webView != null ? webView.canGoBack() : false;
	}

	public boolean canGoForward()
	{
		return (webView != null) ? webView.canGoForward() : false;
	}

	public void deactive()
	{
		if (webView != null && webView.getX5WebViewExtension() != null)
		{
			webView.getX5WebViewExtension().deactive();
		}
	}

	/**
	 * The handler is cleared first so the delayed audio play cannot run after destroy. The view is
	 * removed only while this layout is still its parent, then the web view is destroyed.
	 */
	public void destroy()
	{
		handler.removeCallbacksAndMessages(null);
		if (webView != null)
		{
			if (webView.getView() != null)
			{
				if ( webView.getView().getParent() == this)
				{
					removeView(webView.getView());
				}
			}
			webView.destroy();
		}
	}
	
	/**
	 * On becoming visible the web view resumes, and one second later, if this layout is still
	 * shown, a script plays the page's first audio element. On any other visibility the web view
	 * pauses, its audio is paused, and the same element is paused by script.
	 */
	@Override
	public void dispatchWindowVisibilityChanged(int visibility)
	{
		super.dispatchWindowVisibilityChanged(visibility);
		if (webView == null)
		{
			return;
		}
		if (visibility == View.VISIBLE)
		{
			webView.onResume();
			handler.postDelayed(new Runnable(){
				@Override
				public void run()
				{
					if(isShown()){
						webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].play();");
					}
				}
			}, 1000);
		} else
		{
			webView.onPause();
			webView.getX5WebViewExtension().pauseAudio();
			webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].pause();");
		}
	}

	public void enterSelectionMode(boolean selectionMode)
	{
		if (webView != null && webView.getX5WebViewExtension() != null)
		{
			webView.getX5WebViewExtension().enterSelectionMode(selectionMode);
		}
	}

	public int getContentHeight()
	{
		return webView != null ? webView.getContentHeight() : 0;
	}

	public String getFocusCandidateText()
	{
		return (webView != null && webView.getX5WebViewExtension() != null) ? webView
				.getX5WebViewExtension().getFocusCandidateText() : null;

	}

	/**
	 * Failures from the extension are logged and turned into null, like a missing web view.
	 */
	public IX5WebHistoryItem getHistoryItem(int i)
	{
		if (webView != null && webView.getX5WebViewExtension() != null)
		{
			try
			{
				return webView.getX5WebViewExtension().getHistoryItem(i);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	public IX5WebViewBase.HitTestResult getHitTestResult()
	{
		return webView != null ? webView.getHitTestResult() : null;
	}

	/**
	 * Returns 0 before layout or without a view; pageUp and pageDown use this value as their page
	 * distance.
	 */
	public int getHostHeight()
	{
		if (webView != null)
		{
			View view = webView.getView();
			if (view != null)
			{
				return view.getHeight();
			}
		}

		return 0;
	}

	/**
	 * Returns 0 before layout or without a view.
	 */
	public int getHostWidth()
	{
		if (webView != null)
		{
			View view = webView.getView();
			if (view != null)
			{
				return view.getWidth();
			}
		}

		return 0;
	}

	public String getOriginUrl()
	{
		return webView != null ? webView.getOriginalUrl() : null;
	}
	
	public IX5WebSettings getSettings()
	{
		return webView!= null?webView.getSettings(): null;
	}

	/**
	 * Unlike the other getters there is no null check here; getWebView() may hand null to the
	 * wrapper.
	 */
	public IX5WebSettingsExtension getSettingsExtension(){
		return WebViewWrapper.getInstance().getSettingsExtension(getWebView());
	}
	
	/**
	 * Both a missing extension and a failed query give (0,0), which callers cannot tell apart from
	 * a real press at the origin.
	 */
	public Point getSinglePressPoint()
	{
		if (webView != null && webView.getX5WebViewExtension() != null)
		{
			try
			{
				return webView.getX5WebViewExtension().getSinglePressPoint();
			} catch (Exception e)
			{
				
			}
		}
		
		return new Point(0, 0);
	}

	public String getTitle()
	{
		return webView != null ? webView.getTitle() : null;
	}

	public String getUrl()
	{
		return webView != null ? webView.getUrl() : null;
	}

	public View getView()
	{
		return webView != null ? webView.getView() : null;
	}

	public IX5WebViewBase getWebView()
	{
		return webView;
	}

	public void goBack()
	{
		if (webView != null)
		{
			webView.goBack();
		}
	}

	public void goForward()
	{
		if (webView != null)
		{
			webView.goForward();
		}
	}

	public boolean inputNodeIsPasswordType()
	{
		return webView != null && webView.getX5WebViewExtension() != null ? webView
				.getX5WebViewExtension().inputNodeIsPasswordType() : false;
	}

	public boolean isActive()
	{
		return webView != null && webView.getX5WebViewExtension() != null ? webView
				.getX5WebViewExtension().isActive() : false;
	}

	/**
	 * Exceptions from the extension are swallowed, so leaving selection mode never fails for the
	 * caller.
	 */
	public void leaveSelectionMode()
	{
		if (webView != null && webView.getX5WebViewExtension() != null)
		{
			try
			{
				webView.getX5WebViewExtension().leaveSelectionMode();
			} catch (Exception e)
			{
			}
		}
	}

	/**
	 * Both loadUrl overloads do nothing when no web view exists.
	 */
	public void loadUrl(String url)
	{
 
		if (webView != null)
		{
				webView.loadUrl(url);
		}
	}

	public void loadUrl(String url, Map<String, String> map)
	{
		if (webView != null)
		{
			webView.loadUrl(url, map);
		}
	}

	/**
	 * Returns true only when the back press was used to go back in history; false tells the caller
	 * to handle it, including when no web view exists.
	 */
	public boolean onBackEvent()
	{
		boolean bRet = false;

		if (null != webView)
		{
			if (webView.canGoBack())
			{
				webView.goBack();
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Scrolls by the host view's height, so with a host height of 0 the page distance passed is 0.
	 */
	public void pageDown(boolean animation)
	{
		if (webView != null)
		{
			webView.pageDown(animation, getHostHeight());
		}
	}

	public void pageUp(boolean animation)
	{
		if (webView != null)
		{
			webView.pageUp(animation, getHostHeight());
		}
	}

	public void pasteText(CharSequence text)
	{
		if (webView != null && webView.getX5WebViewExtension() != null)
		{
			webView.getX5WebViewExtension().pasteText(text);
		}
	}

	public void reload()
	{
		if (webView != null)
		{
			webView.reload();
		}
	}

	/**
	 * The index goes to the extension unchecked; nothing happens without a web view or extension.
	 */
	public void removeHistoryItem(int index)
	{
		if (webView != null && webView.getX5WebViewExtension() != null)
		{
			webView.getX5WebViewExtension().removeHistoryItem(index);
		}
	}

	public void setDownloadListener(DownloadListener listener)
	{
		if (webView != null)
		{
			webView.setDownloadListener(listener);
		}
	}

	public void setVerticalTrackDrawable(Drawable drawable)
	{
		if (webView != null && webView.getX5WebViewExtension() != null)
		{
			webView.getX5WebViewExtension().setVerticalTrackDrawable(drawable);
		}
	}

}
