/*
 * Runs a dialog that downloads a video from the URL passed to newInstance and records it in the
 * local database. The dialog moves through three layouts: options, then a title editor, then a
 * progress view fed by a Fetch listener. On completion the listener saves a Video row, asks the
 * media scanner to index the file, tells the host, dismisses the dialog and opens the player. The
 * music stream is muted while the dialog exists, and onDismiss restores it and closes the Fetch
 * instance. The host activity must implement both OnDownloadListener and OnDialogListener.
 */
package com.ralmerex.dialogs;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralmerex.R;
import com.ralmerex.adapter.VideosAdapter;
import com.ralmerex.database.DBVideos;
import com.ralmerex.interfaces.OnDialogListener;
import com.ralmerex.model.Video;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

public class DialogDownload extends DialogFragment {

    private OnDownloadListener onDownloadListener;
    private OnDialogListener onDialogListener;
    private Fetch fetch;
    private View layoutOptions, layoutDownloading, layoutEdit;
    private ProgressBar progress;
    private TextView txPercent, txDivProgress;
    private EditText title;
    /**
     * Read from the arguments in onCreateDialog and used both as the Fetch source and as the
     * stored video URL.
     */
    private String fileUrl;
    /**
     * True only when this dialog muted the music stream on API 23 or later, so dismissal unmutes
     * only a stream this dialog muted itself.
     */
    private boolean savedStreamMuted;
    private DBVideos db;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These casts throw ClassCastException if the host does not implement both interfaces.
        onDownloadListener = (OnDownloadListener) context;
        onDialogListener = (OnDialogListener) context;
    }

    /**
     * The URL is kept in the fragment arguments so it survives the fragment being recreated.
     */
    public static DialogDownload newInstance(String fileUrl) {
        DialogDownload dialog = new DialogDownload();
        Bundle args = new Bundle();
        args.putString("fileUrl", fileUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run at this point, so the listener is set.
        onDialogListener.onDialogCreate();
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // From API 23 the stream is muted through adjustStreamVolume, and only if it was not muted
        // already. Older versions call setStreamMute unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                savedStreamMuted = true;
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            }
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Mirrors onCreate: on API 23 or later it unmutes only when savedStreamMuted is set, and
        // on older versions it unmutes unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (savedStreamMuted) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                savedStreamMuted = false;
            }
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        // The Fetch instance made for this dialog's download is closed with the dialog.
        if (fetch != null) {
            fetch.close();
        }
        onDialogListener.onDialogDismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A non-cancelable dialog ignores back presses and outside taps, so only the buttons or
        // the download outcome close it.
        setCancelable(false);
        fileUrl = getArguments().getString("fileUrl");
        // The completion listener writes the new row through this helper.
        db = new DBVideos(getActivity());
        // Inflated with a null parent because AlertDialog supplies the container through setView.
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_download, null);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btnWatch = dialogView.findViewById(R.id.btnWatch);
        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btnDownload = dialogView.findViewById(R.id.btnDownload);
        // This only switches to the title editor; nothing is fetched until the title is confirmed.
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutOptions.setVisibility(View.GONE);
                layoutEdit.setVisibility(View.VISIBLE);
            }
        });
        ImageButton btnStartDownload = dialogView.findViewById(R.id.btnStartDownload);
        btnStartDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only title keeps the editor open and shows a toast. The
                // trimmed text is what gets stored later.
                if(title.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(),getString(R.string.pleaseinname)+getString(R.string.forvideo), Toast.LENGTH_SHORT).show();
                }else{
                    layoutEdit.setVisibility(View.GONE);
                    layoutDownloading.setVisibility(View.VISIBLE);
                    downloadFile();
                }
            }
        });
        Button btnCancelInEdit = dialogView.findViewById(R.id.btnCancelInEdit);
        btnCancelInEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // These fields are assigned after the listeners are set, which works because the listeners
        // read them only when clicked, after this method returns.
        layoutOptions = dialogView.findViewById(R.id.layoutOptions);
        layoutDownloading = dialogView.findViewById(R.id.layoutDownloading);
        progress = dialogView.findViewById(R.id.progressBar);
        txPercent = dialogView.findViewById(R.id.txPercent);
        txDivProgress = dialogView.findViewById(R.id.txDivProgress);
        title =dialogView.findViewById(R.id.videoTitle);
        layoutEdit =dialogView.findViewById(R.id.layoutEdit);

        return new AlertDialog.Builder(getActivity()).setView(dialogView).create();
    }

    private void downloadFile() {
        // A new Fetch instance is made for each download and kept in the field so the listener and
        // onDismiss can reach it.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(getActivity()).build();
        fetch = Fetch.Impl.getInstance(fetchConfiguration);

        long timestamp = System.currentTimeMillis();
        // Locale.US and UTC keep the name independent of device language and time zone: fourteen
        // digits from year to second plus .mp4, 18 characters in all.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String fileName = sdf.format(new Date(timestamp)) + ".mp4";

        File path = new File("//sdcard//Download//");
        File file = new File(path, fileName);

        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        // Adds an entry for the target file to the system Downloads list, marked as scannable by
        // the media scanner and with a notification shown.
        manager.addCompletedDownload(file.getName(), file.getName(), true,
                "video/mp4", file.getAbsolutePath(), file.length(), true);

        // Fetch writes to the same path used by the Downloads entry and the database row. HIGH
        // priority and NetworkType.ALL let the request run on any connection.
        Request request = new Request(fileUrl, file.getPath());
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        FetchListener fetchListener = new FetchListener(fileName, file);
        // The listener is added before enqueue so that no early event is missed.
        fetch.addListener(fetchListener);
        // The success callback has nothing to do because progress arrives through the listener; an
        // enqueue failure goes to onDownloadError.
        fetch.enqueue(request, new Func<Request>() {
            @Override
            public void call(@NotNull Request result) {

            }
        }, new Func<com.tonyodev.fetch2.Error>() {
            @Override
            public void call(@NotNull com.tonyodev.fetch2.Error error) {
                onDownloadError();
            }
        });
    }

    /**
     * Dismissing also runs onDismiss, which restores the audio and closes Fetch.
     */
    private void onDownloadError() {
        Toast.makeText(getActivity(), getString(R.string.somethingwrone), Toast.LENGTH_SHORT).show();
        dismiss();
    }

    /**
     * Broadcasts a scan request for the file URI so media apps can index the new video.
     */
    private void addToGallery(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Keeps the generated name and file for the completion step. Each terminal callback removes
     * this listener from fetch so it receives no further events.
     */
    private final class FetchListener extends AbstractFetchListener {

        private final String fileName;
        private final File file;

        public FetchListener(String fileName, File file) {
            this.fileName = fileName;
            this.file = file;
        }

        @Override
        public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
            super.onStarted(download, downloadBlocks, totalBlocks);
            txPercent.setText("0%");
            txDivProgress.setText("0/100");
        }

        @Override
        public void onProgress(@NotNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            super.onProgress(download, etaInMilliseconds, downloadedBytesPerSecond);
            // getProgress is a percentage, so at 42 the labels read 42% and 42/100.
            progress.setProgress(download.getProgress());
            txPercent.setText(download.getProgress() + "%");
            txDivProgress.setText(download.getProgress() + "/100");
        }

        @Override
        public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
            super.onError(download, error, throwable);
            fetch.removeListener(this);
            onDownloadError();
        }

        @Override
        public void onCompleted(@NotNull Download download) {
            super.onCompleted(download);
            progress.setProgress(100);
            txPercent.setText("100%");
            txDivProgress.setText("100/100");
            fetch.removeListener(this);
            try {
                // Steps run in order: save the row, scan the file, notify the host, dismiss, show
                // a toast, then open the player with a Video carrying only the name and title that
                // playVideo reads.
                db.addVideo(new Video(fileName, file.getPath(), fileUrl, "",title.getText().toString().trim()));
                addToGallery(getActivity(), file);
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadCompleted();
                }
                dismiss();
                Toast.makeText(getActivity(), getString(R.string.downloadend), Toast.LENGTH_SHORT).show();
                VideosAdapter.playVideo(getActivity(), new Video(fileName, title.getText().toString().trim()));
            }catch (Exception e){
                Toast.makeText(getActivity(), getString(R.string.dontworkvideo), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(@NotNull Download download) {
            super.onCancelled(download);
            fetch.removeListener(this);
        }

        @Override
        public void onDeleted(@NotNull Download download) {
            super.onDeleted(download);
            fetch.removeListener(this);
        }

        @Override
        public void onRemoved(@NotNull Download download) {
            super.onRemoved(download);
            fetch.removeListener(this);
        }
    }

    /**
     * Implemented by the host activity and called after the new video row has been saved, before
     * the dialog dismisses.
     */
    public interface OnDownloadListener {
        void onDownloadCompleted();
    }
}
