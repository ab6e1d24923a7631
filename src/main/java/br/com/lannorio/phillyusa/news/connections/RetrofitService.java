/*
 * Fetches a WordPress post, user or media item by numeric id. The paths are relative, so they
 * append to the base that RetrofitAdapter builds: getPostAsync(42) requests
 * .../wp-json/wp/v2/posts/42.
 */
package br.com.lannorio.phillyusa.news.connections;

import br.com.lannorio.phillyusa.news.model.WpMedia;
import br.com.lannorio.phillyusa.news.model.WpPost;
import br.com.lannorio.phillyusa.news.model.WpUser;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The WordPress REST calls of the news screen.
 */
public interface RetrofitService {

    @GET("posts/{id}")
    Call<WpPost> getPostAsync(@Path("id") int id);

    @GET("users/{id}")
    Call<WpUser> getUserAsync(@Path("id") int id);

    @GET("media/{id}")
    Call<WpMedia> getMediaAsync(@Path("id") int id);
}
