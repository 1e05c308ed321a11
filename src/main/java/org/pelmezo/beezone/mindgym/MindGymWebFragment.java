/*
 * Hosts one game in a WebView chosen by the "gameToOpen" argument. The memory and breathing games
 * load bundled HTML from assets with the app language as a query parameter, while "happytail"
 * loads the local WebServer. Any failure during setup is only logged, and the inflated view is
 * returned either way. The WebView is destroyed together with the fragment.
 */
package org.pelmezo.beezone.mindgym;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitcompat.SplitCompat;

import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.settings.LanguageHelper;
import org.pelmezo.beezone.ui.WebViewHelper;

public class MindGymWebFragment extends Fragment {

  protected static final String DEFAULT_LOCATION = "file:///android_asset/";
  private static final String TAG = "MindGymWebFragment";
  protected WebView gameView;

  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    SplitCompat.install(getContext());
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_web_mindgym, container, false);
    try {
      String gameToOpen = getArguments().getString("gameToOpen");
      // Must be assigned before setupSettings and the loads, which all use it.
      gameView = rootView.findViewById(R.id.memory_game_view);
      setupSettings();
      boolean isMemoryGameToOpen = MindGymFragment.GAME_MEMORY.equals(gameToOpen);
      boolean isBreathGameToOpen = MindGymFragment.GAME_DE_STRESS.equals(gameToOpen);
      boolean isHappyTailToOpen = MindGymFragment.HAPPYTAIL.equals(gameToOpen);
      if (isMemoryGameToOpen) {
        loadGameWithLanguage("memory/memory.html");
      } else if (isBreathGameToOpen) {
        loadGameWithLanguage("breathe/breathing.html");
      } else if (isHappyTailToOpen) {
        // Port 18181 matches the one WebServer binds to.
        this.gameView.loadUrl("http://localhost:18181");
      }
      MainActivity activity = ((MainActivity) getActivity());
      activity.unselectHomeTab();
      // The title is set only for the bundled games; happytail keeps the current title.
      if (isMemoryGameToOpen || isBreathGameToOpen) {
        activity.setTitle(getString(2131820743), false);
      }
    }
    catch (Exception e) {
      Log.e(TAG, "Cannot initializa game", e);
    }

    return rootView;
  }

  protected void setupSettings() {
    WebViewHelper.setupWebview(this.gameView);
    // Lets game audio start without a tap.
    this.gameView.getSettings().setMediaPlaybackRequiresUserGesture(false);
  }

  private String getLanguageCode() {
    return LanguageHelper.INSTANCE.getLanguage();
  }

  private void loadGameWithLanguage(String relativeFilePath) {
    this.gameView.loadUrl(DEFAULT_LOCATION +
                          String.format("%s?language=%s", relativeFilePath, getLanguageCode()));
  }

  @Override
  public void onDestroy() {
    this.gameView.destroy();
    this.gameView = null;

    super.onDestroy();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Installing on attach makes split resources available before onCreateView runs.
    SplitCompat.install(context);
  }

}
