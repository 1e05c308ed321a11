/*
 * Describes a playable song in one of three forms, a bundled resource id, an external path or a
 * playlist, told apart by resId. The path and playlist constructors store a fixed negative marker
 * id in resId. Equality and hashing use description, name and resId only.
 */
package org.pelmezo.trafficcontrol.scheduler.model;

public class Song {

    public final static String TC_SONG_NAME = "TC_SONG_NAME";
    public final static String TC_SONG_RESOURCE_ID = "TC_SONG_RESOURCE_ID";

    /**
     * Marker id compared in Schedule.getSongs and used by the random song it adds.
     */
    public static final int RANDOM_SONG = Integer.MAX_VALUE;

    /**
     * Negative markers kept in resId for songs that have no bundled resource.
     */
    private static final int EXTERNAL_SONG_ID = -100;
    private static final int EXTERNAL_PLAY_LIST_ID = -101;

    private String name;
    private String path; //external resource path
    private String description;
    private int resId;
    private int playlistId;

    /**
     * Copies name, path and resId only. description and playlistId keep their defaults.
     */
    public Song(final Song copy) {
        name = copy.name;
        path = copy.path;
        resId = copy.resId;
    }

    public Song(final String name, final int resId) {
        this.name = name;
        this.resId = resId;
    }

    public Song(final String name, final String path) {
        this.name = name;
        this.path = path;
        this.resId = EXTERNAL_SONG_ID;
    }

    public Song(final String name, final String description, final int playlistId) {
        this.name = name;
        this.description = description;
        this.playlistId = playlistId;
        this.resId = EXTERNAL_PLAY_LIST_ID;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(final int resId) {
        this.resId = resId;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + resId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Song other = (Song) obj;
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (resId != other.resId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A null name prints as "?".
        return name == null ? "?" : name;
    }
}
