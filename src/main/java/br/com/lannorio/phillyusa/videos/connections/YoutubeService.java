package br.com.lannorio.phillyusa.videos.connections;

import br.com.lannorio.phillyusa.videos.model.YoutubeList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The two YouTube Data API calls of the videos pages.
 */
public interface YoutubeService {

    /**
     * The channel's latest videos, newest first.
     */
    @GET("search?part=snippet&type=video&order=date")
    Call<YoutubeList> getVideos(@Query("channelId") String channelId,
                                @Query("maxResults") int maxResults, @Query("key") String key);

    @GET("playlistItems?part=snippet")
    Call<YoutubeList> getPlaylist(@Query("playlistId") String playlistId,
                                  @Query("maxResults") long maxResults, @Query("key") String key);
}
