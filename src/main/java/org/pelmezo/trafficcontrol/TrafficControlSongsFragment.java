/*
 * Shows the list of available songs, each marked as picked if it is already part of the stored
 * schedule. onCreateView loads a translation map for the current language, calls the inherited
 * scheduleTrafficControl, then hands the merged list and the inherited scheduler to SongAdapter.
 * extractSongs joins the resource songs with the scheduled songs by resource id and picks a
 * display name from the translation map.
 */
package org.pelmezo.trafficcontrol;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.pelmezo.beezone.settings.LanguageHelper;
import org.pelmezo.trafficcontrol.scheduler.adapter.SongAdapter;
import org.pelmezo.trafficcontrol.scheduler.model.Song;
import org.pelmezo.trafficcontrol.scheduler.model.SongSelectable;
import org.pelmezo.trafficcontrol.scheduler.util.MusicTranslationLoader;

public class TrafficControlSongsFragment extends AbstractTrafficControlFragment
{
    private static final String TAG = "TrafficControlSongsFra";

    /**
     * Maps a song's raw name to its display name in the current language. It is filled in
     * onCreateView before extractSongs reads it.
     */
    private Map<String, String> songTranslationMap;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        songTranslationMap = MusicTranslationLoader.loadMusicTranslations(getContext(), LanguageHelper.INSTANCE.getLanguage());

        final View view = inflater.inflate(R.layout.fragment_traffic_control_songs, container, false);
        scheduleTrafficControl();
        final ListView songsList = view.findViewById(R.id.list_songs);
        songsList.setAdapter(new SongAdapter(getActivity(), extractSongs(), trafficControlScheduler));
        return view;
    }

    /**
     * Marks each resource song as picked when any scheduled song has the same resource id, which
     * costs songs × scheduled comparisons. On IllegalAccessException it logs and returns an empty
     * list, so the screen shows no songs instead of failing.
     */
    private List<SongSelectable> extractSongs()
    {
        try
        {
            final List<Song> songs = trafficControlScheduler.readSongsFromResources();
            final List<Song> scheduledSongs = trafficControlScheduler.getScheduleSongs(getContext());
            final List<SongSelectable> selectableSongs = new ArrayList<>();
            for (final Song song : songs)
            {
                boolean pickedSong = false;
                for (final Song scheduledSong : scheduledSongs)
                {
                    // Songs are matched by resource id, not by name, so a renamed translation
                    // still matches.
                    if (song.getResId() == scheduledSong.getResId())
                    {
                        pickedSong = true;
                        break;
                    }
                }
                String songName = songTranslationMap.get(song.getName());
                // A song with no translation keeps its raw name. For example, a name missing from
                // the map is shown unchanged.
                if (songName == null)
                {
                    songName = song.getName();
                }
                selectableSongs.add(new SongSelectable(song, pickedSong, songName));
            }
            return selectableSongs;
        }
        catch (IllegalAccessException e)
        {
            Log.e(TAG, "Could not extract songs.", e);
            return Collections.emptyList();
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
}
