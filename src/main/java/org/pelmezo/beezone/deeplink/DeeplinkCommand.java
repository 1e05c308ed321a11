/*
 * One deep-link handler; DeeplinkChain calls execute only after isSatisfiedBy returned true for
 * the same data.
 */
package org.pelmezo.beezone.deeplink;

import org.pelmezo.beezone.MainActivity;

public interface DeeplinkCommand {

    boolean isSatisfiedBy(DeeplinkData deeplinkData);

    void execute(MainActivity activity, DeeplinkData deeplinkData);
}
