package br.com.lannorio.phillyusa.news.connections;

import android.os.Handler;
import android.os.Looper;

import br.com.lannorio.phillyusa.SplashActivity;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Retrofit for the WordPress REST API of the news site; callbacks run on the main thread.
 */
public class RetrofitAdapter {

    public Retrofit getAdapter() {
        // The site URL may or may not end with a slash.
        String site = SplashActivity.appData.getNews().getURL().replaceAll("/+$", "");
        return getAdapter(site + "/wp-json/wp/v2/");
    }

    /**
     * Retrofit for the JSON API at baseUrl, as the news uses it; the videos' client uses it too.
     */
    public Retrofit getAdapter(String baseUrl) {
        final Handler handler = new Handler(Looper.getMainLooper());

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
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
