/*
 * Hosts an asset-bundled web game in a WebView. The game name arrives in the fragment arguments,
 * and only Virtuescope loads a page, with the current language in the query string and the
 * activity title set. The WebView is configured on creation and is torn down and released in
 * onDestroyView.
 */
package org.pelmezo.beezone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.pelmezo.beezone.settings.LanguageHelper;
import org.pelmezo.beezone.ui.WebViewHelper;

public class VirtuescopeFragment extends Fragment {
    protected static final String DEFAULT_LOCATION = "file:///android_asset/";
    protected WebView gameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_memory, container, false);
        rootView.setKeepScreenOn(true);
        Bundle bundle = this.getArguments();
        // Requires arguments that carry a gameToOpen entry.
        String gameToOpen = bundle.getString("gameToOpen");
        gameView = rootView.findViewById(R.id.memory_game_view);

        // gameView must be assigned first, since setupSettings configures it; subclasses may
        // override setupSettings.
        setupSettings();
        boolean isVirtuescopeSelected="Virtuescope".equals(gameToOpen);
        MainActivity activity = (MainActivity)getActivity();
        if(isVirtuescopeSelected) {
            WebViewHelper.finetuneCache(gameView, activity);
            String url = String.format("%svirtuescope/index.html?hideBackButton=true&language=%s",
                    DEFAULT_LOCATION, getLanguageCode());
            WebViewHelper.setupAlternateCache(gameView, activity);
            gameView.loadUrl(url);
        }
        // Runs for any game name, not only Virtuescope.
        activity.unselectHomeTab();
        if (isVirtuescopeSelected) {
            activity.setTitle(getString(R.string.Virtuescope),true);
        }

        return rootView;
    }

    private String getLanguageCode() {
        return LanguageHelper.INSTANCE.getLanguage();

    }

    protected void setupSettings() {
        WebViewHelper.setupWebview(gameView);
        WebViewHelper.setupDebugging();
    }


    @Override
    public void onDestroyView() {
        gameView.clearHistory();
        gameView.clearCache(true);
        gameView.clearView();
        gameView.destroy();
        // Nulled after destroy so the released WebView is not touched again; the next onCreateView
        // looks up a new one.
        gameView = null;
        super.onDestroyView();
    }
}
