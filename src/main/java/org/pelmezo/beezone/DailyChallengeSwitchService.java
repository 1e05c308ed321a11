package org.pelmezo.beezone;

/**
 * Interface for DailyChallengeService
 */
public interface DailyChallengeSwitchService {
    /**
     * Switches a daily challenge on or off
     * @param hour The hour of the day at which the daily challenge is pushed
     * @param isDailyChallenge True if isDailyChallenge is to be switched on, otherwise false.
     * @param immediateEffect If true, the service should ensure that the alarm is now scheduled for
     * the correct language
     */
    void switchDailyChallenge(Integer hour, boolean isDailyChallenge, boolean immediateEffect);
}
