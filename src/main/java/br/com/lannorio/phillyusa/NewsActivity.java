/*
 * Shows a single news post. The post ID comes from the "post_id" intent extra and the post is
 * fetched asynchronously through a Retrofit service. When it arrives, the toolbar, title,
 * plain-text content and Portuguese-formatted date are filled in and the share intent is built.
 * Two further requests then start from that response: one for the author and one for the featured
 * image, which Glide loads into the header. The share provider is stored only in
 * onCreateOptionsMenu, and setShareIntent does nothing until then.
 */
package br.com.lannorio.phillyusa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;

import br.com.lannorio.phillyusa.news.connections.RetrofitAdapter;
import br.com.lannorio.phillyusa.news.connections.RetrofitService;
import br.com.lannorio.phillyusa.news.model.WpMedia;
import br.com.lannorio.phillyusa.news.model.WpPost;
import br.com.lannorio.phillyusa.news.model.WpUser;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsActivity extends AppCompatActivity {

    /**
     * Null until onCreateOptionsMenu stores the provider from the share menu item.
     */
    private ShareActionProvider mShareActionProvider;


    // Builds the share intent for a post
    private Intent createShareIntent(String title, String url) {
        // The text is news_read, then the title, a double quote, news_url and the link. For a
        // title Flood and link u, it reads news_read + Flood" + news_url + u.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.news_read) + title + "\"" + getResources().getString(R.string.news_url) + url);

        return shareIntent;
    }

    private void setShareIntent(Intent shareIntent) {
        // Skips the update while the options menu has not yet been created.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        //To show back button in actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //To perform action on back press
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Tags the app bar with the transition name "Name" for shared-element transitions.
        ViewCompat.setTransitionName(findViewById(R.id.appBarLayout), "Name");


        // These views are final so the anonymous callbacks below can write to them after onCreate
        // returns.
        final ImageView post_image = findViewById(R.id.post_photo);
        final TextView post_title = findViewById(R.id.post_title);
        final TextView post_date = findViewById(R.id.post_date);
        final TextView post_content = findViewById(R.id.post_content);

        // Data from Intent
        int post_id = getIntent().getIntExtra("post_id", 0);


        // A missing post_id extra defaults to 0, which is still sent as the post ID.
        RetrofitService service = new RetrofitAdapter().getAdapter().create(RetrofitService.class);
        // enqueue returns at once, and Retrofit delivers the callbacks on the Android main thread,
        // so they can update views directly.
        service.getPostAsync(post_id).enqueue(new Callback<WpPost>() {
            @Override
            public void onResponse(Call<WpPost> call, Response<WpPost> response) {

                // No post body (e.g. an HTTP error response)
                if (response.body() == null) {
                    // Leaves every view at its layout default and skips the author and image
                    // requests.
                    return;
                }

                String title = response.body().getTitle().getRendered();
                CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
                collapsingToolbarLayout.setTitle(title);
                // A transparent expanded title hides the toolbar text while the header is open;
                // the title then appears only in post_title until the bar collapses.
                collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                setTitle(title);
                post_title.setText(title);
                String url = response.body().getLink().toString();
                setShareIntent(createShareIntent(title, url));

                // Html.fromHtml followed by toString keeps only the text, so links, images and
                // formatting in the post body are dropped.
                String content = Html.fromHtml(response.body().getContent().getRendered()).toString();
                post_content.setText(content);

                // The Portuguese locale makes the MMMM pattern print month names in Portuguese,
                // for example "05 março" followed by the year.
                Locale locale = new Locale("pt","PT");
                post_date.setText(response.body().getI18nFormatedDate(response.body().getDate(), "dd MMMM yyyy", locale));

                // Requests the author by the numeric author field of the post; failures are only
                // printed to standard output.
                service.getUserAsync(response.body().getAuthor()).enqueue(new Callback<WpUser>() {
                    @Override
                    public void onResponse(Call<WpUser> call, Response<WpUser> response) {
                    }

                    @Override
                    public void onFailure(Call<WpUser> call, Throwable t) {
                        System.out.println(t.toString());
                    }
                });

                // The featured image is looked up by the post's featured_media ID.
                service.getMediaAsync(response.body().getFeatured_media()).enqueue(new Callback<WpMedia>() {
                    @Override
                    public void onResponse(Call<WpMedia> call, Response<WpMedia> response) {
                        if (response.body()!=null){
                            // Prefers the large rendition and falls back to the full-size source
                            // when no large size is listed.
                            if (response.body().getMedia_details().getSizes().getLarge()==null){
                                Glide.with(getBaseContext())
                                        .load(response.body().getMedia_details().getSizes().getFull().getSource_url())
                                        .into(post_image);
                            }else{
                                Glide.with(getBaseContext())
                                        .load(response.body().getMedia_details().getSizes().getLarge().getSource_url())
                                        .into(post_image);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WpMedia> call, Throwable t) {
                        System.out.println(t.toString());
                    }
                });

            }

            @Override
            public void onFailure(Call<WpPost> call, Throwable t) {
                // On network failure the error is only printed and the screen stays unfilled.
                System.out.println(t.toString());
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        // The inflated menu also contains a search item, which this screen hides.
        MenuItem search = menu.findItem(R.id.search);
        search.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
