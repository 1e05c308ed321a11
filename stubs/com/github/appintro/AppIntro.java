// Stand-in for the AppIntro library, which no reachable registry serves (README: Stand-ins).
package com.github.appintro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.pelmezo.beezone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AppIntro library (com.github.appintro), which no reachable registry serves:
 * a small intro activity written for this app. The slides added with addSlide are shown in a pager
 * with Skip, Next and, on the last slide, Done. A slide implementing SlideSelectionListener is told
 * when it is shown and when it is left; Skip and Done call onSkipPressed / onDonePressed with the
 * slide on screen.
 */
public abstract class AppIntro extends AppCompatActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private SlidePagerAdapter pagerAdapter;
    private ViewPager pager;
    private View skipButton;
    private View nextButton;
    private View doneButton;
    @Nullable
    private Fragment currentSlide;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appintro_stub_activity);

        pager = findViewById(R.id.appintro_stub_pager);
        skipButton = findViewById(R.id.appintro_stub_skip);
        nextButton = findViewById(R.id.appintro_stub_next);
        doneButton = findViewById(R.id.appintro_stub_done);

        pagerAdapter = new SlidePagerAdapter();
        pager.setAdapter(pagerAdapter);

        skipButton.setOnClickListener(v -> onSkipPressed(currentSlide));
        nextButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        doneButton.setOnClickListener(v -> onDonePressed(currentSlide));
        updateButtons();
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        pagerAdapter.notifyDataSetChanged();
        updateButtons();
    }

    protected void onSkipPressed(@Nullable Fragment currentFragment) {
    }

    protected void onDonePressed(@Nullable Fragment currentFragment) {
    }

    private void updateButtons() {
        boolean last = pager.getCurrentItem() >= slides.size() - 1;
        skipButton.setVisibility(last ? View.GONE : View.VISIBLE);
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    private class SlidePagerAdapter extends FragmentPagerAdapter {

        SlidePagerAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return slides.get(position);
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a recreation the fragment manager hands back the restored slide: keep that one.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            slides.set(position, fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            if (object == currentSlide) {
                return;
            }
            if (currentSlide instanceof SlideSelectionListener) {
                ((SlideSelectionListener) currentSlide).onSlideDeselected();
            }
            currentSlide = (Fragment) object;
            if (currentSlide instanceof SlideSelectionListener) {
                ((SlideSelectionListener) currentSlide).onSlideSelected();
            }
            updateButtons();
        }
    }
}
