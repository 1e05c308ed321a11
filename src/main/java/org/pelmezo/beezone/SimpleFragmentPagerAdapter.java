/*
 * Supplies the nine pages of the main pager and the custom tab views shown over them. getItem
 * picks a fragment class by position. instantiateItem records each page's fragment tag so
 * getFragment can later find the live instance. It also forwards the deeplink values, set
 * beforehand through the two setters, to the home page at position 0.
 */
package org.pelmezo.beezone;

import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.pelmezo.beezone.settings.SettingsFragment;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter

{
    private static final String TAG=SimpleFragmentPagerAdapter.class.getSimpleName();
    private static final int FAVOURITES=1;
    /**
     * There are only four tab titles and icons. getTabView indexes both modulo 4, so position 5
     * uses entry 1, the favourites title and icon.
     */
    private  int[] tabTitles ={R.string.home,R.string.favourites_fragment_favourites ,R.string.about, R.string.help};
    private  int[] imageResId = {R.drawable.icon_home, R.drawable.icon_favourite, R.drawable.icon_about_grey, R.drawable.icon_help};
    /**
     * ABOUT_US_POS is the About tab's page. The other constants are page positions beyond the four
     * tabs, which the navigation menu selects directly.
     */
    static final int ABOUT_US_POS=2;
    static final int ABOUT_US_FRAGMENT=7;
    static final int APPROACH_FRAGMENT=5;
    static final int CONFIGURATION_FRAGMENT=8;
    private static final int HELP_FRAGMENT=3;
    private FragmentManager mFragmentManager;
    /**
     * Maps each page position to the tag the fragment manager gave that page's fragment; it is
     * filled in instantiateItem.
     */
    private SparseArray<String> mFragmentTags;
    private HomeFragment homeFragment;
    private int displayFragment;
    private String deeplinkFragmentItem;
    private MainActivity context;

    public SimpleFragmentPagerAdapter(FragmentManager fm, MainActivity context) {

        super(fm);
        this.context=context;
        mFragmentTags = new SparseArray<>();
        mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // This method will be invoked when a page is requested to create
        homeFragment = new HomeFragment();
        Fragment fragment = homeFragment;
        if (position==FAVOURITES) {
            fragment = new FavouritesFragment();
        }
        else if(position == ABOUT_US_POS) {
            fragment = new AboutFragment();
        }
        else if(position== HELP_FRAGMENT)
        {
            fragment= new HelpFragment();
        }
        else if (position == APPROACH_FRAGMENT) {
            fragment = new OurApproachFragment();
        }
        else if (position == ABOUT_US_FRAGMENT) {
            fragment = new AboutUsFragment();
        }
        else if (position==CONFIGURATION_FRAGMENT) {
            fragment = new SettingsFragment();
        }
        return fragment;
    }

    @Override

    public int getCount() {
        // The pager asks getItem for positions 0 to 8.
        return 9; // show 9 fragments in total by providing fragment count.

    }

    public View getTabView(int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.custom_tab, null);
        ImageView img = v.findViewById(R.id.imgView);
        img.setImageResource(imageResId[position % imageResId.length]);
        TextView textView = v.findViewById(R.id.txtView);
        textView.setText(context.getString(tabTitles[position % tabTitles.length]));
        // Loaded from assets on every call, so once per tab view.
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Mostardesign - FilsonProRegular.otf");
        textView.setTypeface(regularFont);
        return v;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment the manager already holds, if any, and only calls
        // getItem otherwise, so the code below runs for reused and new pages alike.
        Object object = super.instantiateItem(container, position);
        // Pages 4 and 6 hold HomeFragments too; only the home tab's page follows the deeplink, once.
        if(object instanceof HomeFragment && position == 0) {
            homeFragment = (HomeFragment)object;
            homeFragment.setDeeplinkDisplayFragment(displayFragment);
            homeFragment.setDeeplinkFragmentItem(deeplinkFragmentItem);
            //Only execute navigation if the fragment is created.
            if(homeFragment.getContext()!=null){
                homeFragment.deeplinkNavigation();
            }

        }
        if (object instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            String tag = fragment.getTag();
            // Stored for reused fragments too, so the map holds the latest tag for each position.
            mFragmentTags.put(position, tag);
        }
        return object;
    }

    Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        // Null until the page at that position has been instantiated at least once.
        if (tag == null)
            return null;
        return mFragmentManager.findFragmentByTag(tag);
    }

    public void setDisplayFragment(int displayFragment) {
        // Must be set before the home page is instantiated; otherwise the default 0 and a null
        // item are passed on.
        this.displayFragment = displayFragment;
    }


    public void setDeeplinkFragmentItem(String deeplinkFragmentItem) {
        this.deeplinkFragmentItem = deeplinkFragmentItem;
    }
}
