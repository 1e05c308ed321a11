/*
 * Reads one text asset into a single string decoded as UTF-8, and turns any read failure into a
 * logged IllegalStateException that names the asset.
 */
package org.pelmezo.beezone.common;

import android.content.Context;
import android.util.Log;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

public class AssetUtils {

    public static String loadJSONFromAsset(final Context context, final String logTag,
                                           final String fileName) {
        try {
            try (InputStream is = context.getAssets().open(fileName)) {
                // The \\A delimiter matches only the start of input, so one next() call returns
                // the whole stream as a single token.
                return new Scanner(new InputStreamReader(is, Charsets.UTF_8)).useDelimiter("\\A")
                    .next();

            }
        } catch (final IOException e) {
            Log.e(logTag, "loadJSONFromAsset: ", e);
            throw new IllegalStateException("Coult not load asset " + fileName);
        }
    }
}
