/*
 * Shows saved videos as a RecyclerView list whose rows are loaded once from DBVideos in the
 * constructor and then kept in memory. Tapping a row's thumbnail plays the local file inline in
 * that row, while tapping elsewhere on the row stops any inline playback and opens
 * ActivityPlayVideo. The options button records the row position in lastIndex and opens the
 * activity's context menu, after which deleteVideo, copyUrlToClipboard and shareVideoUrl act on
 * that row. Only one row plays inline at a time: starting another sends the "sv" payload to the
 * playing row, and the payload bind turns it into stopVideo.
 */
package com.ralmerex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralmerex.ActivityPlayVideo;
import com.ralmerex.R;
import com.ralmerex.database.DBVideos;
import com.ralmerex.model.Video;

import java.io.File;
import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    /**
     * Position of the row whose options button was last tapped. The context-menu actions act on it
     * and need it set first, since NO_POSITION fails the list lookup.
     */
    private int lastIndex = RecyclerView.NO_POSITION;
    /**
     * Position of the row playing inline, or NO_POSITION. It is not cleared when playback stops, so
     * it may point at a row that has already stopped.
     */
    private int runningVideoIndex = RecyclerView.NO_POSITION;
    /**
     * Kept for deleteVideo; the list is read from it only once, so rows added to the database
     * later appear only in a newly built adapter.
     */
    private DBVideos db;
    /**
     * Order matches the database query result, and its indexes are the adapter positions stored in
     * lastIndex and runningVideoIndex.
     */
    private final List<Video> videos;
    private final Activity activity;

    public VideosAdapter(Activity activity) {
        this.activity = activity;
        db = new DBVideos(activity);
        videos = db.getVideos();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(videos.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload means a partial update: the row is not rebound, and only the "sv"
        // payload sent by the click handlers in bind stops inline playback, while any other
        // payload is ignored. The first element is cast to String, so payloads must be strings.
        if (payloads.size() > 0) {
            if (((String) payloads.get(0)).equals("sv")) {
                holder.stopVideo();
            }
        } else {
            // With no payload the base implementation falls through to the full two-argument bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops playback when a row leaves the screen, so a recycled holder never comes back still
        // in video mode.
        holder.stopVideo();
    }

    /**
     * Static so DialogDownload can open the player for a just-finished download. Only the title
     * and the file name (sent as urlString) are read, so a Video built from those two fields is
     * enough.
     */
    public static void playVideo(Activity activity, Video video) {
        Intent intent = new Intent(activity, ActivityPlayVideo.class);
        intent.putExtra("title", video.getTitle());
        intent.putExtra("urlString", video.getName());
        activity.startActivity(intent);
    }

    /**
     * Deletes the database row by the video's id, then removes the same object from the list and
     * animates the removal at that position.
     */
    public void deleteVideo() {
        Video video = videos.get(lastIndex);
        db.deleteVideo(video);
        videos.remove(video);
        notifyItemRemoved(lastIndex);
    }

    /**
     * Copies the video's source URL, not the local file name, to the clipboard as plain text and
     * confirms with a short toast.
     */
    public void copyUrlToClipboard() {
        Video video = videos.get(lastIndex);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Video url", video.getUrl());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, activity.getString(R.string.urlcopytoporta), Toast.LENGTH_SHORT).show();
    }

    /**
     * The shared text is a localized prefix followed directly by the URL, and the chooser is
     * always shown instead of a default target.
     */
    public void shareVideoUrl() {
        Video video = videos.get(lastIndex);
        String message = activity.getString(R.string.downloadurlvideoin) + video.getUrl();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.linktodownload));
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.selectwhereshare)));
    }

    /**
     * Switches one row between thumbnail mode (imageView shown) and inline playback mode (rlVideo
     * shown).
     */
    class ViewHolder extends RecyclerView.ViewHolder implements MediaPlayer.OnCompletionListener {

        private View rlVideo;
        private ImageButton btnOptions;
        private TextView name;
        private VideoView videoView;
        private ImageView imageView;

        @SuppressLint("ClickableViewAccessibility")
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlVideo = itemView.findViewById(R.id.rlVideo);
            videoView = itemView.findViewById(R.id.videoView);
            imageView = itemView.findViewById(R.id.imageView);
            name = itemView.findViewById(R.id.name);
            btnOptions = itemView.findViewById(R.id.btnOptions);
            // Any touch on the playing video stops it, and returning true consumes the event so
            // the VideoView does no touch handling of its own.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    stopVideo();
                    return true;
                }
            });
            // When the clip ends, the row returns to thumbnail mode.
            videoView.setOnCompletionListener(this);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            stopVideo();
        }

        void bind(Video video) {
            // The thumbnail is loaded from the downloaded file itself, in the same download folder
            // DialogDownload writes to. If the file is missing or unreadable, Glide shows the play
            // icon as the error image.
            File f = new File("//sdcard//Download//");
            f = new File(f, video.getName());

            Glide.with(imageView).load(f)
                    .placeholder(R.drawable.ic_play_circle_filled_black_24dp)
                    .error(R.drawable.ic_play_circle_filled_black_24dp)
                    .into(imageView);

            name.setText(video.getTitle());

            // Listeners are set again on every bind, replacing those of the previous item, so each
            // one captures the video currently bound to this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the inline row, if there is one, before opening full-screen playback
                    // so two players are not active at once.
                    if (runningVideoIndex != RecyclerView.NO_POSITION) {
                        notifyItemChanged(runningVideoIndex, "sv");
                    }
                    playVideo(activity, video);
                }
            });

            btnOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or a
                    // layout is pending, and in that case the tap is ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        lastIndex = pos;
                        // The button is registered on each tap and the menu is opened
                        // programmatically. The menu's items and their handling belong to the
                        // activity.
                        activity.registerForContextMenu(btnOptions);
                        activity.openContextMenu(btnOptions);
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition()!=RecyclerView.NO_POSITION) {
                        // Only a different row is sent "sv"; for this row the URI is set again
                        // below before starting.
                        if (runningVideoIndex != RecyclerView.NO_POSITION && runningVideoIndex != getAdapterPosition()) {
                            notifyItemChanged(runningVideoIndex, "sv");
                        }
                        runningVideoIndex = getAdapterPosition();
                        // The URI is set before the video view is shown; start is called right
                        // away, and VideoView begins playing once the file is prepared.
                        prepareVideo(video);
                        imageView.setVisibility(View.GONE);
                        rlVideo.setVisibility(View.VISIBLE);
                        videoView.start();
                    }
                }
            });
        }

        /**
         * Shared by the touch, completion, detach and payload paths. It resets only the player and
         * the view visibility.
         */
        private void stopVideo() {
            videoView.stopPlayback();
            rlVideo.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }

        private void prepareVideo(Video video) {
            File f = new File("//sdcard//Download//");
            f = new File(f, video.getName());
            videoView.setVideoURI(Uri.fromFile(f));
        }
    }
}
