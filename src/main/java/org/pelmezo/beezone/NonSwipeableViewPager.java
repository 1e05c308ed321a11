package org.pelmezo.beezone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// ViewPager which purposefully does not allow swipe between the Pages
public class NonSwipeableViewPager extends ViewPager {
    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // We don't want any animation when selecting the pages. Instant change, NO SWIPE (!) PLEASE
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The smoothScroll argument is ignored, so every page change is instant.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item) {
        // Without this override, ViewPager's single-argument form would animate after the first
        // layout.
        super.setCurrentItem(item, false);
    }

    /**
     * Returning false in both touch methods means drags never move pages, while children still get
     * their touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never allow swiping to switch between pages
        return false;
    }
}
