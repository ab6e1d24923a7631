/*
 * Stores the favourite videos as one JSON array under a single key. Every call reads and parses
 * the whole list again, and set writes the whole list back. contains and set compare by video id.
 */
package br.com.lannorio.phillyusa.videos;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.lannorio.phillyusa.videos.model.YoutubeVideo;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The favourite videos, kept in shared preferences as a JSON list. Pages listen to these
 * preferences to follow changes.
 */
public class Favorites {

    private static final String TAG = "Favorites";
    private static final String KEY = "favorites";
    /**
     * One shared mapper for every read and write.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("videos", Context.MODE_PRIVATE);
    }

    public static List<YoutubeVideo> load(Context context) {
        try {
            // "[]" when nothing is stored, so the first load is an empty list.
            return mapper.readValue(preferences(context).getString(KEY, "[]"),
                    new TypeReference<List<YoutubeVideo>>() {
                    });
        } catch (JsonProcessingException e) {
            Log.e(TAG, e.toString());
            // Unreadable JSON counts as an empty list, so the next set overwrites it.
            return new ArrayList<>();
        }
    }

    public static boolean contains(Context context, String videoId) {
        for (YoutubeVideo video : load(context)) {
            if (video.getVideoId().equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    public static void set(Context context, YoutubeVideo video, boolean favorite) {
        List<YoutubeVideo> videos = load(context);
        // Removes every entry with this id, so duplicates collapse and a re-favourited video moves
        // to the end.
        for (Iterator<YoutubeVideo> i = videos.iterator(); i.hasNext(); ) {
            if (i.next().getVideoId().equals(video.getVideoId())) {
                i.remove();
            }
        }
        if (favorite) {
            videos.add(video);
        }
        try {
            // apply writes asynchronously; preference listeners still see the change.
            preferences(context).edit().putString(KEY, mapper.writeValueAsString(videos)).apply();
        } catch (JsonProcessingException e) {
            Log.e(TAG, e.toString());
        }
    }
}
