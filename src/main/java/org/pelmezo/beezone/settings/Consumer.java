/*
 * One-value callback; the reminder dialog passes its picked hour through it.
 */
package org.pelmezo.beezone.settings;

public interface Consumer<T> {
	void accept(T value);
}
