/*
 * Jackson-bound settings for the video feed, read by the videos screen to decide its tabs. Each
 * key has a JsonProperty on both its getter and its setter, so the JSON names hold even where
 * method names like getAPIKey break bean casing.
 */
package br.com.lannorio.phillyusa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Videos {
    private String apiKey;
    private String apiURL;
    private String channelID;
    private Boolean enabled;
    /**
     * These primitive limits read as 0 when their key is absent, unlike the boxed flags, which
     * stay null.
     */
    private long maxPlaylistVideos;
    private int maxPlaylits;
    private int maxVideos;
    /**
     * The videos screen unboxes this in an if to decide whether to add the playlist tab, so a
     * missing key throws there rather than reading as false.
     */
    private Boolean playlist;
    private String playlistID;


    @JsonProperty("apiKey")
    public String getAPIKey() {
        return apiKey;
    }

    /**
     * Base URL of the YouTube Data API v3, ending with a slash.
     */
    @JsonProperty("apiURL")
    public String getAPIURL() {
        return apiURL;
    }

    @JsonProperty("channelID")
    public String getChannelID() {
        return channelID;
    }

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("maxPlaylistVideos")
    public long getMaxPlaylistVideos() {
        return maxPlaylistVideos;
    }

    /**
     * The JSON key is spelled exactly like the field, so a method can be renamed freely as long as
     * this annotation string stays unchanged.
     */
    @JsonProperty("maxPlaylits")
    public int getMaxPlaylits() {
        return maxPlaylits;
    }

    @JsonProperty("maxVideos")
    public int getMaxVideos() {
        return maxVideos;
    }

    @JsonProperty("playlist")
    public Boolean getPlaylist() {
        return playlist;
    }

    @JsonProperty("playlistID")
    public String getPlaylistID() {
        return playlistID;
    }

    @JsonProperty("apiKey")
    public void setAPIKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @JsonProperty("apiURL")
    public void setAPIURL(String apiURL) {
        this.apiURL = apiURL;
    }

    @JsonProperty("channelID")
    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @JsonProperty("maxPlaylistVideos")
    public void setMaxPlaylistVideos(long maxPlaylistVideos) {
        this.maxPlaylistVideos = maxPlaylistVideos;
    }

    @JsonProperty("maxPlaylits")
    public void setMaxPlaylits(int maxPlaylits) {
        this.maxPlaylits = maxPlaylits;
    }

    @JsonProperty("maxVideos")
    public void setMaxVideos(int maxVideos) {
        this.maxVideos = maxVideos;
    }

    @JsonProperty("playlist")
    public void setPlaylist(Boolean playlist) {
        this.playlist = playlist;
    }

    @JsonProperty("playlistID")
    public void setPlaylistID(String playlistID) {
        this.playlistID = playlistID;
    }

}
