/*
 * Lists YouTube videos fetched through Retrofit in a RecyclerView and keeps their favourite stars
 * current. onViewCreated builds the adapter, registers for favourite changes, then calls load,
 * which subclasses override to choose the request. show enqueues that request and fills the
 * adapter; RetrofitAdapter posts the callbacks to the main thread, so they can touch the list
 * directly. The listener added in onViewCreated is removed in onDestroyView, so each view lifetime
 * holds one registration.
 */
package br.com.lannorio.phillyusa.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lannorio.phillyusa.MainActivity;
import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.SplashActivity;
import br.com.lannorio.phillyusa.model.Videos;
import br.com.lannorio.phillyusa.news.connections.RetrofitAdapter;
import br.com.lannorio.phillyusa.videos.Favorites;
import br.com.lannorio.phillyusa.videos.VideosAdapter;
import br.com.lannorio.phillyusa.videos.connections.YoutubeService;
import br.com.lannorio.phillyusa.videos.model.YoutubeList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The channel's latest videos. The playlist and favourites pages reuse its list and change only
 * what it shows.
 */
public class FragmentVideosList extends Fragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "Videos";

    /**
     * Null until onViewCreated, so load and the preference listener only work once the view has
     * been built.
     */
    protected VideosAdapter adapter;

    public static FragmentVideosList newInstance() {
        return new FragmentVideosList();
    }

    /**
     * Builds a new Retrofit client on every call, aimed at the videos' API URL from the settings.
     */
    protected YoutubeService service() {
        return new RetrofitAdapter().getAdapter(SplashActivity.appData.getVideos().getAPIURL())
                .create(YoutubeService.class);
    }

    protected void load() {
        Videos videos = SplashActivity.appData.getVideos();
        show(service().getVideos(videos.getChannelID(), videos.getMaxVideos(), videos.getAPIKey()));
    }

    /**
     * A failed call leaves the list empty.
     */
    protected void show(Call<YoutubeList> call) {
        call.enqueue(new Callback<YoutubeList>() {
            @Override
            public void onResponse(Call<YoutubeList> call, Response<YoutubeList> response) {
                // An HTTP error gives a null body; the status and URL are logged and the list
                // keeps whatever it showed before.
                if (response.body() == null) {
                    Log.e(TAG, "HTTP " + response.code() + " " + call.request().url());
                    return;
                }
                adapter.setVideos(response.body().getItems());
            }

            @Override
            public void onFailure(Call<YoutubeList> call, Throwable t) {
                // Network and parsing errors end here with only a log line, so nothing on screen
                // changes.
                Log.e(TAG, t.toString());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter takes a MainActivity, so the cast throws if this page is hosted by any other
        // activity.
        adapter = new VideosAdapter((MainActivity) getActivity());
        RecyclerView list = view.findViewById(R.id.videos_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        // Registered only after the adapter exists, because the change callback redraws through
        // it.
        Favorites.preferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated; without it the preferences would keep calling
        // back into a page whose view is gone.
        Favorites.preferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * A favourite was marked or unmarked on some page: the stars are drawn again.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        adapter.notifyDataSetChanged();
    }
}
