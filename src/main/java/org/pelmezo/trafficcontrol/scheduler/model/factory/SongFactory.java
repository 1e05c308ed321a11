/*
 * Creates Song values: a placeholder random song, and the list of songs whose selectable wrapper
 * is marked selected.
 */
package org.pelmezo.trafficcontrol.scheduler.model.factory;

import java.util.ArrayList;
import java.util.List;

import org.pelmezo.trafficcontrol.scheduler.model.Song;
import org.pelmezo.trafficcontrol.scheduler.model.SongSelectable;

public class SongFactory {

    private static final String RANDOMLABEL = "Random";

    private SongFactory() {
    }

    /**
     * Song.RANDOM_SONG stands as the resource id instead of a real raw resource.
     */
    public static Song createRandomSong() {
        return new Song(RANDOMLABEL, Song.RANDOM_SONG);
    }

    public static List<Song> createFrom(List<SongSelectable> selectables) {
        List<Song> selectedSongs = new ArrayList<Song>();
        // Keeps only the selected entries in input order; an empty input gives an empty list.
        for (SongSelectable selectable : selectables) {
            if (selectable.isSelected()) {
                selectedSongs.add(selectable.getSong());
            }
        }
        return selectedSongs;
    }
}
