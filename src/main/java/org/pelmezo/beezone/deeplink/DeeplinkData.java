/*
 * Holds the first and second path levels of a deep link; the first is fixed at construction, the
 * second can be set later.
 */
package org.pelmezo.beezone.deeplink;

public class DeeplinkData {

    private final String firstLevel;
    /**
     * Null after the one-argument constructor until setSecondLevel is called.
     */
    private String secondLevel;

    public DeeplinkData(final String firstLevel) {
        this.firstLevel = firstLevel;
    }

    public DeeplinkData(final String firstLevel, final String secondLevel) {
        this.firstLevel = firstLevel;
        this.secondLevel = secondLevel;
    }

    public String getFirstLevel() {
        return firstLevel;
    }

    public String getSecondLevel() {
        return secondLevel;
    }

    public void setSecondLevel(final String secondLevel) {
        this.secondLevel = secondLevel;
    }
}
