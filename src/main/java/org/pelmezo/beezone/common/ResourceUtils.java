/*
 * Maps between raw resource ids and their names by reading the public fields of the generated
 * R.raw class through reflection. Each lookup is a linear scan over those fields.
 */
package org.pelmezo.beezone.common;

import java.lang.reflect.Field;

import org.pelmezo.beezone.R;

public class ResourceUtils {
	public static String getFileName(int raw_id) {
		final Field[] fields = R.raw.class.getFields();
		for (final Field f : fields) {
			try {
				if (f.getInt(null) == raw_id)
					return f.getName();
			} catch (final IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		// Null means no raw resource has this id.
		return null;
	}

	public static int getResourceId(String filename) {
		final Field[] fields = R.raw.class.getFields();
		for (final Field f : fields) {
			try {
				if (f.getName().equals(filename))
					return f.getInt(null);
			} catch (final IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		// -1 means no field has this name. R field names carry no file extension, so filename must
		// be passed without one.
		return -1;
	}
}
