package br.com.lannorio.phillyusa.videos.connections;

import android.os.Handler;
import android.os.Looper;

import br.com.lannorio.phillyusa.SplashActivity;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Retrofit for the YouTube Data API v3 at videos.apiURL; callbacks run on the main thread.
 */
public class YoutubeAdapter {

    public Retrofit getAdapter() {
        final Handler handler = new Handler(Looper.getMainLooper());

        return new Retrofit.Builder()
                .baseUrl(SplashActivity.appData.getVideos().getAPIURL())
                .addConverterFactory(JacksonConverterFactory.create(new ObjectMapper()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }
}
