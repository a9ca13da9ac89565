/*
 * Lists the device's videos from the media store, lets the user select two or more, and hands
 * their paths to SavingActivity to be joined. On selection, joinFrom walks the selected paths in
 * order. Clips with an audio track go into pathsToJoin unchanged, while a silent clip first gets a
 * generated silent track from an ffmpeg command whose success callback resumes the walk at the
 * next index. After the last index, startJoin adds up the clip durations, picks an output file and
 * starts the saving screen. selectedPaths, pathsToJoin, tempDir and progressDialog are shared by
 * the click handler, the recursion and the callbacks.
 */
package in.elnevan.myeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.elnevan.myeditor.ffmpeg.FfmpegCallback;
import in.elnevan.myeditor.ffmpeg.FfmpegLoadListener;
import in.elnevan.myeditor.ffmpeg.FfmpegRunner;
import in.elnevan.myeditor.core.exception.EditorException;
import in.elnevan.myeditor.core.exception.EditorFailure;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoJoiner extends Activity {

    private RecyclerView recyclerView;
    private VideoSelectAdapter adapter;
    private ArrayList<VideoItem> videoItems = new ArrayList<>();
    /**
     * Kept in selection order: entry i holds either clip i's own path or its padded copy in
     * tempDir.
     */
    private ArrayList<String> pathsToJoin = new ArrayList<>();

    private ProgressDialog waitDialog;
    /**
     * Holds the padded copies of silent clips. It is emptied on create and after a failed ffmpeg
     * command.
     */
    private File tempDir;
    private ImageView selectButton;
    private ArrayList<String> selectedPaths;

    /**
     * Used both for the per-clip temporary file in joinFrom and for the final output in startJoin;
     * each use overwrites the other.
     */
    private File joinedFile;

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The code 333 marks the silence-padding step, and it is the only code the callbacks act on.
     * index and outputFilePath are carried through to onSuccess so the walk can go on from the
     * right clip.
     */
    private void runFfmpegCommand(final String[] cmd, final int what, final int index, final String outputFilePath) {
        try {
            ffmpegRunner.execute(cmd, new FfmpegCallback() {

                @Override
                public void onStart() {
                    Log.d("ContentValues", "Started command : ffmpeg " + cmd);
                }

                @Override
                public void onProgress(String message) {
                    Log.d("ContentValues", "Started command : ffmpeg " + cmd);
                    Log.d("ContentValues", "=======PROGRESS======== " + message);
                }

                @Override
                public void onFailure(String message) {
                    switch (what) {
                        case 333:
                            // On failure the dialog is closed, the padded files are removed and a
                            // toast is shown. The walk is not resumed, so startJoin is never
                            // reached.
                            progressDialog.dismiss();

                            if (tempDir.exists()) {
                                File[] files = tempDir.listFiles();
                                for (File file : files) {
                                    file.delete();
                                }
                            }
                            Log.d("sssss", "Create video failure: " + message);
                            Toast.makeText(VideoJoiner.this, "Fail ", Toast.LENGTH_SHORT).show();
                            System.out.println("rammmmmmmmmm " + message);
                            break;
                    }
                }

                @Override
                public void onSuccess(String message) {
                    switch (what) {
                        case 333:
                            // Indices are filled strictly in order, so index equals the list size
                            // here and this add appends. For example, with clips 0 and 1 already
                            // added, silent clip 2's padded file lands at position 2.
                            pathsToJoin.add(index, outputFilePath);
                            // The walk continues from inside the callback, so each padding step
                            // finishes before the next clip is looked at.
                            joinFrom(index + 1);
                            break;
                    }
                }

                @Override
                public void onFinish() {
                    Log.d("ContentValues", "Finished command : ffmpeg " + cmd);
                }
            });
        } catch (EditorException e) {
            // If the runner refuses the command, the same cleanup as a failure applies, except
            // that tempDir is left as it is.
            progressDialog.dismiss();
            showToast("Fail ");
        }
    }

    private FfmpegRunner ffmpegRunner;

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads the ffmpeg binary and shows the unsupported-device dialog on either a failed load or a
     * thrown EditorFailure. The caller starts joinFrom right after without waiting for the result.
     */
    private void checkFfmpegSupport() {
        try {
            ffmpegRunner.loadBinary(new FfmpegLoadListener() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (EditorFailure e) {
            showUnsupportedDialog();
        }

    }

    private void showUnsupportedDialog() {
        // The dialog cannot be cancelled; its only button closes the activity.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VideoJoiner.this.finish();
                    }
                }).create().show();
    }

    /**
     * Queries external videos newest first by DATE_TAKEN and keeps each row's title and file path,
     * then replaces the adapter's list. A null cursor leaves the list empty.
     */
    private void loadVideos() {
        videoItems = new ArrayList<>();
        String path = null;
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(uri, null, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoItem item = new VideoItem();
                int titleIndex = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                path = cursor.getString(dataIndex);
                item.setTitle(cursor.getString(titleIndex));
                item.setPath(path);
                videoItems.add(item);
            }
            cursor.close();
        }
        adapter.setVideos(videoItems);
    }

    private int durationSec;

    /**
     * Runs once every selected clip has a usable path in pathsToJoin.
     */
    public void startJoin() {
        try {

            // The dialog was already dismissed by joinFrom, so this second dismissal has no
            // visible effect.
            progressDialog.dismiss();

            File sdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() : getFilesDir();
            File dir = new File(sdCard.getAbsolutePath() + "/VideoJoinSpilter/");
            dir.mkdirs();

            String fileName = "/join_video_" + System.currentTimeMillis() + ".mp4";
            joinedFile = new File(dir, fileName);
            if (joinedFile.exists()) {
                boolean deleted = joinedFile.delete();
                System.out.println(" " + deleted);
            }

            outputPath = joinedFile.getAbsolutePath();

            float duration = 0;
            for (int i = 0; i < pathsToJoin.size(); i++) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(pathsToJoin.get(i));
                // Durations in milliseconds are summed as a float. For example, 12 500 + 8 700 =
                // 21 200, which becomes 21 s after the division below.
                duration = duration + Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                retriever.release();
            }


            durationSec = (int) duration;
            durationSec = durationSec / 1000;

            Intent intent = new Intent(VideoJoiner.this, SavingActivity.class);
            intent.putExtra("type", "join");
            intent.putExtra("separated2", pathsToJoin);
            intent.putExtra("outputMyvideoAudio", outputPath);
            intent.putExtra("videoduration", durationSec);
            startActivity(intent);
            finish();
        } catch (Throwable thrown) {
            // Any failure while reading metadata or starting the next screen is rethrown
            // unchanged. For example, Long.parseLong on a missing duration throws a
            // NumberFormatException.
            throw sneakyThrow(thrown);
        }
    }

    private ProgressDialog progressDialog;


    /**
     * Recursive walk over selectedPaths. Clips with audio recurse straight to the next index,
     * while silent ones continue from the ffmpeg success callback.
     */
    void joinFrom(final int index) {
        if (index < selectedPaths.size()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(selectedPaths.get(index));
            // METADATA_KEY_HAS_AUDIO returns a value only when an audio track exists, so null is
            // taken to mean a silent clip.
            String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            try {
                // release() declares IOException on newer platform levels, hence the catch.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Have Audio

            if (hasAudio != null) {

                pathsToJoin.add(index, selectedPaths.get(index));
                joinFrom(index + 1);
            }

            // Have No Audio Add Silence Audio
            else {

                // The index is part of the name, so each silent clip gets its own temporary file.
                String fileName = "/join_video_" + index + ".mp4";
                this.joinedFile = new File(tempDir, fileName);


                if (joinedFile.exists()) {
                    joinedFile.delete();
                }
                // Adds the lavfi anullsrc silent source as a second input. -shortest ends the
                // output with the video, the video stream is copied as it is, and the silence is
                // encoded as AAC.
                runFfmpegCommand(new String[]{"-i", selectedPaths.get(index), "-f", "lavfi", "-i", "anullsrc",
                        "-shortest", "-c:v", "copy", "-c:a", "aac", "-preset", "ultrafast", joinedFile.getAbsolutePath()}, 333, index, joinedFile.getAbsolutePath());

            }
        } else {

            // Every index has been handled, so the dialog is closed and the join is handed off.
            progressDialog.dismiss();
            startJoin();
            for (int i = 0; i < pathsToJoin.size(); i++) {
                System.out.println("edgdfcfdfv..............." + pathsToJoin.get(i));
            }
        }
    }

    private String outputPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_selection);
        selectButton = findViewById(R.id.btnGetSelected);
        recyclerView = findViewById(R.id.recyclerView);

        // The runner is fetched once per activity and used by both the binary check and the
        // padding commands.
        ffmpegRunner = FfmpegRunner.getInstance(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new VideoSelectAdapter(this, videoItems);
        recyclerView.setAdapter(adapter);

        TextView oneTextView = findViewById(R.id.onetv);
        Typeface tf = Typeface.createFromAsset(getAssets(), "CormorantUpright-Bold.ttf");
        oneTextView.setTypeface(tf);



        // Must come after the adapter is created, because loadVideos passes its results to
        // adapter.setVideos.
        loadVideos();

        AdView mAdView = findViewById(R.id.adView);
        AdView mAdView2 = findViewById(R.id.adView2);

        // Both banners are hidden when offline but are still sent a load request.
        if(!isNetworkAvailable()){
            mAdView.setVisibility(View.GONE);
            mAdView2.setVisibility(View.GONE);

        }else {
            mAdView.setVisibility(View.VISIBLE);
            mAdView2.setVisibility(View.VISIBLE);
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView2.loadAd(adRequest);

        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage("please wait.........");

        File sdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : getFilesDir();
        // The dot-prefixed folder under the output folder holds the padded temporary clips.
        this.tempDir = new File(sdCard.getAbsolutePath() + "/VideoJoinSpilter/" + ".Join_Video" + "/");

        tempDir.mkdirs();
        // Clears leftovers from earlier runs so old padded files cannot be mistaken for new ones.
        if (tempDir.exists()) {
            File[] files = tempDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least two clips are required; a single selection only shows the toast.
                if (adapter.getSelectedVideos().size() > 1) {
                    File file = new File(Environment.getExternalStorageDirectory().toString());
                    file.mkdirs();
                    selectedPaths = new ArrayList<>();
                    // Entries left by an earlier attempt that failed partway are dropped.
                    pathsToJoin = new ArrayList<>();
                    // The selected paths are copied in the order the adapter reports them, which
                    // becomes the join order.
                    for (int i = 0; i < adapter.getSelectedVideos().size(); i++) {
                        selectedPaths.add(adapter.getSelectedVideos().get(i).getPath());
                        System.out.println("edgdfcfdfv..............." + selectedPaths.get(i));
                    }

                    progressDialog = new ProgressDialog(VideoJoiner.this);
                    progressDialog.setMessage("Preparing Videos.......");
                    progressDialog.setIndeterminate(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // The dialog cannot be dismissed by the user, so it stays up until joinFrom
                    // finishes or a failure path closes it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();


                    checkFfmpegSupport();
                    // The walk always starts at index 0 with an empty pathsToJoin, so the
                    // index-based adds line up with the list size.
                    joinFrom(0);

                } else {

                    showToast("Please selelct atleast 2 videos");
                }
            }
        });

    }

    // Rethrows any throwable without having to declare checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
