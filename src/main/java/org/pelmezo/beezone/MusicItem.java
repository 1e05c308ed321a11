/*
 * Immutable favourites entry holding two int ids and a section string, all fixed at construction.
 */
package org.pelmezo.beezone;

public class MusicItem implements FavouritesFragment.FavoritesItem {
    private final int musicId;
    private final int titleId;
    private final String musicSection;

    public MusicItem(int musicId, int titleId, String musicSection) {
        this.musicId = musicId;
        this.titleId = titleId;
        this.musicSection = musicSection;
    }

    public int getMusicId() {
        return musicId;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getMusicSection() {
        return musicSection;
    }

    /**
     * Always false, so this entry never reports itself as a section, whatever its musicSection
     * value.
     */
    public boolean isSection() {
        return false;
    }

}
