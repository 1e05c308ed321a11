/*
 * Shows the user's favourite tracks as one list grouped under a header per feature module, and
 * opens the tapped track's player fragment from an on-demand module. onCreateView takes the
 * favourite ids from MainActivity and builds the list. For each id, a finder class loaded by
 * reflection from an installed split module fills that module's item list. The merged list, with a
 * header before each non-empty group, backs the adapter. A tap reflectively creates the module's
 * fragment and puts it on the back stack. When that stack empties again on the favourites tab, a
 * back-stack listener clears the title and rebuilds this fragment's view.
 */
package org.pelmezo.beezone;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.pelmezo.beezone.bundles.BundleDownloadHelper;
import org.pelmezo.beezone.ui.FontFactory;

public class FavouritesFragment extends Fragment {

    private static final String TAG = "FavouritesFragment";

    /**
     * Assigned in onCreateView, not onAttach, yet the back-stack listener registered in onAttach
     * reads it.
     */
    private MainActivity mainActivity;

    private View fragmentFavouritesView;
    /**
     * Shared by the list building and the click listener to check which split modules are
     * installed; see initSplitInstallManager.
     */
    private SplitInstallManager splitInstallManager;
    /**
     * Favourite ids in the order MainActivity returns them; re-read on every onCreateView, so a
     * rebuilt view shows current favourites.
     */
    private List<Integer> favoriteMusicIds;
    /**
     * The same list instance handed to the adapter, so the click listener can look up a row by its
     * list position; it holds header items as well as tracks.
     */
    private List<FavoritesItem> favoriteItemsArrayList;
    /**
     * Kept in a field so onDetach can remove the exact listener instance added in onAttach.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Created lazily and only once, because both onCreateView and fillFavoriteItemsArrayList need
     * it and either may run first.
     */
    private void initSplitInstallManager() {
        if (splitInstallManager == null) {
            splitInstallManager = SplitInstallManagerFactory.create(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initSplitInstallManager();

        View fragmentView = inflater.inflate(R.layout.fragment_favourites, container, false);
        fragmentFavouritesView = fragmentView;

        //retrieve user favorites
        mainActivity = (MainActivity) getActivity();
        // Casts the host activity, so this fragment only works inside MainActivity.
        favoriteMusicIds = mainActivity.getFavoritesMusicList();

        //Initialize the list view
        ListView listView = initListView(fragmentView);

        //Open the module of the music
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FavoritesItem item = favoriteItemsArrayList.get(position);
            int musicId = item.getMusicId();
            // Header rows are not tappable; the click is ignored before any bundle is built.
            if (item.isSection()) {
                return;
            }
            String musicSection = item.getMusicSection();

            Bundle songBundle = new Bundle();
            Resources resources = getContext().getResources();
            // A branch opens only when the row's section string matches the module's title
            // resource and that module is installed.
            if (resources.getString(R.string.mind_spa).equals(musicSection) &&
                    BundleDownloadHelper.isMindSpaInstalled(splitInstallManager)) {
                // Every player fragment gets its arguments through the same keys: title resource
                // id under "musicToOpen" and track id under "musicIdToOpen".
                songBundle.putInt("musicToOpen", item.getTitleId());
                songBundle.putInt("musicIdToOpen", musicId);
                tryCatchFragmentStart(songBundle,
                        org.pelmezo.beezone.bundles.Bundle.MIND_SPA,
                        "org.pelmezo.mindspa.MindSpaMusicFragment");


            } else if (resources.getString(R.string.title_letsmeditate).equals(musicSection) &&
                    BundleDownloadHelper.isLetsMeditateInstalled(splitInstallManager)) {
                songBundle.putInt("musicToOpen", item.getTitleId());
                songBundle.putInt("musicIdToOpen", musicId);
                // Let's Meditate also needs a step label, which here is just the module's title
                // text.
                songBundle.putString("stepNumberString", mainActivity.getString(R.string.title_letsmeditate));
                tryCatchFragmentStart(songBundle,
                        org.pelmezo.beezone.bundles.Bundle.LETS_MEDITATE,
                        "org.pelmezo.letsmeditate.LetsMeditateMusicFragment");


            } else if (resources.getString(R.string.mind_lab).equals(musicSection) &&
                    BundleDownloadHelper.isMindLabInstalled(splitInstallManager)) {
                try {
                    // Mind Lab items do not supply the ids to open, so the module's own finder is
                    // created here to resolve them.
                    FavouriteMusicFinder mindLabTypeFindService = (FavouriteMusicFinder) Class.forName("org.pelmezo.mind_lab.MusicConstants").newInstance();
                    // findById returns a pair: first is the title resource id, second is the
                    // description resource id, both passed on as arguments.
                    Pair<Integer, Integer> musicAndDescIds = mindLabTypeFindService.findById(musicId);
                    int titleId = musicAndDescIds.first;
                    int descId = musicAndDescIds.second;
                    songBundle.putInt("musicToOpen", titleId);
                    songBundle.putInt("musicIdToOpen", musicId);
                    songBundle.putInt("musicDesc", descId);
                    // Called directly, not through tryCatchFragmentStart, so the single catch
                    // below covers failures of both the finder and the fragment class.
                    startFragmentByClass(songBundle, "org.pelmezo.mind_lab.MindLabMusicFragment");

                } catch (java.lang.InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                    BundleDownloadHelper.reportModuleStartFail(mainActivity, e, "favourites: Could not initialize mind lab",
                            String.format(mainActivity.getString(R.string.module_cannot_start), org.pelmezo.beezone.bundles.Bundle.MIND_LAB.getName()),
                            "FavouritesFragment");
                }

            } else {
                // Reached for any section not matched above or whose module check failed; it opens
                // only when Mood Clinic is installed, otherwise the tap does nothing.
                if (BundleDownloadHelper.isMoodClinicInstalled(splitInstallManager)) {
                    songBundle.putInt("musicToOpen", item.getTitleId());
                    songBundle.putInt("musicIdToOpen", musicId);
                    tryCatchFragmentStart(songBundle,
                            org.pelmezo.beezone.bundles.Bundle.MOOD_CLINIC,
                            "org.pelmezo.moodclinic.MoodClinicMusicFragment");


                }
            }
        });

        return fragmentFavouritesView;
    }

    /**
     * Wraps startFragmentByClass so a module whose classes cannot be loaded or instantiated is
     * reported with its name, rather than throwing out of the click listener.
     */
    private void tryCatchFragmentStart(Bundle songBundle, org.pelmezo.beezone.bundles.Bundle module, String musicFragment) {
        try {
            startFragmentByClass(songBundle, musicFragment);
        } catch (java.lang.InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            BundleDownloadHelper.reportModuleStartFail(mainActivity, e, "favourites: Could not initialize " + module.getName(),
                    String.format(mainActivity.getString(R.string.module_cannot_start), module.getName()),
                    "FavouritesFragment");

        }
    }

    /**
     * Creates the fragment through its public no-argument constructor, so the module fragment must
     * have one; the checked reflection exceptions go to the caller.
     */
    private void startFragmentByClass(Bundle songBundle, String className) throws java.lang.InstantiationException, IllegalAccessException, ClassNotFoundException {
        Fragment fragment = (Fragment) Class.forName(className).newInstance();
        fragment.setArguments(songBundle);
        openFragment(fragment);
    }


    private ListView initListView(View fragmentView) {
        // Must run before the adapter is created, because it assigns favoriteItemsArrayList, the
        // list the adapter shows.
        fillFavoriteItemsArrayList(fragmentView);
        FavouriteSongAdapter adapter = new FavouriteSongAdapter(getActivity().getApplicationContext(), this.favoriteItemsArrayList);
        ListView listView = fragmentView.findViewById(R.id.favorites_list);
        listView.setAdapter(adapter);
        return listView;
    }

    private void openFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the contents of the favourites frame and adds an unnamed back-stack entry;
        // pressing Back pops it, which fires the listener set up in onAttach.
        ft.replace(R.id.favourites_frame, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
    }


    //Clears fragment title (backstack listener) when the user navigates back from an opened favourite
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // mainActivity is assigned in onCreateView, so this listener depends on the view having
        // been created before any back-stack change. It is removed again on detach.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(
                backStackListener = () -> {
                    // All three checks must hold: the favourites tab is showing, the fragment
                    // still has a manager, and no opened track is left on the stack.
                    if (mainActivity.getTabIndex() == MainActivity.FAVOURITES_POS
                            && getFragmentManager() != null
                            && getFragmentManager().getBackStackEntryCount() == 0) {
                        mainActivity.clearTitle(getString(R.string.favourites_fragment_favourites));
                        // Detaching and reattaching recreates the view, so onCreateView runs again
                        // and the list reflects any favourites changed in the player.
                        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                    }
                });
    }

    @Override
    public void onDetach() {
        // Removes the listener before super.onDetach, while getActivity still returns the host.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDetach();
    }

    /**
     * Groups each favourite id into one per-module list, then joins the lists in a fixed order
     * with a header before each non-empty group. Checks run in order: Mind Spa, Mood Clinic, Let's
     * Meditate, and finally Mind Lab, which takes any remaining id if it is installed; otherwise
     * the id is dropped. Example: ids [a (Mood Clinic), b (Mind Spa)] give [Mind Spa header, b,
     * Mood Clinic header, a].
     */
    private void fillFavoriteItemsArrayList(View fragmentView) {
        List<FavoritesItem> mindSpaItems = new ArrayList<>();
        List<FavoritesItem> mindLabItems = new ArrayList<>();
        List<FavoritesItem> moodClinicItems = new ArrayList<>();
        List<FavoritesItem> letsMeditateItems = new ArrayList<>();

        initSplitInstallManager();
        // Each finder is null when its module is absent or cannot be instantiated, and the loop
        // skips null finders.
        FavouriteMusicFinder moodClinicTypeFindService = initMoodClinicTypeFindService();
        FavouriteMusicFinder mindSpaTypeFindService = initMindSpaTypeFindService();
        FavouriteMusicFinder letsMeditateTypeFindService = initLetsMeditateTypeFindService();

        for (int musicId : favoriteMusicIds) {

            if (mindSpaTypeFindService != null &&
                    mindSpaTypeFindService.isOfType(musicId)) {
                mindSpaTypeFindService.findMusicItem(fragmentView.getContext(), musicId, mindSpaItems);
            } else if (moodClinicTypeFindService != null &&
                    moodClinicTypeFindService.isOfType(musicId)) {
                moodClinicTypeFindService.findMusicItem(fragmentView.getContext(), musicId, moodClinicItems);
            } else if (letsMeditateTypeFindService != null &&
                    letsMeditateTypeFindService.isOfType(musicId)) {
                letsMeditateTypeFindService.findMusicItem(fragmentView.getContext(), musicId, letsMeditateItems);
            } else if (BundleDownloadHelper.isMindLabInstalled(splitInstallManager)) {
                try {
                    // A new Mind Lab finder is created for each id that reaches this branch; a
                    // load failure is only logged and that id is left out.
                    FavouriteMusicFinder mindLabTypeFindService = (FavouriteMusicFinder) Class.forName("org.pelmezo.mind_lab.MusicConstants").newInstance();
                    mindLabTypeFindService.findMusicItem(fragmentView.getContext(), musicId, mindLabItems);
                } catch (IllegalAccessException | ClassNotFoundException | java.lang.InstantiationException e) {
                    Log.e(TAG, "Could not start favourite for mind lab", e);
                }
            }
        }

        SectionItem mindSpaSectionItem = new SectionItem(R.string.mind_spa);
        SectionItem mindLabSectionItem = new SectionItem(R.string.mind_lab);
        SectionItem moodClinicSectionItem = new SectionItem(R.string.mood_clinic);
        SectionItem letsMeditateSectionItem = new SectionItem(R.string.title_letsmeditate);

        // The Mind Spa list becomes the result list itself, so its header is inserted at index 0
        // and the other groups are appended after it.
        favoriteItemsArrayList = mindSpaItems;
        if (!mindSpaItems.isEmpty()) {
            favoriteItemsArrayList.add(0, mindSpaSectionItem);
        }
        if (!mindLabItems.isEmpty()) {
            favoriteItemsArrayList.add(mindLabSectionItem);
            favoriteItemsArrayList.addAll(mindLabItems);
        }
        if (!moodClinicItems.isEmpty()) {
            favoriteItemsArrayList.add(moodClinicSectionItem);
            favoriteItemsArrayList.addAll(moodClinicItems);
        }
        if (!letsMeditateItems.isEmpty()) {
            favoriteItemsArrayList.add(letsMeditateSectionItem);
            favoriteItemsArrayList.addAll(letsMeditateItems);
        }

        // Runs after the merge, so the message is shown only when no group produced any item.
        toggleEmptyMessage(favoriteItemsArrayList.isEmpty(), fragmentView);
    }

    @Nullable
    private FavouriteMusicFinder initMoodClinicTypeFindService() {
        return initTypeFindService(
                org.pelmezo.beezone.bundles.Bundle.MOOD_CLINIC,
                "org.pelmezo.moodclinic.MoodClinicFavouriteMusicFinder");
    }

    @Nullable
    private FavouriteMusicFinder initMindSpaTypeFindService() {
        return initTypeFindService(
                org.pelmezo.beezone.bundles.Bundle.MIND_SPA,
                "org.pelmezo.mindspa.MusicConstants");
    }

    @Nullable
    private FavouriteMusicFinder initLetsMeditateTypeFindService() {
        return initTypeFindService(
                org.pelmezo.beezone.bundles.Bundle.LETS_MEDITATE,
                "org.pelmezo.letsmeditate.MusicConstants");
    }

    /**
     * Returns null when the module's name is not among the installed modules, or when the class
     * cannot be loaded or instantiated (failure is logged). Callers must null-check the result.
     */
    @Nullable
    private FavouriteMusicFinder initTypeFindService(org.pelmezo.beezone.bundles.Bundle bundle, String className) {
        if (splitInstallManager.getInstalledModules().contains(bundle.getName())) {
            try {
                return (FavouriteMusicFinder) Class.forName(className).newInstance();
            } catch (IllegalAccessException | ClassNotFoundException | java.lang.InstantiationException e) {
                Log.e(TAG, String.format("Could not start favourite for %s", bundle), e);
                return null;
            }
        } else {
            return null;
        }
    }


    private void toggleEmptyMessage(boolean isEmpty, View fragmentView) {

        TextView emptyMessage = fragmentView.findViewById(R.id.favorites_no_favourite_msg);
        // requireNonNull throws if the fragment is not attached to a context.
        Typeface tf = FontFactory.createFilsonBook(Objects.requireNonNull(getContext()));
        FontFactory.assignTextViewFonts(fragmentView, new int[]{R.id.favorites_no_favourite_msg}, tf);
        // INVISIBLE hides the message but keeps its space in the layout.
        if (isEmpty)
            emptyMessage.setVisibility(View.VISIBLE);
        else
            emptyMessage.setVisibility(View.INVISIBLE);
    }


    /**
     * A row in the favourites list: either a track or a header (isSection true). The click
     * listener compares getMusicSection with module title strings to pick which module to open.
     */
    public interface FavoritesItem {
        int getMusicId();

        String getMusicSection();

        @StringRes
        int getTitleId();

        boolean isSection();
    }

    /**
     * A header row. Its music id is 0 and its section is an empty string, so it matches no module;
     * the click listener returns early on isSection anyway.
     */
    public class SectionItem implements FavoritesItem {
        private final int musicId;
        private final int titleId;

        // contructs and initialises the section title
        SectionItem(int sectionTitle) {
            this.musicId = 0;
            this.titleId = sectionTitle;
        }

        public int getMusicId() {
            return musicId;
        }

        public int getTitleId() {
            return titleId;
        }

        public String getMusicSection() {
            return "";
        }

        @Override
        public boolean isSection() {
            return true;
        }


    }

}
