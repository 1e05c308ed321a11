/*
 * Handles deep links whose first level equals the name of Bundle.MIND_SPA by passing the second
 * level to the activity's mind-spa handler.
 */
package org.pelmezo.beezone.deeplink;

import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.bundles.Bundle;

public class MindspaDeeplinkCommand implements DeeplinkCommand {

    @Override
    public boolean isSatisfiedBy(final DeeplinkData deeplinkData) {
        // equals is called on the bundle name, so a null first level simply fails to match.
        return Bundle.MIND_SPA.getName().equals(deeplinkData.getFirstLevel());
    }

    @Override
    public void execute(final MainActivity activity, final DeeplinkData deeplinkData) {
        activity.processMindspaDeeplink(deeplinkData.getSecondLevel());
    }
}
