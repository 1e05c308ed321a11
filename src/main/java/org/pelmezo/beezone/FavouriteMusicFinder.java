package org.pelmezo.beezone;

import android.content.Context;
import android.util.Pair;

import java.util.List;

/**
 * Looks up music items by field id and adds them to a favourites list.
 */
public interface FavouriteMusicFinder {
    /**
     * @param fieldId the id of the music item
     * @param context to be used for the TextView
     * @param musicList to add the music item to
     */
    void findMusicItem(Context context, int fieldId, List<FavouritesFragment.FavoritesItem> musicList);

    /**
     * @return the Cached folderId and its position in the ListView
     */
    Pair<Integer, Integer> findById(int fieldId);

    /**
     * @param fieldId the id to check
     * @return true if the fieldId is a valid resource of the type FavouriteMusicFinder
     */
    boolean isOfType(int fieldId);
}
