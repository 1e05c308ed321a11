/*
 * Builds the home grid of nine module buttons, sets asset fonts on its texts and enlarges the
 * icons on wider screens. Each button is wired through BundleAvailability with an action that
 * first refuses to start while the application reports a module install in progress. It then
 * either opens a built-in fragment or asks BundleDownloadHelper to install a split module, passing
 * a callback that starts it. Those callbacks load the module's fragment class by name and replace
 * the content of home_frame, adding the change to the back stack. Deeplink state set from outside
 * is acted on once in onActivityCreated. A back stack listener added on attach restores the home
 * title and tab.
 */
package org.pelmezo.beezone;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.Objects;

import org.pelmezo.beezone.bundles.BundleAvailability;
import org.pelmezo.beezone.bundles.BundleDownloadHelper;

public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";

    /**
     * Set in onCreateView and used by every transaction, title change and error report, so module
     * starts depend on the view having been created first.
     */
    private MainActivity mainActivity;
    private SplitInstallManager splitInstallManager;
    /**
     * Optional item for the next module opened through startDynamicFragment; it is handed over
     * once and then cleared, so DailyFragment and VirtuescopeFragment never receive it.
     */
    private String deeplinkFragmentItem;
    /**
     * Shared by all buttons: fades from full to 70% opacity as click feedback.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.7F);

    /**
     * Codes accepted by setDeeplinkDisplayFragment; deeplinkNavigation acts only on these two.
     */
    static final int DAILY_CHALLENGE = 1;
    public static final int MIND_SPA = 6;

    /**
     * Zero means no pending deeplink, since deeplinkNavigation resets it to 0 after each use.
     */
    private int deeplinkDisplayFragment;
    ProgressBarHandler progressBarHandler;
    /**
     * Kept so that onDetach removes the same listener instance that onAttach added.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        progressBarHandler = ProgressBarHandler.createInstance(rootView);
        mainActivity = (MainActivity) getActivity();

        // Clear the toolbar title
        mainActivity.clearTitle();

        //  Set Fonts to Views
        final TextView tv1 = rootView.findViewById(R.id.home_id);

        //  Set Font property for id text view
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Aclonica-Regular.ttf");
        tv1.setTypeface(tf);

        final TextView tv2 = rootView.findViewById(R.id.home_desc);

        //  Set Font property for description text view
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Mostardesign - FilsonProBook.otf");
        tv2.setTypeface(tf);

        //  Set Font property
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Mostardesign - FilsonProRegular.otf");

        // The width in pixels of the default display picks the icon size tier below.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point sizePoint = new Point();
        display.getSize(sizePoint);
        int screen_width = sizePoint.x;

        int[] textviews = {R.id.menut1, R.id.menut2, R.id.menut3, R.id.menut4, R.id.menut5, R.id.menut6, R.id.menut7, R.id.menut8, R.id.menut9};
        for (int i = 0; i < textviews.length; i++) {
            final TextView tv = rootView.findViewById(textviews[i]);
            tv.setTypeface(tf);
        }

        // Must list the same buttons as the initMainButton calls below; each id here has to exist
        // in fragment_home or findViewById returns null.
        int[] iconviews = {R.id.daily_icon, R.id.virtuescope_icon, R.id.mood_clinic_icon, R.id.mind_gym_icon,
                R.id.mind_lab_icon, R.id.mind_spa_icon, R.id.gratitude_card_icon, R.id.lets_meditate_icon, R.id.home_traffic_control_icon};
        for (int i : iconviews) {
            final Button iconButton = rootView.findViewById(i);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float logicalDensity = metrics.density;
            // Converts dp to pixels rounded up, e.g. at density 2.0 the 84 dp size becomes 168 px.
            int px84 = (int) Math.ceil(84 * logicalDensity);
            int px82 = (int) Math.ceil(82 * logicalDensity);
            int px80 = (int) Math.ceil(80 * logicalDensity);
            // Tiers are checked from widest down: a 1080 px wide screen falls in the second tier
            // and gets 82 dp icons; at 600 px or less the layout's own size is kept.
            if (screen_width > 1200) {
                iconButton.getLayoutParams().height = px84;
                iconButton.getLayoutParams().width = px84;
            } else if (screen_width > 900) {
                iconButton.getLayoutParams().height = px82;
                iconButton.getLayoutParams().width = px82;
            } else if (screen_width > 600) {
                iconButton.getLayoutParams().height = px80;
                iconButton.getLayoutParams().width = px80;
            }
        }

        // Daily challenge and Virtuescope take their own paths; the other seven buttons go through
        // install-then-start. Mind Spa and Traffic Control use method references, which behave the
        // same as the lambdas.
        initMainButton(R.id.daily_icon, rootView, org.pelmezo.beezone.bundles.Bundle.DAILY_CHALLENGE, ()-> initDailyChallenge());
        initMainButton(R.id.mind_gym_icon, rootView, org.pelmezo.beezone.bundles.Bundle.MINDGYM, ()-> initMindGymDynamic());
        initMainButton(R.id.virtuescope_icon, rootView, org.pelmezo.beezone.bundles.Bundle.VIRTUESCOPE, ()-> initVirtuescope(rootView.findViewById(R.id.virtuescope_icon)));
        initMainButton(R.id.mind_spa_icon, rootView, org.pelmezo.beezone.bundles.Bundle.MIND_SPA, this::initMindSpaDynamic);
        initMainButton(R.id.home_traffic_control_icon, rootView, org.pelmezo.beezone.bundles.Bundle.TRAFFIC_CONTROL, this::initTrafficControlDynamic);
        initMainButton(R.id.mind_lab_icon, rootView, org.pelmezo.beezone.bundles.Bundle.MIND_LAB, ()->initMindLabDynamic());
        initMainButton(R.id.mood_clinic_icon, rootView, org.pelmezo.beezone.bundles.Bundle.MOOD_CLINIC, ()->initMoodClinicDynamic());
        initMainButton(R.id.gratitude_card_icon, rootView, org.pelmezo.beezone.bundles.Bundle.GRATITUDE_CARDS, ()->initGratitudeDynamic());
        initMainButton(R.id.lets_meditate_icon, rootView, org.pelmezo.beezone.bundles.Bundle.LETS_MEDITATE, ()->initLetsMeditateDynamic());
        return rootView;
    }

    /**
     * Hands the button and its bundle to BundleAvailability, with a listener that routes the click
     * through initButton so every button gets the same download check.
     */
    private void initMainButton(int mainButtonId, View rootview, org.pelmezo.beezone.bundles.Bundle bundle, Runnable startFunction){
        Button mainButton = rootview.findViewById(mainButtonId);
        BundleAvailability.prepareImageButton(
                bundle,
                mainButton,
                (view) -> initButton(mainButton, startFunction));
    }

    /**
     * Animates and starts only when no module is being installed; otherwise
     * preventStartDuringDownload has already shown the warning.
     */
    private void initButton(Button button, Runnable startFunction) {
         if (!preventStartDuringDownload()) {
            button.startAnimation(buttonClick);
            startFunction.run();
        }
    }
    /**
     * Virtuescope is part of the base app, so it is opened directly with a "gameToOpen" argument,
     * without a split install.
     */
    private void initVirtuescope(Button btn) {
        if (!preventStartDuringDownload()) {
            btn.startAnimation(buttonClick);
            FragmentTransaction fragTransaction = mainActivity.getSupportFragmentManager().beginTransaction();

            VirtuescopeFragment virt_fragment = new VirtuescopeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("gameToOpen", "Virtuescope");
            virt_fragment.setArguments(bundle);

            fragTransaction.replace(R.id.home_frame, virt_fragment);
            fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragTransaction.addToBackStack(null);
            fragTransaction.commit();
        }
    }

    /**
     * Returns true and shows a long warning toast naming the module when BeezoneApplication
     * reports a module install in progress; callers must abort on true. This keeps a second
     * install from starting while the first is running.
     */
    private boolean preventStartDuringDownload() {
        FragmentActivity activity = getActivity();
        org.pelmezo.beezone.bundles.Bundle installingModule = ((BeezoneApplication) activity.getApplication()).getInstallingModule();
        if (installingModule != null) {
            FancyToast.makeText(activity, String.format(activity.getString(R.string.bundle_download_installing),
                    BundleDownloadHelper.getReadableModule(installingModule, activity)),
                    Toast.LENGTH_LONG, FancyToast.WARNING, false).show();
            return true;
        }
        return false;
    }

    /**
     * Each initXxxDynamic method creates the install manager if needed, then passes its bundle and
     * a start callback to installModule, which also gets the activity and the progress bar.
     */
    private void initGratitudeDynamic() {
        initSplitInstallManager();
        org.pelmezo.beezone.bundles.Bundle bundle = org.pelmezo.beezone.bundles.Bundle.GRATITUDE_CARDS;
        BundleDownloadHelper.installModule(bundle, splitInstallManager, () -> startGratitudeCards(),
                mainActivity, progressBarHandler);
    }

    private void startGratitudeCards() {
        String className = "org.pelmezo.gratitudecards.GratitudeFragment";
        startDynamicFragment(className, org.pelmezo.beezone.bundles.Bundle.GRATITUDE_CARDS);
    }

    private void initLetsMeditateDynamic() {
        initSplitInstallManager();
        org.pelmezo.beezone.bundles.Bundle bundle = org.pelmezo.beezone.bundles.Bundle.LETS_MEDITATE;
        BundleDownloadHelper.installModule(bundle, splitInstallManager, () -> startLetsMeditate(),
                mainActivity, progressBarHandler);
    }

    private void startLetsMeditate() {
        String className = "org.pelmezo.letsmeditate.LetsMeditateFragment";
        startDynamicFragment(className, org.pelmezo.beezone.bundles.Bundle.LETS_MEDITATE);
    }

    private void initMoodClinicDynamic() {
        initSplitInstallManager();
        org.pelmezo.beezone.bundles.Bundle bundle = org.pelmezo.beezone.bundles.Bundle.MOOD_CLINIC;
        BundleDownloadHelper.installModule(bundle, splitInstallManager, () -> startMoodClinic(),
                mainActivity, progressBarHandler);
    }

    private void startMoodClinic() {
        String className = "org.pelmezo.moodclinic.MoodClinicFragment";
        startDynamicFragment(className, org.pelmezo.beezone.bundles.Bundle.MOOD_CLINIC);
    }


    private void initMindLabDynamic() {
        initSplitInstallManager();
        org.pelmezo.beezone.bundles.Bundle bundle = org.pelmezo.beezone.bundles.Bundle.MIND_LAB;
        BundleDownloadHelper.installModule(bundle, splitInstallManager, () -> startMindLab(),
                mainActivity, progressBarHandler);
    }

    private void startMindLab() {
        String className = "org.pelmezo.mind_lab.MindLabFragment";
        startDynamicFragment(className, org.pelmezo.beezone.bundles.Bundle.MIND_LAB);
    }


    private void initMindGymDynamic() {
        initSplitInstallManager();
        org.pelmezo.beezone.bundles.Bundle bundle = org.pelmezo.beezone.bundles.Bundle.MINDGYM;
        BundleDownloadHelper.installModule(bundle, splitInstallManager, ()->startMindGym(),
                mainActivity, progressBarHandler);
    }

    void initMindSpaDynamic() {
        initSplitInstallManager();
        org.pelmezo.beezone.bundles.Bundle bundle = org.pelmezo.beezone.bundles.Bundle.MIND_SPA;
        BundleDownloadHelper.installModule(bundle, splitInstallManager, ()->startMindSpa(),
                mainActivity, progressBarHandler);
    }
    private void startMindSpa() {
        String className = "org.pelmezo.mindspa.MindSpaFragment";
        startDynamicFragment(className, org.pelmezo.beezone.bundles.Bundle.MIND_SPA);
    }

    void initTrafficControlDynamic() {
        initSplitInstallManager();
        org.pelmezo.beezone.bundles.Bundle bundle = org.pelmezo.beezone.bundles.Bundle.TRAFFIC_CONTROL;
        BundleDownloadHelper.installModule(bundle, splitInstallManager, ()->startTrafficControl(),
                mainActivity, progressBarHandler);
    }

    private void startTrafficControl() {
        String className = "org.pelmezo.trafficcontrol.TrafficControlFragment";
        startDynamicFragment(className, org.pelmezo.beezone.bundles.Bundle.TRAFFIC_CONTROL);
        // Set after the commit is queued, so the title applies while the Traffic Control fragment
        // is shown.
        mainActivity.clearTitle(getResources().getString(R.string.traffic_control));
    }

    // TODO move to somewhere common
    private void initSplitInstallManager() {
        // Created lazily on the first module request and then reused by every later one.
        if (splitInstallManager == null) {
            splitInstallManager = SplitInstallManagerFactory.create(getContext());
        }
    }

    private void startMindGym() {
        String className = "org.pelmezo.beezone.mindgym.MindGymFragment";
        startDynamicFragment(className, org.pelmezo.beezone.bundles.Bundle.MINDGYM);
    }

    /**
     * Shared start step for the seven downloadable modules: the fragment comes from its class
     * name, since the class sits in a split module.
     */
    private void startDynamicFragment(String className, org.pelmezo.beezone.bundles.Bundle bundle) {
        // Start the actual module
        try {
            // Uses the public no-argument constructor; a missing class, a non-public constructor
            // or an abstract class lands in the catch below.
            Fragment fragment = (Fragment) Class.forName(className).newInstance();
            // The deeplink item is attached as argument DEEPLINK_INTERNAL_ITEM to this one
            // fragment and then cleared, so a later start gets no arguments.
            if (deeplinkFragmentItem != null) {
                Bundle args = new Bundle();
                args.putSerializable("DEEPLINK_INTERNAL_ITEM", deeplinkFragmentItem);
                fragment.setArguments(args);
                deeplinkFragmentItem = null;
            }
            FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.home_frame, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (IllegalAccessException | ClassNotFoundException | java.lang.InstantiationException e) {
            String name = bundle.getName();
            String message = "Could not initialize " + name;
            BundleDownloadHelper.reportModuleStartFail(mainActivity, e, message,
                    String.format(mainActivity.getString(R.string.module_cannot_start), name), TAG);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the activity exists, so setters called before this point decide which module
        // opens at once.
        deeplinkNavigation();
    }

    /**
     * Only DAILY_CHALLENGE (1) and MIND_SPA (6) are handled. The unset value 0 and any other value
     * leave the home screen as it is. The value is followed once and then cleared, so a later
     * view of this page stays on home.
     */
    public void deeplinkNavigation() {
        // Open the module requested through the Deeplink
        switch (deeplinkDisplayFragment) {
            case DAILY_CHALLENGE:
                initDailyChallenge();
                break;
            case MIND_SPA:
                // Daily challenge checks for a running download inside initDailyChallenge, so only
                // Mind Spa needs the check here.
                if (!preventStartDuringDownload()) {
                    initMindSpaDynamic();
                }
                break;
            default:
                break;
        }
        deeplinkDisplayFragment = 0;
    }

    private void initDailyChallenge() {
        initSplitInstallManager();
        // The check sits here as well as in initButton, because the deeplink path calls this
        // method directly.
        if (!preventStartDuringDownload()) {
            org.pelmezo.beezone.bundles.Bundle bundle = org.pelmezo.beezone.bundles.Bundle.DAILY_CHALLENGE;
            BundleDownloadHelper.installModule(bundle, splitInstallManager,
                    () -> activateDailyChallenge(), mainActivity, progressBarHandler);
        }
    }

    /**
     * Install callback for the daily challenge; it returns without action when the fragment has no
     * view, for example if the install ends after the view was destroyed.
     */
    void activateDailyChallenge() {
        View rootView = getView();
        if (rootView == null) return;

        final Button btn = rootView.findViewById(R.id.daily_icon);
        btn.startAnimation(buttonClick);

        FragmentTransaction fragTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
        try {
            // Loaded by name like the other modules, but without deeplink arguments, and with its
            // own error message.
            Fragment fragment = (Fragment) Class.forName("org.pelmezo.beezone.dailychallenge.DailyFragment").newInstance();
            fragTransaction.replace(R.id.home_frame, fragment);
            fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragTransaction.addToBackStack(null);
            fragTransaction.commit();
        } catch (IllegalAccessException | ClassNotFoundException | java.lang.InstantiationException e) {
            String message = "activateDailyChallenge: Could not initialize daily challenge";
            BundleDownloadHelper.reportModuleStartFail(mainActivity, e, message,
                    String.format(mainActivity.getString(
                            R.string.module_cannot_start), org.pelmezo.beezone.bundles.Bundle.DAILY_CHALLENGE.getName()), TAG);
        }
    }


    /**
     * Registered on every attach and removed on detach. When the back stack empties while tab 0 is
     * selected, the home title and home tab are restored.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // Acts only when this fragment is attached, tab 0 is current and nothing is left
                // on the back stack, for example after Back pops the last module fragment.
                if (getFragmentManager() != null && mainActivity.getTabIndex() == 0 && getFragmentManager().getBackStackEntryCount() == 0) {
                    mainActivity.clearTitle();
                    mainActivity.selectHomeTab();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Removes the listener before the fragment leaves its activity, so it no longer fires.
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDetach();
    }


    /**
     * Takes effect only if deeplinkNavigation runs afterwards, either from onActivityCreated or by
     * a direct call.
     */
    void setDeeplinkDisplayFragment(int deeplinkFragment) {
        deeplinkDisplayFragment = deeplinkFragment;
    }

    /**
     * Stored until the next startDynamicFragment call, which passes it on and clears it.
     */
    public void setDeeplinkFragmentItem(String deeplinkFragmentItem) {
        this.deeplinkFragmentItem = deeplinkFragmentItem;
    }
}
