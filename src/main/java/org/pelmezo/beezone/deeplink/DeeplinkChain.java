/*
 * Runs a fixed list of deep-link commands against one parsed link. process checks each command in
 * array order and executes every one whose condition the data meets, so more than one can fire for
 * the same link.
 */
package org.pelmezo.beezone.deeplink;

import org.pelmezo.beezone.MainActivity;

public class DeeplinkChain {

    private final MainActivity activity;
    private final DeeplinkData deeplinkData;
    private final DeeplinkCommand[] commands;

    public DeeplinkChain(final MainActivity activity, final DeeplinkData deeplinkData,
                         final DeeplinkCommand[] commands) {
        this.activity = activity;
        this.deeplinkData = deeplinkData;
        this.commands = commands;
    }

    public void process() {
        for (final DeeplinkCommand command : commands) {
            if (command.isSatisfiedBy(deeplinkData)) {
                command.execute(activity, deeplinkData);
            }
        }
    }
}
