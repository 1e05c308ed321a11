// Stand-in for the AppIntro library, which no reachable registry serves (README: Stand-ins).
package com.github.appintro;

/**
 * Stand-in for the AppIntro library's interface (the library is not served by a reachable
 * registry): a slide told when the pager shows it and when it leaves it.
 */
public interface SlideSelectionListener {
    void onSlideSelected();

    void onSlideDeselected();
}
