package org.pelmezo.beezone.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.pelmezo.beezone.MainActivity;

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

    public static void setupDebugging() {
    }

    public static void finetuneCache(WebView webView, MainActivity activity) {
    }

    public static void setupAlternateCache(WebView webView, MainActivity activity) {
    }
}
