package org.pelmezo.beezone;

/**
 * Interface for DailyChallengeService
 */
public interface DailyChallengeSwitchService {
    /**
     * Switches a daily challenge on or off
     * @param appLanguage The new language
     * @param isDailyChallenge True if isDailyChallenge is to be switched on, otherwise false.
     * @param immediateEffect If true, the service should ensure that the alarm is now scheduled for
     * the correct language
     */
    void switchDailyChallenge(Integer appLanguage, boolean isDailyChallenge, boolean immediateEffect);
}
