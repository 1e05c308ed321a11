package org.pelmezo.beezone.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.pelmezo.beezone.BuildConfig;
import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.virtuescope.CacheHelper;

/**
 * Connectivity check and the WebView set-up shared by the web screens.
 */
public class WebViewHelper {

    public static boolean isConnectedToWeb(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void setupWebview(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Web contents can be inspected from a desktop browser in debug builds only.
     */
    public static void setupDebugging() {
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
    }

    /**
     * Online the WebView's own cache follows the HTTP headers; offline it serves what it holds.
     */
    public static void finetuneCache(WebView webView, MainActivity activity) {
        webView.getSettings().setCacheMode(isConnectedToWeb(activity)
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * The page's .m4a requests are answered by CacheHelper from the language's cache folder; any
     * other request, or one CacheHelper can't answer (null), loads as usual.
     */
    public static void setupAlternateCache(WebView webView, MainActivity activity) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return CacheHelper.INSTANCE.cacheM4a(request, activity);
            }
        });
    }
}
