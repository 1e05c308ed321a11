/*
 * Runs the app's main screen: a ViewPager of fragments tied to a bottom TabLayout with custom
 * icon-and-label tab views, a side navigation drawer, and a toolbar whose title, icon and back
 * button are rebuilt by clearTitle, setTitle and setTitleOnWhiteBackground. onCreate wires these
 * in order: split install manager, language, layout helper, content view, drawer entries, pager,
 * tabs, tab listener, then deep links, registration with the application, and the intro. Favourite
 * music ids live as a Gson JSON array in the "favorites" SharedPreferences under
 * "jsonStringMusicIds". Language changes go through Play Core split installs, whose listener is
 * registered only between onResume and onPause, and end in a delayed recreate. A runnable set
 * before a storage permission request runs once when the result for that request code arrives.
 */
package org.pelmezo.beezone;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.pelmezo.beezone.bundles.BundleDownloadHelper;
import org.pelmezo.beezone.common.PermissionConstants;
import org.pelmezo.beezone.deeplink.DeeplinkChain;
import org.pelmezo.beezone.deeplink.DeeplinkChainFactory;
import org.pelmezo.beezone.settings.LanguageHelper;
import org.pelmezo.beezone.ui.DateFormatUtils;
import org.pelmezo.beezone.ui.VirtuescopeLayoutHelper;
import org.pelmezo.beezone.virtuescope.CacheHelper;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Asset path of the font applied to the toolbar title, the drawer entries and the tab labels.
     */
    protected static final String FILSON_PRO_REGULAR = "fonts/Mostardesign - FilsonProRegular.otf";

    private static final String TAG = "mainActivity";

    /**
     * Position of the home tab; it also indexes the home icons in both icon arrays.
     */
    private static final int HOME_TAB = 0;

    public static final int FAVOURITES_POS = 1;

    /**
     * Count of tabs that get a visible width; tabs from this index on are squeezed to zero weight
     * and stand for drawer entries.
     */
    private static final int VISIBLE_NAV_ITEMS_SIZE = 4;

    private ShareService shareService = new ShareService();

    public NavigationView navigationView;

    public ViewPager viewPager;

    private SimpleFragmentPagerAdapter simpleFragmentPagerAdapter;

    private TabLayout tabLayout;
    public Toolbar toolbar;

    /**
     * Set by toggleMusicToFavorites(Integer) to the id's index before the toggle, or -1 when the
     * id was absent and got added; the four-argument overload reads it to pick the icon.
     */
    public int musicIdIndex;

    /**
     * Position of the last tab reported by onTabSelected; getTabIndex returns it.
     */
    private int selectedPosition;

    private int unselectedPosition;

    /**
     * Highlighted icons, paired index by index with imageResId below.
     */
    private int[] selectedImageResId = {
            R.drawable.icon_home_yellow,
            R.drawable.icon_favourite_yellow,
            R.drawable.icon_about_yellow,
            R.drawable.icon_help_yellow
    };

    /**
     * Normal icons; onTabUnselected indexes this by position modulo its length, so tab 5 would use
     * entry 1.
     */
    private int[] imageResId = {
            R.drawable.icon_home,
            R.drawable.icon_favourite,
            R.drawable.icon_about_grey,
            R.drawable.icon_help
    };

    private TextView toolbarTitle;

    /**
     * Replaced by initSplitInstallManager, which both onCreate and processIntroduction call;
     * onResume and onPause use whichever instance is current.
     */
    SplitInstallManager splitInstallManager;

    private VirtuescopeLayoutHelper virtuescopeLayoutHelper;

    /**
     * Pending action for a storage permission request; onRequestPermissionsResult runs it once and
     * clears it.
     */
    private Runnable actionAfterPermissionGranted;

    private SplitInstallStateUpdatedListener splitInstallStateUpdatedListener;

    private MenuNavigationDelegate menuNavigationDelegate;

    /**
     * The toggle last added as a drawer listener, kept so the next title method can remove it
     * before adding its own.
     */
    private ActionBarDrawerToggle drawerToggle;

    {
        // Created per instance before onCreate, so an activity rebuilt by recreate gets its own
        // listener and delegate bound to the new instance.
        splitInstallStateUpdatedListener = BundleDownloadHelper.getSplitInstallStateUpdatedListener(this);
        menuNavigationDelegate = new MenuNavigationDelegate(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because onResume registers the split install listener on this field.
        initSplitInstallManager();

        checkLanguageAndSwitch();

        // Must exist before the first clearTitle call, which resets the top bar through it.
        virtuescopeLayoutHelper = new VirtuescopeLayoutHelper(this);

        setContentView(R.layout.activity_main);

        Typeface filsonPro = Typeface.createFromAsset(getAssets(),
                FILSON_PRO_REGULAR);

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(filsonPro);

        // clearTitle looks up and assigns the toolbar field, which is still null before this call,
        // so it has to come before the setSupportActionBar below.
        clearTitle();

        setSupportActionBar(toolbar);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu navigationMenu = navigationView.getMenu();

        // Each drawer entry's action view gets its label, the custom font and a 1dp bottom line.
        prepareSideMenu(navigationMenu, filsonPro, R.id.nd_approach, R.string.approach);
        prepareSideMenu(navigationMenu, filsonPro, R.id.nd_about_us, R.string.about_us);
        prepareSideMenu(navigationMenu, filsonPro, R.id.nd_contact_us, R.string.contact_us_title);
        prepareSideMenu(navigationMenu, filsonPro, R.id.nd_share, R.string.menu_share);
        prepareSideMenu(navigationMenu, filsonPro, R.id.nd_rate, R.string.menu_rate);
        prepareSideMenu(navigationMenu, filsonPro, R.id.nd_configuration, R.string.general_settings);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        viewPager = findViewById(R.id.viewpager);

        // The adapter must be on the pager before setupWithViewPager builds tabs from it.
        prepareFragmentPagerAdapter();

        tabLayout = findViewById(R.id.sliding_tabs);

        tabLayout.setupWithViewPager(viewPager);

        // Hides the underline; selection is shown only by icon and text colour.
        tabLayout.setSelectedTabIndicatorHeight(0);
        
        // Gives each tab the adapter's view holding imgView and txtView, which every listener
        // below restyles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(simpleFragmentPagerAdapter.getTabView(i));
        }

        // Reads the tab strip's children, so it needs the tabs created by setupWithViewPager
        // above.
        setupNavbarLayout();// Esta y las opciones de abajo son la forma de aprovechar la pantalla hasta los bordes circulares

        // The home tab is styled by hand because the listener that styles selected tabs is only
        // added below.
        View tabView = tabLayout.getTabAt(HOME_TAB).getCustomView();
        ((ImageView) tabView.findViewById(R.id.imgView)).setImageResource(selectedImageResId[0]);
        ((TextView) tabView.findViewById(R.id.txtView)).setTextColor(Color.rgb(244, 180, 0));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                MainActivity.this.selectedPosition = tab.getPosition();

                // Tabs past the visible ones mirror a drawer entry, found by position modulo 5;
                // tab 6, for example, checks drawer item 1.
                if(selectedPosition > VISIBLE_NAV_ITEMS_SIZE) {
                    navigationView.getMenu().getItem(selectedPosition % 5).setChecked(true);
                }

                ((ImageView) tabView.findViewById(R.id.imgView)).setImageResource(selectedImageResId[selectedPosition % 5]);

                TextView tv = tabView.findViewById(R.id.txtView);
                tv.setTextColor(Color.rgb(255, 185, 0));
                tv.setTypeface(Typeface.createFromAsset(getAssets(), FILSON_PRO_REGULAR));

                // The favourites tab gets its own title; every other tab shows the date title from
                // clearTitle().
                if (selectedPosition == FAVOURITES_POS) {
                    clearTitle(getResources().getString(R.string.favourites_fragment_favourites));
                } else {
                    clearTitle();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                MainActivity.this.unselectedPosition = tab.getPosition();

                if(unselectedPosition > VISIBLE_NAV_ITEMS_SIZE){
                    navigationView.getMenu().getItem(unselectedPosition % 5).setChecked(false);
                }

                // Leaving home or favourites empties the back stack. popBackStack only queues a
                // pop, so the count stays fixed during the loop; with 3 entries, 3 pops are
                // queued.
                if (MainActivity.this.unselectedPosition == HOME_TAB || MainActivity.this.unselectedPosition == FAVOURITES_POS) {
                    FragmentManager fm = MainActivity.this.getSupportFragmentManager();
                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                        fm.popBackStack();
                    }
                }

                ((ImageView) tabView.findViewById(R.id.imgView)).setImageResource(imageResId[MainActivity.this.unselectedPosition % imageResId.length]);
                TextView tv = tabView.findViewById(R.id.txtView);

                tv.setTextColor(Color.DKGRAY);
                tv.setTypeface(Typeface.createFromAsset(getAssets(), FILSON_PRO_REGULAR));
            }

            // Tapping the current tab again resets a non-favourites title; for home and favourites
            // it also empties the back stack and restores highlighted styling, which
            // unselectHomeTab may have dimmed.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                View tabView = tab.getCustomView();

                if(position != FAVOURITES_POS){
                    clearTitle();
                }

                if (position == HOME_TAB || position == FAVOURITES_POS) {
                    FragmentManager fm = MainActivity.this.getSupportFragmentManager();
                    for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                        fm.popBackStack();
                    }

                    ((ImageView) tabView.findViewById(R.id.imgView)).setImageResource(selectedImageResId[position % imageResId.length]);
                    ((TextView) tabView.findViewById(R.id.txtView)).setTextColor(Color.rgb(255, 185, 0));
                }
            }
        });

        // Runs after the tabs exist, since either path may select a tab through selectTab.
        processDeepLinks();

        ((BeezoneApplication) getApplication()).setMainActivity(this);

        // Last step of onCreate; it builds a fresh SplitInstallManager for the intro delegate.
        processIntroduction();

    }

    /**
     * Reaches into the TabLayout's first child, the tab strip: children 0 to 3 get weight 1 so the
     * four visible tabs share the width equally, and later children get weight 0.
     */
    private void setupNavbarLayout() {
        /**
         * Estas lineas son las que hay que cambiar para dejar espacio
         * para las pantallas redondeadas o el siguiente elemento si no entra en
         * pantalla tapado parcialmente.
         */
        final LinearLayout tabStrip2 = ((LinearLayout) tabLayout.getChildAt(0));
        final LinearLayout tab2 = ((LinearLayout) tabStrip2.getChildAt(2));
        LinearLayout.LayoutParams layoutParamsTab2 = (LinearLayout.LayoutParams) tab2.getLayoutParams();
        layoutParamsTab2.weight = 1;
        tab2.setLayoutParams(layoutParamsTab2);

        final LinearLayout tabStrip1 = ((LinearLayout) tabLayout.getChildAt(0));
        final LinearLayout tab1 = ((LinearLayout) tabStrip1.getChildAt(1));
        LinearLayout.LayoutParams layoutParamsTab1 = (LinearLayout.LayoutParams) tab1.getLayoutParams();
        layoutParamsTab1.weight = 1;
        tab1.setLayoutParams(layoutParamsTab1);

        final LinearLayout tabStrip0 = ((LinearLayout) tabLayout.getChildAt(0));
        final LinearLayout tab0 = ((LinearLayout) tabStrip0.getChildAt(0));
        LinearLayout.LayoutParams layoutParamsTab0 = (LinearLayout.LayoutParams) tab0.getLayoutParams();
        layoutParamsTab0.weight = 1;
        tab0.setLayoutParams(layoutParamsTab0);

        final LinearLayout tabStrip3 = ((LinearLayout) tabLayout.getChildAt(0));
        final LinearLayout tab3 = ((LinearLayout) tabStrip3.getChildAt(3));
        LinearLayout.LayoutParams layoutParamsTab3 = (LinearLayout.LayoutParams) tab3.getLayoutParams();
        layoutParamsTab3.weight = 1;
        tab3.setLayoutParams(layoutParamsTab3);

        LinearLayout aux;

        // Tabs for the drawer menu items get no width
        for(int i = 0;i < navigationView.getMenu().size();i++) {
            // Child index is i plus 4; with 6 drawer items, children 4 to 9 are checked, and null
            // covers indexes past the last tab.
            aux = ((LinearLayout) tabStrip0.getChildAt(i + VISIBLE_NAV_ITEMS_SIZE));

            if(aux != null) {
                LinearLayout.LayoutParams layoutParamsTab4 = (LinearLayout.LayoutParams) aux.getLayoutParams();
                layoutParamsTab4.weight = 0;
                aux.setLayoutParams(layoutParamsTab4);
            }
        }
    }

    private void processIntroduction() {
        initSplitInstallManager();
        IntroStarterDelegate introStarterDelegate =
                new IntroStarterDelegate(splitInstallManager, this);
        introStarterDelegate.startIntro();
    }

    /**
     * When the factory finds no deep link chain, it falls back to checking the launch intent for a
     * daily challenge notification.
     */
    private void processDeepLinks() {
        DeeplinkChain deeplinkChain = DeeplinkChainFactory.createInstance(this);
        if (deeplinkChain == null) {
            processDailyChallengeNotificationIntent();
        } else {
            deeplinkChain.process();
        }
    }

    private void prepareFragmentPagerAdapter() {
        simpleFragmentPagerAdapter =
                new SimpleFragmentPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(simpleFragmentPagerAdapter);
        // Keeps up to 9 pages alive on each side of the current one, so tab fragments are not
        // destroyed when the user switches away.
        viewPager.setOffscreenPageLimit(9);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = ((SimpleFragmentPagerAdapter) viewPager.getAdapter()).getFragment(position);

                if (position == FAVOURITES_POS && fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Detaching and reattaching the favourites fragment rebuilds its view each
                    // time its page is selected; a null fragment is skipped.
                    fragmentManager.beginTransaction().detach(fragment).attach(fragment).commit();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void checkLanguageAndSwitch() {
        LanguageHelper.forceLanguageSwitch(this);
    }

    private void initSplitInstallManager() {
        splitInstallManager = SplitInstallManagerFactory.create(this);
    }

    @Override
    protected void onResume() {
        // Registered here and removed in onPause, so split install updates reach this activity
        // only while it is in the foreground.
        splitInstallManager.registerListener(splitInstallStateUpdatedListener);
        // Starts, on every resume, the file downloads CacheHelper keeps for the current language.
        CacheHelper.INSTANCE.downloadVSFilesForLang(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        splitInstallManager.unregisterListener(splitInstallStateUpdatedListener);
        super.onPause();
    }

    /**
     * Does nothing unless the launch intent's extras carry the "DAILY_CHALLENGE" key; then home is
     * selected and told to show the daily challenge.
     */
    private void processDailyChallengeNotificationIntent() {
        selectTabFromNotification("DAILY_CHALLENGE", HOME_TAB,
                () -> simpleFragmentPagerAdapter.setDisplayFragment(HomeFragment.DAILY_CHALLENGE));
    }

    /**
     * The tab is selected first, then the adapter is told which home fragment and deep link item
     * to show.
     */
    public void processMindspaDeeplink(String deeplinkItem) {
        selectTab(HOME_TAB, () -> {
            simpleFragmentPagerAdapter.setDisplayFragment(HomeFragment.MIND_SPA);
            simpleFragmentPagerAdapter.setDeeplinkFragmentItem(deeplinkItem);
        });
    }

    private void selectTabFromNotification(String notificationKey, int tabPosition,
                                           Runnable... tasks) {
        Bundle intentExtras = getIntent().getExtras();
        // Null extras or a missing key leave the current tab unchanged and run no task.
        if (intentExtras != null && intentExtras.containsKey(notificationKey)) {
            selectTab(tabPosition, tasks);
        }
    }

    /**
     * Tasks run in the given order, only after the tab at that position exists and has been
     * selected; an out-of-range position skips them all.
     */
    private void selectTab(int tabPosition, Runnable... runnables) {
        TabLayout.Tab tabToSelect = tabLayout.getTabAt(tabPosition);
        if (tabToSelect != null) {
            tabToSelect.select();
            if (runnables != null) {
                for (Runnable runnable : runnables) {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Expects each menu item's action view to be a RelativeLayout holding nd_menu_text and
     * bottom_line views.
     */
    private void prepareSideMenu(Menu navigationMenu, Typeface tf, int menuItemId, int menuTextId) {
        RelativeLayout menuItem = (RelativeLayout) navigationMenu.findItem(menuItemId).getActionView();
        TextView menuText = menuItem.findViewById(R.id.nd_menu_text);
        menuText.setText(menuTextId);
        menuText.setTypeface(tf);
        makeBottomLineBolder(menuItem);
    }

    private void makeBottomLineBolder(RelativeLayout menuItem) {
        View bottomLine = menuItem.findViewById(R.id.bottom_line);

        // Converts 1dp to pixels for this screen; at density 3 the line becomes 3px tall.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = bottomLine.getLayoutParams();
        params.height = height;
        bottomLine.setLayoutParams(params);
    }

    /**
     * Dims the home tab's look without changing which tab is selected; position is always 0, so
     * entry 0 of the normal icons is used.
     */
    public void unselectHomeTab() {
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        TabLayout.Tab tab = tabLayout.getTabAt(HOME_TAB);
        View tabView = tab.getCustomView();
        int position = tab.getPosition();

        ((ImageView) tabView.findViewById(R.id.imgView)).setImageResource(imageResId[position]);
        TextView tv = tabView.findViewById(R.id.txtView);

        tv.setTextColor(Color.DKGRAY);
    }

    /**
     * Counterpart of unselectHomeTab, restoring the highlighted icon and colour without selecting
     * the tab.
     */
    public void selectHomeTab() {
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        TabLayout.Tab tab = tabLayout.getTabAt(HOME_TAB);
        View tabView = tab.getCustomView();
        int position = tab.getPosition();

        ((ImageView) tabView.findViewById(R.id.imgView)).setImageResource(selectedImageResId[position]);
        TextView tv = tabView.findViewById(R.id.txtView);

        tv.setTextColor(Color.rgb(255, 185, 0));
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Back first closes an open drawer; only with the drawer closed and an empty back stack
        // does it ask before finishing, otherwise the default pops a fragment.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.general_closing_app)
                    .setMessage(R.string.general_closing_app_question)
                    .setPositiveButton(android.R.string.yes,
                            (dialog, which) -> finish())
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        } else {
            super.onBackPressed();
        }

    }

    void onShareAction() {
        shareService.shareGooglePlayLink(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The delegate decides both the navigation and the returned value.
        return menuNavigationDelegate.processMenuItems(item);
    }

    public void clearTitle() {
        // The default title is the date from DateFormatUtils.
        clearTitle(DateFormatUtils.getDate());
    }

    /**
     * Restores the default toolbar: grey title, normal top bar, and a menu icon that opens or
     * closes the drawer. requireNonNull throws if the activity has no action bar after
     * setSupportActionBar.
     */
    public void clearTitle(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        virtuescopeLayoutHelper.resetTopBarLayout();

        toolbar.setTitle("");
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.grey));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);

        // make sure side menu opens
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // A new toggle is built on each call because it is bound to the toolbar just found.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Only the newest toggle listens to the drawer.
        drawer.removeDrawerListener(drawerToggle);
        drawer.addDrawerListener(drawerToggle = toggle);
        toggle.syncState();
        // With the drawer indicator off, the custom icon below shows instead of the default
        // hamburger.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.icon_menu44x44);
        // Replaces the toggle's navigation click with an explicit open-or-close of the start
        // drawer.
        toggle.setToolbarNavigationClickListener(view -> {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        toggle.setHomeAsUpIndicator(R.drawable.icon_menu44x44);
    }

    /**
     * Shows a grey title with a back arrow; the flag picks the reduced or the normal top bar
     * layout.
     */
    public void setTitle(String title, boolean virtuescope) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle("");
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.grey));

        if(virtuescope)
            virtuescopeLayoutHelper.reduceTopBarLayout();
        else
            virtuescopeLayoutHelper.resetTopBarLayout();

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Only the newest toggle listens to the drawer.
        drawer.removeDrawerListener(drawerToggle);
        drawer.addDrawerListener(drawerToggle = toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.icon_arrow_left22x22);

        // Wires the arrow to go back through fragments instead of opening the drawer.
        setupTCNavigation(toggle);

        toggle.setHomeAsUpIndicator(R.drawable.icon_arrow_left22x22);
    }

    /**
     * When the home tab is already selected, select() leads to onTabReselected, which empties the
     * back stack and resets the title.
     */
    private void setupTCNavigation(ActionBarDrawerToggle toggle) {
        // Back goes to the previous fragment, or to the home tab if there is none
        toggle.setToolbarNavigationClickListener(view -> {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                TabLayout tabLayout = findViewById(R.id.sliding_tabs);
                TabLayout.Tab tab = tabLayout.getTabAt(HOME_TAB);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    /**
     * Uses a white title and a white back arrow whose tap always pops the back stack. It never
     * calls virtuescopeLayoutHelper, so the top bar keeps the layout left by the previous title
     * call.
     */
    public void setTitleOnWhiteBackground(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle("");
        toolbarTitle.setText(title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Only the newest toggle listens to the drawer.
        drawer.removeDrawerListener(drawerToggle);
        drawer.addDrawerListener(drawerToggle = toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.icon_arrow_left_white_22x22);
        toggle.setToolbarNavigationClickListener(view ->
                getSupportFragmentManager().popBackStack());
    }

    /**
     * Returns a new list on each call; with no saved key the default JSON is an empty array, so
     * the result is an empty list, and a stored "[3,7]" gives [3, 7].
     */
    public ArrayList<Integer> getFavoritesMusicList() {
        SharedPreferences sp = getSharedPreferences("favorites", MODE_PRIVATE);

        Gson gson = new Gson ();
        String jsonListOfSavedIdMusics = sp.getString("jsonStringMusicIds", gson.toJson(new ArrayList<Integer>()));

        return gson.fromJson(jsonListOfSavedIdMusics, new TypeToken< ArrayList<Integer>>(){}.getType());
    }

    /**
     * Icon choice follows musicIdIndex from the toggle: with saved [3, 7], toggling 7 gives index
     * 1, the id is removed, and the unselected image is set.
     */
    public void toggleMusicToFavorites(Integer musicId, View musicImageView, int imageSelectedId, int imageUnSelectedId) {
        toggleMusicToFavorites(musicId);

        if (musicIdIndex != -1)
            unselectFavouritesButton(musicImageView, imageUnSelectedId);
        else
            selectFavouritesButton(musicImageView, imageSelectedId);
    }

    public void toggleMusicToFavorites(Integer musicId) {
        ArrayList<Integer> arrayListOfSavedIdBookmarks = getFavoritesMusicList();

        // The assignment in the condition records the index before the list changes.
        if ((musicIdIndex = arrayListOfSavedIdBookmarks.indexOf(musicId)) != -1) {
            // musicId is an Integer, so this removes the matching value, not the element at that
            // index; remove(7) on [3, 7] leaves [3].
            arrayListOfSavedIdBookmarks.remove(musicId);
        } else {
            arrayListOfSavedIdBookmarks.add(musicId);
        }

        String jsonListOfSavedIdBookmarks = new Gson ().toJson(arrayListOfSavedIdBookmarks);

        SharedPreferences.Editor spe = getSharedPreferences("favorites", MODE_PRIVATE).edit();

        spe.putString("jsonStringMusicIds", jsonListOfSavedIdBookmarks);
        // apply() writes in the background; a following getFavoritesMusicList already sees the
        // change through the in-memory preferences.
        spe.apply();
    }

    /**
     * Both this and unselectFavouritesButton only set the background; the caller's image id
     * decides the look.
     */
    public void selectFavouritesButton(View musicImageView, int imageId) {
        musicImageView.setBackgroundResource(imageId);
    }

    public void unselectFavouritesButton(View musicImageView, int imageId) {
        musicImageView.setBackgroundResource(imageId);
    }

    public int getTabIndex() {
        return selectedPosition;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped with the chosen language before super, and SplitCompat is
        // installed after it so this activity can use downloaded language split resources.
        super.attachBaseContext(LanguageHelper.INSTANCE.getLanguageConfigurationContext(newBase));
        SplitCompat.install(this);
    }

    /**
     * An installed language switches at once; otherwise a split install starts, and its progress
     * is reported to splitInstallStateUpdatedListener while registered.
     */
    public void loadAndSwitchLanguage(String languageTag) {
        if (splitInstallManager.getInstalledLanguages().contains(languageTag)) {
            onSuccessfulLanguageLoad(languageTag);
        } else {
            SplitInstallRequest splitInstallRequest =
                    SplitInstallRequest.newBuilder()
                    .addLanguage(Locale.forLanguageTag(languageTag))
                    .build();
            splitInstallManager.startInstall(splitInstallRequest);
        }
    }

    public void onSuccessfulLanguageLoad(String languageTag) {
        LanguageHelper.INSTANCE.setLanguage(languageTag);
        // recreate() runs one second later on the main thread, which stays free meanwhile;
        // recreate builds a new instance whose attachBaseContext asks LanguageHelper again after
        // setLanguage has run.
        new Handler(Looper.getMainLooper()).postDelayed(this::recreate, 1000);
    }

    /**
     * A new action replaces any earlier one that has not run yet.
     */
    public void setActionAfterPermissionGranted(Runnable actionAfterPermissionGranted) {
        this.actionAfterPermissionGranted = actionAfterPermissionGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write-storage request code runs the pending action, which is then cleared so a
        // repeated result with no new action does nothing.
        if (requestCode == PermissionConstants.WRITE_EXTERNAL_STORAGE) {
            if (actionAfterPermissionGranted != null) {
                actionAfterPermissionGranted.run();
                actionAfterPermissionGranted = null;
            }
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar gets no options items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
