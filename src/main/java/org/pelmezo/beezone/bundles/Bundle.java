/*
 * Enumerates the app's feature bundles, each holding the module name string that the install
 * manager and the availability table match against.
 */
package org.pelmezo.beezone.bundles;

public enum Bundle {
    DAILY_CHALLENGE("daily_challenge"),
    GRATITUDE_CARDS("gratitudecards"),
    INTRO("intro"),
    LETS_MEDITATE("letsmeditate"),
    VIRTUESCOPE("virtuescope"),
    MINDGYM("mindgym"),
    MIND_LAB("mind_lab"),
    MIND_SPA("mindspa"),
    MOOD_CLINIC("moodclinic"),
    TRAFFIC_CONTROL("trafficcontrol");

    private String name;

    Bundle(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
