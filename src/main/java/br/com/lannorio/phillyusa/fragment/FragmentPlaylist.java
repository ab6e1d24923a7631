/*
 * Shows one configured playlist in the videos list page, overriding only load, so the list setup,
 * favourite stars and error logging come unchanged from FragmentVideosList.
 */
package br.com.lannorio.phillyusa.fragment;

import br.com.lannorio.phillyusa.SplashActivity;
import br.com.lannorio.phillyusa.model.Videos;

/**
 * The videos of the playlist videos.playlistID.
 */
public class FragmentPlaylist extends FragmentVideosList {

    public static FragmentPlaylist newInstance() {
        return new FragmentPlaylist();
    }

    @Override
    protected void load() {
        Videos videos = SplashActivity.appData.getVideos();
        // Uses the same client and key as the channel list; only the request and its video count
        // differ.
        show(service().getPlaylist(videos.getPlaylistID(), videos.getMaxPlaylistVideos(),
                videos.getAPIKey()));
    }
}
