package org.pelmezo.trafficcontrol.scheduler.model;

/**
 * Pairs a bundled song and the name shown for it with the selection flag inherited from
 * AbstractSelectable.
 */
public class SongSelectable extends AbstractSelectable {
    private final Song song;
    private final String name;

    public SongSelectable(final Song song, final boolean selected, final String name) {
        this.song = song;
        this.selected = selected;
        this.name = name;
    }

    public Song getSong() {
        return song;
    }

    public String getName() {
        return name;
    }
}
