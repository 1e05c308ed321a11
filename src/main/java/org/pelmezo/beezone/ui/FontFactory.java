/*
 * Loads the Filson Book typeface from the app's assets and sets a given typeface on a list of
 * TextViews found by id. The three assign methods differ only in where they look the ids up: in an
 * activity, in a view or in a dialog.
 */
package org.pelmezo.beezone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Creates the app's typefaces from the assets and assigns them to text views.
 */
public class FontFactory {

    private static final String FILSON_PRO_BOOK = "fonts/Mostardesign - FilsonProBook.otf";

    /**
     * Each call reads the asset again and makes a new Typeface, so callers keep the result in a
     * field rather than call this for each view.
     */
    public static Typeface createFilsonBook(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FILSON_PRO_BOOK);
    }

    /**
     * Every id must name a TextView; a view of another type fails the cast.
     */
    public static void assignTextViewFonts(Activity activity, int[] viewIds, Typeface typeface) {
        for (int viewId : viewIds) {
            ((TextView) activity.findViewById(viewId)).setTypeface(typeface);
        }
    }

    public static void assignTextViewFonts(View view, int[] viewIds, Typeface typeface) {
        for (int viewId : viewIds) {
            ((TextView) view.findViewById(viewId)).setTypeface(typeface);
        }
    }

    public static void assignDialogueFonts(Dialog dialog, int[] viewIds, Typeface typeface) {
        for (int viewId : viewIds) {
            ((TextView) dialog.findViewById(viewId)).setTypeface(typeface);
        }
    }
}
