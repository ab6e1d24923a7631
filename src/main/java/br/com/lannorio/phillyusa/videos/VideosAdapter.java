/*
 * Binds YoutubeVideo rows and links them to Favorites and to the activity. Each bind reads the
 * favourite state from Favorites, a toggle writes it back, and a tap on the row passes the video's
 * watch URL to activity.newIntent. setVideos replaces the whole list and rebinds every row.
 */
package br.com.lannorio.phillyusa.videos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lannorio.phillyusa.MainActivity;
import br.com.lannorio.phillyusa.R;
import br.com.lannorio.phillyusa.videos.model.YoutubeVideo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the videos pages: thumbnail, title and favourite toggle; a tap opens the video.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.Holder> {

    private final MainActivity activity;
    /**
     * Starts empty, so getItemCount is 0 before setVideos.
     */
    private List<YoutubeVideo> videos = new ArrayList<>();

    public VideosAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public void setVideos(List<YoutubeVideo> videos) {
        // Keeps the given list itself and rebinds all rows.
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final YoutubeVideo video = videos.get(position);

        holder.title.setText(video.getSnippet().getTitle());
        Glide.with(activity).load(video.getSnippet().getThumbnails().getMedium().getUrl())
                .into(holder.thumbnail);
        // Loads and parses the stored favourites for each bound row.
        holder.favorite.setChecked(Favorites.contains(activity, video.getVideoId()));
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled by the time the click is handled, so isChecked
                // is the new state.
                Favorites.set(activity, video, holder.favorite.isChecked());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.newIntent("https://www.youtube.com/watch?v=" + video.getVideoId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the row's views once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final TextView title;
        final CheckBox favorite;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.video_thumbnail);
            title = view.findViewById(R.id.video_title);
            favorite = view.findViewById(R.id.video_favorite);
        }
    }
}
