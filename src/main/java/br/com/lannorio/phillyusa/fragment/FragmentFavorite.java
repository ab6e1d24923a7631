package br.com.lannorio.phillyusa.fragment;

import android.app.Activity;
import android.content.SharedPreferences;

import br.com.lannorio.phillyusa.videos.Favorites;

/**
 * The videos marked favourite on any page, kept on the device.
 */
public class FragmentFavorite extends FragmentVideosList {

    /**
     * The page reads the favourites through the activity it is attached to, so the one given
     * here is not kept.
     */
    public static FragmentFavorite newInstance(Activity activity) {
        return new FragmentFavorite();
    }

    @Override
    protected void load() {
        adapter.setVideos(Favorites.load(getActivity()));
    }

    /**
     * Marking adds a row and unmarking removes it.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        load();
    }
}
