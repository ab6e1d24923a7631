package br.com.lannorio.phillyusa.videos.model;

import java.util.List;

/**
 * A page of search or playlistItems results.
 */
public class YoutubeList {

    private List<YoutubeVideo> items;

    public List<YoutubeVideo> getItems() {
        return items;
    }
}
