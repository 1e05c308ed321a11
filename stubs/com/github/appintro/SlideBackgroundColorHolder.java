// Stand-in for the AppIntro library, which no reachable registry serves (README: Stand-ins).
package com.github.appintro;

/**
 * Stand-in for the AppIntro library's interface (the library is not served by a reachable
 * registry): a slide whose background colour the intro may set.
 */
public interface SlideBackgroundColorHolder {
    int getDefaultBackgroundColor();

    void setBackgroundColor(int backgroundColor);
}
