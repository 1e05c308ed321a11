/*
 * Shows the mind gym menu and opens games from it in MindGymWebFragment: each tappable text puts a
 * game name into the fragment's arguments and swaps that fragment into the frame on the back
 * stack. On every view creation it also copies the happytail assets to external storage and then
 * starts a WebServer over that copy, so the copy has to finish first. An IOException from either
 * step is reported with an error toast, and the menu still shows.
 */
package org.pelmezo.beezone.mindgym;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.settings.LanguageHelper;

public class MindGymFragment extends Fragment {

  public static final String GAME_MEMORY = "Memory";
  public static final String GAME_DE_STRESS = "DeStress";

  protected static final String HAPPYTAIL = "happytail";

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {

    Context currentContext = getContext();
    // Loads split-install code and resources into this context before layouts are inflated from
    // them.
    SplitCompat.install(currentContext);
    LanguageHelper.forceLanguageSwitch(Objects.requireNonNull(currentContext));
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_mind_gym, container, false);
    addEmptyClickListener(rootView);
    setTextFonts(rootView);
    // The host must be a MainActivity; a missing activity throws NullPointerException.
    Objects.requireNonNull(((MainActivity) getActivity())).setTitle(getString(2131820743), false);
    ((MainActivity) getActivity()).unselectHomeTab();

    rootView.findViewById(R.id.mind_gym_focus_text)
        .setOnClickListener(view -> openGame(GAME_MEMORY));
    rootView.findViewById(R.id.mind_gym_breath_text)
        .setOnClickListener(view -> openGame(GAME_DE_STRESS));

    try {
      // Source and destination share one name, so the files land in the external files directory
      // under happytail, which the next line points to.
      CopyAssetsToSDHelper.copyAssets(HAPPYTAIL, HAPPYTAIL, currentContext);
      File externalHTMLFilesDir = new File(currentContext.getExternalFilesDir(null), HAPPYTAIL);
      // The constructor starts listening at once; the instance is not kept.
      new WebServer(externalHTMLFilesDir.getAbsolutePath());
    } catch (IOException e){
      FancyToast.makeText(currentContext,
                            String.format(currentContext.getResources().getString(2131820593), HAPPYTAIL),
                            FancyToast.LENGTH_LONG,
                            FancyToast.ERROR,
                            false).show();
    }

    return rootView;
  }

  private void setTextFonts(View rootView) {
    String fontPath = "fonts/Mostardesign - FilsonProRegular.otf";
    Integer[] textViewsToFont = new Integer[] {R.id.mind_gym_head_text,
            R.id.mind_gym_focus_text,
            R.id.mind_gym_breath_text};

    // The font is loaded from assets once and shared by all three views.
    Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), fontPath);

    for (Integer textViewId : textViewsToFont) {
      ((TextView) rootView.findViewById(textViewId)).setTypeface(regularFont);
    }
  }

  // Consumes clicks so they don't reach the fragment behind.
  private void addEmptyClickListener(View rootView) {
    rootView.findViewById(R.id.memory_game_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        return;
      }
    });
  }

  private void openGame(String gameName) {
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    Fragment fragment = new MindGymWebFragment();
    Bundle bundle = new Bundle();
    // The key and value must match what MindGymWebFragment reads: "Memory" or "DeStress".
    bundle.putString("gameToOpen", gameName);
    fragment.setArguments(bundle);

    // Replacing the frame's content and adding a back-stack entry lets Back return to this menu.
    fragmentTransaction.replace(R.id.mind_gym_frame, fragment);
    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }
}
