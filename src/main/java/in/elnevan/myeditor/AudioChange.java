/*
 * Plays a chosen video and lets the user either mute it or replace its sound with a song, then
 * passes the choice to SavingActivity. Picking a song runs AudioList and then AudioCut; the
 * returned path goes to PrepareAudioTask, which loops the song with ffmpeg when it is shorter than
 * the video and trims it to the video's whole seconds with SoundFile on its own thread.
 * selectedAudioPath, audioPlayer and audioMode are shared by the main thread, the task's worker
 * and the trim thread. progressRunnable reposts itself every 300 ms while the video plays,
 * applying the mute choice and moving the seek bar. Native ads are loaded into a placeholder when
 * the device has a network.
 */
package in.elnevan.myeditor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import in.elnevan.myeditor.audio.soundfile.SoundFile;
import in.elnevan.myeditor.ffmpeg.FfmpegBinary;
import in.elnevan.myeditor.ffmpeg.FfmpegLoadListener;
import in.elnevan.myeditor.ffmpeg.FfmpegRunner;
import in.elnevan.myeditor.core.exception.EditorFailure;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The activity owns every file path, player and mode flag used here, and each helper reads or
 * replaces these fields rather than passing values along.
 */
public class AudioChange extends AppCompatActivity {


    /**
     * Set in onCreate to a VideoJoinSpilter folder on external storage, or in internal files when
     * storage is not mounted; the ".temp" work files are named relative to it.
     */
    private File tempDir;

    RelativeLayout videoContainer;
    private LinearLayout saveButton;
    private LinearLayout musicButton;
    private LinearLayout noMusicButton;
    private SeekBar seekBar;
    ImageView playButton;
    ImageView smallPlayButton;
    private VideoView videoView;
    /**
     * ffmpeg concat list holding one "file '...'" line per repeat of the song; it is deleted
     * before each build because appendConcatEntry only appends.
     */
    private File concatListFile;  // Audio list file path
    /**
     * Result of the concat run; it becomes selectedAudioPath only when ffmpeg exits with 0.
     */
    private File outputMp3File;

    FrameLayout adContainer;
    TextView adLabel, adLoadingText;
    RelativeLayout halfAdLayout;

    private FfmpegRunner supportChecker;

    /**
     * The MediaPlayer behind the VideoView, captured in onPrepared, kept because VideoView itself
     * offers no volume control; progressRunnable uses it to mute the video's own track.
     */
    private MediaPlayer videoPlayer;
    /**
     * Song player, replaced each time PrepareAudioTask or trimAndSaveAudio opens a path; the one
     * created last in trimAndSaveAudio plays the trimmed file beside the video.
     */
    private MediaPlayer audioPlayer;

    /**
     * Whole seconds from integer division, set in onPrepared; for example 25900 ms gives 25.
     */
    private int videoDurationSec;
    private int audioDurationSec;
    private String videoPath;

    /**
     * Unrounded durations in milliseconds; the looping loop compares these rather than the
     * whole-second values.
     */
    private int videoDurationMs;
    private int audioDurationMs;
    /**
     * Decoded song, set by trimAndSaveAudio; toSampleIndex reads its rate and frame size, so it
     * must be set first.
     */
    private SoundFile soundFile;

    /**
     * Empty when nothing is chosen, otherwise "nomusic" or "music". onPause clears it, including
     * when AudioList opens; trimAndSaveAudio sets "music" again, and so does onResume when a song
     * player exists. The save button refuses the empty value.
     */
    private String audioMode = "";
    /**
     * Starts null, is set from AudioCut's "finalpath", then moves to the looped mp3 and finally to
     * the trimmed default4.mp3.
     */
    private String selectedAudioPath;
    private ProgressDialog progressDialog;

    /**
     * Each post starts a chain that repeats every 300 ms and stops on the first tick that finds
     * the video not playing. Volumes are reapplied on every tick, so a change of audioMode takes
     * effect within one tick.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {


            System.out.println("eeeeeeeee     ... "+audioMode+" "+selectedAudioPath);

            if (seekBar != null) {

                // Mute mode silences both the video's sound and any prepared song.
                if (audioMode.equals("nomusic")){
                    if (videoPlayer != null) {
                        videoPlayer.setVolume(0,0);
                    }
                    if (selectedAudioPath != null) {
                        if (audioPlayer != null) {
                            audioPlayer.setVolume(0f,0f);
                        }
                    }
                }
                else if (audioMode.equals("music")){
                    // In music mode the video's own track is muted only once a song player exists,
                    // so the original sound keeps playing until the song is ready.
                    if (videoPlayer != null) {
                        if (audioPlayer != null) {
                            videoPlayer.setVolume(0f,0f);
                        }
                    }
                    if (selectedAudioPath != null) {
                        audioPlayer.setVolume(1f,1f);

                        System.out.println("eeeeeeeee1111     ... "+videoView.getCurrentPosition()+" "+audioPlayer.getCurrentPosition());

                    }
                }


                // The seek bar's maximum is the video duration in milliseconds (set in
                // onPrepared), so the current position maps onto it directly.
                seekBar.setProgress(videoView.getCurrentPosition());
            }

            // A paused or finished video ends the chain; play, completion and result handlers post
            // it again.
            if (videoView.isPlaying()) {
                // Run every 300 milliseconds
                seekBar.postDelayed(this, 300);
            }
        }
    };

    /**
     * Registers each asset view from the ad_app_install layout with the ad view, fills them from
     * the ad, then calls setNativeAd once every view is registered. Afterwards it shows the ad
     * label and hides the loading text.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown; an empty list leaves the image view as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // INVISIBLE instead of GONE keeps the empty price slot's space, so the layout does not
        // shift.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);

        adLabel.setVisibility(View.VISIBLE);
        adLoadingText.setVisibility(View.GONE);
    }

    /**
     * Same steps as populateAppInstallAd for the content format, with a logo and advertiser in
     * place of the icon, price and stars.
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));


        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }


        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo hides its view but keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);

        adLabel.setVisibility(View.VISIBLE);
        adLoadingText.setVisibility(View.GONE);
    }

    /**
     * True only when an active network exists and reports itself connected; used to hide the half
     * ad offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Checks if the device is compatible enough to handle FFmpeg use
     */
    private void checkDeviceSupport() {
        // Both ways loadBinary can fail, the thrown EditorFailure and the onFailure callback, lead
        // to the same closing dialog; success needs no action.
        try {
            supportChecker.loadBinary(new FfmpegLoadListener() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (EditorFailure e) {
            showUnsupportedDialog();
        }
    }

    /**
     * Displays a dialog to tell user they can't use FFmpeg and closes the
     * screen when they press OK
     */
    private void showUnsupportedDialog() {
        // The dialog cannot be cancelled, so OK and its finish() are the only way out.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create().show();
    }

    /**
     * Closes the wait dialog and tells why the song could not be fitted to the video. The worker
     * threads call it, so it runs on the main thread.
     */
    private void showAudioError(final CharSequence message) {
        // progressDialog must already exist, which holds because only the work started from
        // PrepareAudioTask calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(AudioChange.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Repeats the song in a concat list until the list's total reaches the video length, joins the
     * copies with ffmpeg, and on success points selectedAudioPath at the joined mp3. It runs on
     * the PrepareAudioTask worker.
     */
    private void buildLoopedAudio() {
        // Output files
        concatListFile = new File(tempDir, "/.temp/audio.txt"); // Audio list file path
        outputMp3File = new File(tempDir , "/.temp/audio.mp3"); // Audio mp3 output file path
        // Clearing both files stops entries from an earlier run from piling up in the appended
        // list, and means ffmpeg, run without -y, finds no existing output.
        outputMp3File.delete();
        concatListFile.delete();
        // Generate concat list, repeating the audio until it covers the video length
        int i = 0;
        // Writes one entry before testing, so i+1 entries are written, where i is the first count
        // with audioDurationMs * i at least videoDurationMs. With a 25000 ms video and a 10000 ms
        // song, i stops at 3 and four copies (40 s) are listed. The loop ends only once a positive
        // audio length has been counted up to the video length.
        while (true) {
            // Write to file
            String concatEntry = String.format("file '%s'", selectedAudioPath.replace("'", "'\\''"));
            appendConcatEntry(concatEntry);
            if ((float) videoDurationMs <= (long) audioDurationMs * i) {
                break;
            }
            i++;
        }

        // The concat demuxer reads the list; -safe 0 accepts the absolute paths written into it,
        // and -c copy joins the copies without re-encoding.
        String[] commandLineArgs = new String[] {FfmpegBinary.getFfmpegPath(this),
                "-f", "concat", "-safe", "0", "-i", concatListFile.getAbsolutePath(),
                "-c", "copy", "-preset", "ultrafast", "-ac", "2", outputMp3File.getAbsolutePath()};
        try{
            // exec with an argument array starts ffmpeg directly with no shell, so spaces in paths
            // need no quoting here.
            Process process = Runtime.getRuntime().exec(commandLineArgs);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            // Reading stderr until it closes keeps its pipe drained. selectedAudioPath switches
            // to the looped file only when ffmpeg exits with 0.
            do{
                line = reader.readLine();
            }while(line != null);
            // waitFor comes after stderr reaches its end, which happens when ffmpeg closes it.
            int exitCode = process.waitFor();
            process.destroy();
            if (exitCode != 0) {
                throw new IOException("ffmpeg exited with " + exitCode);
            }
            selectedAudioPath = outputMp3File.toString();
        } catch(IOException | InterruptedException e){
            e.printStackTrace();
            System.out.println("wwwwwwwwwww     exception     "+e);
            // On failure selectedAudioPath still holds the unlooped song, so the later length
            // check in PrepareAudioTask finds it too short and skips trimming.
            showAudioError(getResources().getText(R.string.write_error));
        }
    }

    /**
     * Decodes selectedAudioPath on the calling worker, computes the frame range for 0 to
     * videoDurationSec, then on a new thread writes that range to default4.mp3, reopens it to
     * check it, and starts the song and video together.
     */
    private void trimAndSaveAudio() {
        final File defaultAudioFile = new File(tempDir, ".temp/default4.mp3");
        final String outputPath = defaultAudioFile.toString();
        System.out.println("ddd...........done"+defaultAudioFile.toString());

        // The listener ignores the progress value it is given.
        final SoundFile.ProgressListener listener = new SoundFile.ProgressListener() {
            @Override
            public boolean reportProgress(double v) {
                return true;
            }
        };

        try {
            // A file SoundFile cannot read ends here with a toast and no trim thread.
            soundFile = SoundFile.create(selectedAudioPath, listener);
        } catch (IOException e) {
            e.printStackTrace();
            showAudioError("Please select proper file  ");
            return;
        }
        // toSampleIndex(0) is (int) 0.5, which is 0, so trimming always starts at the first frame.
        // For a 25 s video at 44100 Hz with 1152 samples per frame, endSample is (int) (957.03 +
        // 0.5), which is 957.
        final int startSample = toSampleIndex(0);           // 0–videoDurationSec
        final int endSample = toSampleIndex(videoDurationSec);

        Thread saveSoundFileThread = new Thread() {
            public void run() {

                File outFile = new File(outputPath);


                try {
                    // Passes the first frame and the frame count endSample - startSample.
                    soundFile.writeFile(outFile, startSample, endSample - startSample);

                    final SoundFile.ProgressListener listener = new SoundFile.ProgressListener() {
                        @Override
                        public boolean reportProgress(double v) {
                            return true;
                        }
                    };
                    // Reading the written file back sends a bad or truncated output to the same
                    // catch as a write failure.
                    SoundFile.create(outputPath, listener);
                } catch (final Exception e) {
                    // Only this exact exception message picks the no-space text; every other
                    // failure shows the generic write error.
                    if ("No space left on device".equals(e.getMessage())) {
                        showAudioError(getResources().getText(R.string.no_space_error));
                    } else {
                        System.out.println("mmmmmmmm "+e.getMessage());
                        showAudioError(getResources().getText(R.string.write_error));
                    }
                    return;
                }
                // These steps run only after the trimmed file has been written and opened again by
                // SoundFile.create.
                selectedAudioPath = defaultAudioFile.toString();


                // Dismissing here ends the wait dialog shown in onPreExecute.
                progressDialog.dismiss();
                // Restarts the polling chain so the music-mode volumes apply while both players
                // run.
                seekBar.postDelayed(progressRunnable, 300);
                audioMode = "music";

                System.out.println("eeeeeeeee     ... "+audioMode+" "+selectedAudioPath);

                try {
                    // A fresh player is needed because the path now names the trimmed file; the
                    // video was rewound in onActivityResult, so both start from the beginning.
                    audioPlayer = new MediaPlayer();
                    audioPlayer.setDataSource(selectedAudioPath);
                    audioPlayer.prepare();

                    videoView.start();
                    audioPlayer.start();

                    audioPlayer.setVolume(1f,1f);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        saveSoundFileThread.start();
    }

    public int toSampleIndex(double seconds) {
        int sampleRate = soundFile.getSampleRate();
        int samplesPerFrame = soundFile.getSamplesPerFrame();
        // Seconds times sampleRate divided by samplesPerFrame, rounded to the nearest whole
        // number, so the result counts frames rather than single samples. For example, 10 s at
        // 44100 Hz with 1152 samples per frame gives 382.8, which becomes 383. soundFile must
        // already be set.
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    /**
     * Opens the list in append mode on each call, adds one line, and closes it again. The path
     * matches concatListFile. If createNewFile fails the error is only printed, and FileWriter in
     * append mode still tries to create the file.
     */
    public void appendConcatEntry(String entry) {
        File outputFile  = new File( tempDir , "/.temp/audio.txt");
        if (!outputFile.exists()){
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter output = new BufferedWriter(new FileWriter(
                    outputFile, true));
            output.append(entry);
            output.newLine();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("qqqqqqqqqwwwww        "+e);
        }
    }

    /**
     * onPreExecute shows the wait dialog on the main thread, doInBackground runs
     * prepareInBackground on a worker, and onPostExecute forwards to handleResult; the dialog is
     * dismissed by trimAndSaveAudio or showAudioError, not by this task.
     */
    private class PrepareAudioTask extends AsyncTask<Void, Void, Void> {

        protected Void prepareInBackground(Void... voids) {



            try {

                // This first player is opened only to measure the song's length.
                audioPlayer = new MediaPlayer();
                audioPlayer.setDataSource(selectedAudioPath);
                audioPlayer.prepare();

                // Integer division gives whole seconds, so 25900 ms counts as 25. Audio and video
                // that differ by less than a second in the same whole second are not looped, only
                // trimmed to the video's whole seconds.
                audioDurationSec = audioPlayer.getDuration() / 1000;
                audioDurationMs = audioPlayer.getDuration();

                // With a 10 s song and a 25 s video the song is looped to 40 s here; a 30 s song
                // skips looping.
                if (audioDurationSec < videoDurationSec) {
                    buildLoopedAudio();

                }



                try {
                    // Reopened because buildLoopedAudio may have moved selectedAudioPath to the
                    // looped mp3, whose length decides the trim.
                    audioPlayer = new MediaPlayer();
                    audioPlayer.setDataSource(selectedAudioPath);
                    audioPlayer.prepare();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                audioDurationSec = audioPlayer.getDuration() / 1000;
                // Continuing the example, 40 >= 25, so the looped file is trimmed to 25 s; if
                // looping failed the song stays shorter and no trim runs.
                if (audioDurationSec >= videoDurationSec) {
                    trimAndSaveAudio();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void handleResult(Void result) {
            // Runs on the main thread after the worker returns.
            super.onPostExecute(result);
        }
        @Override
        protected Void doInBackground(Void... voids) {
            return prepareInBackground(voids);
        }
        @Override
        protected void onPostExecute(Void param) {
            handleResult(param);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The success path in trimAndSaveAudio, or showAudioError on a failure, dismisses
            // this dialog.
            progressDialog = new ProgressDialog(AudioChange.this);
            progressDialog.setMessage("Please wait.......");
            progressDialog.show();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("kjhnvbnbm            "+resultCode);
        // 101 is the result from AudioList, whose "music1" path is passed on to AudioCut. 222 is
        // the result from AudioCut, which returns the final path in "finalpath".
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Intent intent1 = new Intent(AudioChange.this, AudioCut.class);
            intent1.putExtra("music", data.getStringExtra("music1"));
            startActivityForResult(intent1, 222);

        }else if (requestCode == 222 &&  resultCode == RESULT_OK){
            System.out.println("kjhnvbnbm            "+data.getStringExtra("finalpath"));

            // Rewinding and pausing lets the song, once prepared in the background, start together
            // with the video in trimAndSaveAudio.
            videoView.seekTo(0);
            videoView.pause();
            playButton.setVisibility(View.INVISIBLE);
            selectedAudioPath = data.getStringExtra("finalpath");

          // Null when AudioCut returned no "finalpath" extra.
          if (selectedAudioPath != null){
              seekBar.postDelayed(progressRunnable, 300);
              // The pause icon is shown ahead of time because trimAndSaveAudio starts playback
              // once the song is ready.
              smallPlayButton.setImageResource(R.drawable.ic_pause);

              new PrepareAudioTask().execute();
          }else {
              Toast.makeText(this, "Please select proper file  ", Toast.LENGTH_SHORT).show();

          }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_change);

        // The ffmpeg check runs first; on failure the user sees the dialog and the screen closes.
        supportChecker = FfmpegRunner.getInstance(this);
        checkDeviceSupport();


        videoView = findViewById(R.id.vedioplay);
        videoContainer = findViewById(R.id.videoview_addaudio_parentLayout);
        playButton = findViewById(R.id.playbutton);
        saveButton  = findViewById(R.id.btSave);
        musicButton = findViewById(R.id.music);
        noMusicButton = findViewById(R.id.nomusic);
        seekBar = findViewById(R.id.seekbar);
        smallPlayButton = findViewById(R.id.smallplay);

        // start and then seekTo(0) replays the video from the beginning.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playButton.setVisibility(View.INVISIBLE);
                videoView.start();

                videoView.seekTo(0);
                videoView.postDelayed(progressRunnable, 300);
            }
        });

        smallPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the video and, when a song player exists, keeps the song in the same
                // state.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    smallPlayButton.setImageResource(R.drawable.ic_pllay);
                    if (selectedAudioPath != null) {
                        if (audioPlayer != null) {
                            audioPlayer.pause();
                        }
                    }
                } else {
                    videoView.start();
                    if (selectedAudioPath != null) {
                        if (audioPlayer != null) {
                            audioPlayer.start();
                        }
                    }
                    smallPlayButton.setImageResource(R.drawable.ic_pause);
                    seekBar.postDelayed(progressRunnable, 300);

                }
            }
        });


        // Errors while setting the "path" video are only printed; the screen stays open.
        videoPath = getIntent().getStringExtra("path");
        try{

            videoView.setVideoPath(videoPath);
            videoView.setMediaController(null);
            videoView.requestFocus();
            videoView.start();
        }catch (Exception e){
            e.printStackTrace();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {


                videoPlayer = mediaPlayer;
                // Get the video width and height
                float videoWidth = mediaPlayer.getVideoWidth();
                float videoHeight = mediaPlayer.getVideoHeight();

                // Get container width and height
                int containerWidth = videoContainer.getWidth();
                int containerHeight = videoContainer.getHeight();

                // With a 1080x1920 container (ratio 0.5625) and a 1920x1080 video (ratio 1.78),
                // the video ratio is larger, so the width becomes 1080 and the height 1080 / 1.78,
                // which is 607.
                float screenRatio = (float) containerWidth / (float) containerHeight;
                float videoRatio = videoWidth / videoHeight;

                // Set the size of the video based on its aspect ratio
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

                System.out.println("ljvbru////   "+mediaPlayer.getVideoWidth()+" "+mediaPlayer.getVideoHeight());
                if (videoRatio > screenRatio) {
                    // Fit to width
                    layoutParams.width = containerWidth;
                    layoutParams.height = (int) ((float) containerWidth / videoRatio);
                }else {
                    // Fit to height
                    layoutParams.width = (int) ((float) containerHeight * videoRatio);
                    layoutParams.height = containerHeight;
                }

                // Durations are known only after preparation, so save and the looping and trim
                // steps rely on this having run.
                videoDurationSec = videoView.getDuration() / 1000;
                videoDurationMs = videoView.getDuration();

                System.out.println("osuvnpvso   "+videoDurationSec+" "+videoDurationMs);


                videoView.setLayoutParams(layoutParams);

                // The container is sized to the fitted video and centred; using
                // FrameLayout.LayoutParams expects its parent to be a FrameLayout.
                FrameLayout.LayoutParams videoViewParams = new FrameLayout.LayoutParams(
                        layoutParams.width,
                        layoutParams.height
                );
                videoViewParams.gravity = Gravity.CENTER;
                videoContainer.setLayoutParams(videoViewParams);

                // Seek bar units are milliseconds, matching getCurrentPosition and seekTo.
                seekBar.setMax(videoView.getDuration());
                seekBar.postDelayed(progressRunnable, 300);

            }
        });

        // Set the listener for when the video ends
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The icon returns to play; the reposted tick moves the bar to the end once and
                // then stops because the video is no longer playing.
                smallPlayButton.setImageResource(R.drawable.ic_pllay);
                seekBar.postDelayed(progressRunnable, 300);
            }
        });

        noMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the mode changes; the mute itself happens on the next progressRunnable
                // tick.
                audioMode = "nomusic";
            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode is set before a song exists; the 101 and 222 results in onActivityResult
                // finish the selection.
                audioMode = "music";
                Intent intent = new Intent(AudioChange.this, AudioList.class);
                startActivityForResult(intent,101);
            }
        });


        // Same folder choice as the save button, so the ".temp" work files and the saved videos
        // share one folder.
        String state = Environment.getExternalStorageState();
        File folder;

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            folder = Environment.getExternalStorageDirectory();
        } else {
            folder = getFilesDir(); // Internal storage directory as fallback
        }
        tempDir = new File (folder.getAbsolutePath() + "/VideoJoinSpilter/");
        tempDir.mkdirs();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user seek. The runnable's own setProgress calls arrive
                // with fromUser false and would otherwise seek on every tick. Both players use the
                // same millisecond position.
                if (fromUser) {
                    System.out.println("eded...........1111");
                    videoView.seekTo(progress);

                    if (selectedAudioPath != null) {
                        if (audioPlayer != null) {
                            audioPlayer.seekTo(progress);
                        }
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Refuses to save until a mode is chosen, builds a timestamped output name in the same
        // folder, and hands the video, song, mode and range to SavingActivity before closing this
        // screen.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioMode.equals("")){
                    Toast.makeText(AudioChange.this, "Plese select song or mute", Toast.LENGTH_SHORT).show();
                }else {
                    String state = Environment.getExternalStorageState();
                    File folder;

                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        folder = Environment.getExternalStorageDirectory();
                    } else {
                        folder = getFilesDir(); // Internal storage directory as fallback
                    }

                    File outputDir = new File (folder.getAbsolutePath() + "/VideoJoinSpilter/");
                    outputDir.mkdirs();
                    String videoName = "/audio_video_" + System.currentTimeMillis() + ".mp4";

                    final File outputVideoFile = new File(outputDir , videoName);

                    // The millisecond timestamp makes a clash unlikely; a file that does exist is
                    // deleted first.
                    if (outputVideoFile.exists()) {
                        boolean del = outputVideoFile.delete();
                        System.out.println(" "+del);
                    }
                    final String outputVideoPath = outputVideoFile.getAbsolutePath();

                    System.out.println("eeeeeeeeeeeee.....  "+audioMode+" "+selectedAudioPath);

                    Intent intent = new Intent(AudioChange.this,SavingActivity.class);
                    intent.putExtra("type",audioMode);
                    intent.putExtra("selectedVideoPath",videoPath);
                    intent.putExtra("outputMyvideoAudio",outputVideoPath);
                    intent.putExtra("videoduration",videoDurationSec);
                    intent.putExtra("selectedAudioPath",selectedAudioPath);
                    // sTime 0 and tTime videoDurationSec give the same whole-second range used to
                    // trim the song.
                    intent.putExtra("sTime",0);
                    intent.putExtra("tTime",videoDurationSec);
                    startActivity(intent);
                    finish();
                }

            }
        });

        adLabel = findViewById(R.id.adattrid);
        adLoadingText = findViewById(R.id.adload);
        adContainer = findViewById(R.id.fl_adplaceholder);

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_id));

        // Both native formats are requested; whichever loads replaces the placeholder's contents.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateAppInstallAd(nativeAppInstallAd, adView);
                adContainer.removeAllViews();

                adContainer.addView(adView);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(contentAd, adView);
                adContainer.removeAllViews();

                adContainer.addView(adView);
            }
        });

        // A failed load leaves the placeholder as it was.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();

        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // The placeholder is hidden when no network is connected or connecting, yet the request
        // below is still sent.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            adLoadingText.setVisibility(View.VISIBLE);
        } else {
            adLoadingText.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }

        //call native ad api
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);


        //half ad
        halfAdLayout = findViewById(R.id.half_ad);
        // The half ad area is hidden when isNetworkConnected finds no connected network.
        if (!isNetworkConnected()) {
            halfAdLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the mode means a mute choice must be made again after the screen pauses; a song
        // choice is restored in onResume when its player exists.
        if (audioMode.equals("nomusic") || audioMode.equals("music")){
            audioMode = "";
        }
        if (selectedAudioPath != null) {
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
        }
        // Video and song are paused together so they stay in the same state.
        videoView.pause();
        smallPlayButton.setImageResource(R.drawable.ic_pllay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("eeeeeeeee1111first     ... "+audioMode+" "+selectedAudioPath);
        if (selectedAudioPath != null) {
            if (audioPlayer != null) {
                // The song rewinds to its start and music mode comes back, since the song player
                // survived the pause.
                audioPlayer.seekTo(0);
                audioMode = "music";
            }
        }
    }
}
