package org.pelmezo.beezone;

import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;

// Delegate to handle Nav Menu item selections from the MainActivity
public class MenuNavigationDelegate {
    private final MainActivity mainActivity;
    private ReviewManager reviewManager;

    /**
     * Holds the activity to reach its pager and drawer, so it must not outlive that activity.
     */
    public MenuNavigationDelegate(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Maps a drawer item id to a pager page or an action. Unknown ids still close the drawer, and
     * the result is always true, which marks the item as handled.
     */
    boolean processMenuItems(MenuItem item) {
        int id = item.getItemId();
        // The pager positions are the constants defined in SimpleFragmentPagerAdapter.
        if (id == R.id.nd_approach) {
            // Handle the 'Approach' action
            mainActivity.viewPager.setCurrentItem(SimpleFragmentPagerAdapter.APPROACH_FRAGMENT);
        } else if (id == R.id.nd_about_us) {
            // Handle the 'About Us' action
            mainActivity.viewPager.setCurrentItem(SimpleFragmentPagerAdapter.ABOUT_US_FRAGMENT);
        } else if (id == R.id.nd_contact_us) {
            // Handle the 'Contact Us' action
            Intent intent = new Intent(mainActivity, ContactUsActivity.class);
            mainActivity.startActivity(intent);
        } else if (id == R.id.nd_share) {
            // Handle the 'share' action.
            mainActivity.onShareAction();
        } else if (id == R.id.nd_configuration) {
            // Handle the 'Configuration' action
            mainActivity.viewPager.setCurrentItem(SimpleFragmentPagerAdapter.CONFIGURATION_FRAGMENT);
        } else if (id == R.id.nd_rate) {
            // Handle the 'rate' action
            processRating();
        }

        // The drawer closes after every selection, including ones that start another activity.
        DrawerLayout drawer = mainActivity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The in-app review is requested first. It is launched only once that request task completes.
     */
    private void processRating() {
        if (reviewManager == null) {
            reviewManager = ReviewManagerFactory.create(mainActivity);
        }
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // launchReviewFlow needs the ReviewInfo from a successful request.
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(mainActivity, reviewInfo);
                flow.addOnCompleteListener(taskResult -> {
                });
            } else {
                // The request failed: there is no ReviewInfo to launch the flow with.
            }
        });
    }
}
