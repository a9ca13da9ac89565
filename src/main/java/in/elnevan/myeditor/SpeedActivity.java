/*
 * Previews a chosen video at an adjustable speed and passes the chosen speed, audio choice and
 * file paths to SavingActivity. onCreate wires the VideoView, the position bar, the speed bar, the
 * play buttons and a native ad. It also reads the video path from the launching intent and makes
 * the working folder. The save button opens an audio dialog that either goes straight to
 * openSavingScreen or goes through AudioList, AudioCut and PrepareTask. PrepareTask measures the
 * song, loops it with ffmpeg when it is too short and trims it with SoundFile before
 * openSavingScreen runs. speedRatio, audioPath, the duration fields, workDir and soundFile are the
 * state these steps share, and each step reads what the one before it wrote.
 */
package in.elnevan.myeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import androidx.appcompat.app.AlertDialog;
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
import in.elnevan.myeditor.bubbleseekbar.BubbleSeekBar;
import in.elnevan.myeditor.core.exception.EditorFailure;
import in.elnevan.myeditor.ffmpeg.FfmpegBinary;
import in.elnevan.myeditor.ffmpeg.FfmpegLoadListener;
import in.elnevan.myeditor.ffmpeg.FfmpegRunner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Formatter;
import java.util.List;

public class SpeedActivity extends AppCompatActivity {
    /**
     * Index into audioOptions chosen in the save dialog; openSavingScreen sends the label at this
     * index as the "audio" extra.
     */
    int selectedAudioIndex = 0;
    String[] audioOptions = {"No Music", "Original Music", "Select Music"};
    PlaybackParams playbackParams = null;
    private VideoView videoView;
    private SeekBar progressSeekBar;
    private BubbleSeekBar speedSeekBar;
    private TextView endText;
    private TextView startText;
    private MediaPlayer audioPlayer;
    private String videoPath;
    /**
     * Holds the source length once onPrepared runs; PrepareTask then divides it by speedRatio, so
     * later steps see the length of the sped-up output.
     */
    private int videoDurationSeconds;
    private int videoDurationMillis;
    private TextView adAttributionText;
    private TextView adLoadingText;
    /**
     * Starts as the track returned by AudioCut, then names the looped file and then the trimmed
     * file as those steps succeed; openSavingScreen sends whatever it holds last.
     */
    private String audioPath;
    private int audioDurationSeconds;
    private int audioDurationMillis;
    private LinearLayout ratioLayout;
    /**
     * Set by openSavingScreen so onResume does not restart playback once the saving screen has
     * been opened.
     */
    boolean savingStarted = false;
    RelativeLayout videoContainer;
    /**
     * Mirrors the video position into the position bar and the elapsed-time label, rescheduling
     * itself every 300 ms only while the video plays.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (progressSeekBar != null) {
                progressSeekBar.setProgress(videoView.getCurrentPosition());
                startText.setText(formatTime(progressSeekBar.getProgress() + 1));
            }
            // When playback stops or completes, the chain ends; the play handlers post this
            // runnable again to restart it.
            if (videoView.isPlaying()) {
                progressSeekBar.postDelayed(progressUpdater, 300);
            }
            System.out.println("seekvaluebbbb..........." + progressSeekBar.getProgress());
        }
    };
    RelativeLayout halfAdLayout;
    /**
     * The MediaPlayer behind the VideoView, kept from onPrepared because speed changes are applied
     * to it through PlaybackParams.
     */
    private MediaPlayer previewPlayer;
    private ProgressDialog progressDialog;
    private String outputPath;
    private File outputFile;
    private File workDir;
    private SoundFile soundFile;
    /**
     * Playback ratio where 1.0 is normal speed. It drives the preview speed, the output length in
     * PrepareTask and the slow/speed file name.
     */
    private float speedRatio = 1.0f;
    ImageView smallPlayButton, playButton;
    LinearLayout saveButton;
    boolean pendingFlag = false;
    FrameLayout adPlaceholder;    
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Restarts the preview and the position timer on return, unless a save has already been handed
     * off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!savingStarted) {
            if (videoView != null) {
                videoView.start();
                progressSeekBar.postDelayed(progressUpdater, 300);
                smallPlayButton.setImageResource(R.drawable.ic_pause);
                playButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers each asset view with the ad view, fills it from the ad, and shows the attribution
     * label in place of the loading text.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
                                      NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView
                .findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        ((TextView) adView.getHeadlineView())
                .setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView())
                .setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView())
                .setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
                .getIcon().getDrawable());
        List<NativeAd.Image> images = nativeAppInstallAd
                .getImages();
        // Only the first image is shown; with no images the image view keeps its layout contents.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images
                    .get(0).getDrawable());
        }
        // INVISIBLE rather than GONE keeps the layout's space for a missing price or rating.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView())
                    .setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating()
                            .floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called after the asset views are filled, so the ad is bound to a view that already shows
        // its content.
        adView.setNativeAd(nativeAppInstallAd);
        adAttributionText.setVisibility(View.VISIBLE);
        adLoadingText.setVisibility(View.GONE);

    }

    /**
     * Same steps as populateAppInstallAd for the content format, which has a logo and an
     * advertiser line instead of an icon, price and rating.
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView
                .findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView())
                .setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView())
                .setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView())
                .setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView())
                .setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images
                    .get(0).getDrawable());
        }
        // A missing logo is hidden but keeps its space in the layout.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage
                    .getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
        adAttributionText.setVisibility(View.VISIBLE);
        adLoadingText.setVisibility(View.GONE);

    }

    /**
     * Builds the screen. It starts loading the video from the "path" extra, sets up playback and
     * speed controls, picks the working folder and requests a native ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        // "Select Music" runs the ffmpeg binary itself to loop the song, so it is copied into place
        // here.
        try {
            FfmpegRunner.getInstance(this).loadBinary(new FfmpegLoadListener() {
                @Override
                public void onFailure() {
                }
            });
        } catch (EditorFailure e) {
            e.printStackTrace();
        }
        videoView = findViewById(R.id.vedioplay);
        videoContainer = findViewById(R.id.videoview_addaudio_parentLayout);
        smallPlayButton = findViewById(R.id.smallplay);
        playButton = findViewById(R.id.playbutton);
        saveButton = findViewById(R.id.btSave);
        progressSeekBar = findViewById(R.id.seekbar);
        speedSeekBar = findViewById(R.id.seekbarDuration);
        endText = findViewById(R.id.end);
        startText = findViewById(R.id.start);
        ratioLayout = findViewById(R.id.ratiolay);
        // Path of the video to preview and to send on to SavingActivity.
        videoPath = getIntent().getStringExtra("path");
        try {
            videoView.setVideoPath(videoPath);
            videoView.setMediaController(null);
            videoView.requestFocus();
            progressSeekBar.postDelayed(progressUpdater, 300);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs once the video is ready. It applies the current speedRatio, starts playback, sizes
        // the view to the video's aspect, and records the duration used by the bar, the labels and
        // PrepareTask.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onPrepared(final MediaPlayer mp) {
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();
                previewPlayer = mp;
                // PlaybackParams needs API 23, so older devices play at normal speed while
                // speedRatio still counts for the saved file.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Toast.makeText(SpeedActivity.this, "Preview is not avialable for your device", Toast.LENGTH_SHORT).show();
                } else {
                    playbackParams = new PlaybackParams();
                    previewPlayer.setPlaybackParams(playbackParams);
                    PlaybackParams myPlayBackParams = new PlaybackParams();
                    myPlayBackParams.setSpeed(speedRatio);
                    mp.setPlaybackParams(myPlayBackParams);
                }
                videoView.start();
                // Fits the video inside the container while keeping its aspect ratio, so it fills
                // either the full width or the full height.
                float videoProportion = (float) videoWidth / (float) videoHeight;
                int screenWidth = videoContainer.getWidth();
                int screenHeight = videoContainer.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                // For example, a 1920x1080 video (1.78) in a 1080x1500 container (0.72) is wider,
                // so it gets width 1080 and height 1080 / 1.78 = 607.
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }
                // Millisecond and whole-second lengths of the source. PrepareTask later rescales
                // both by speedRatio.
                videoDurationSeconds = videoView.getDuration() / 1000;
                videoDurationMillis = videoView.getDuration();
                videoView.setLayoutParams(lp);
                System.out.println("dddd.ssss........" + videoView.getDuration());
                progressSeekBar.setMax(videoView.getDuration());
                endText.setText(formatTime(videoView.getDuration()));
                smallPlayButton.setImageResource(R.drawable.ic_pause);
                progressSeekBar.postDelayed(progressUpdater, 300);
                // Shrinks the parent to the same size and centres it, so the container hugs the
                // video.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lp.width, lp.height);
                params.gravity = Gravity.CENTER;
                videoContainer.setLayoutParams(params);

            }
        });
        // The large centre button only starts playback; pausing goes through smallPlayButton.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                smallPlayButton.setImageResource(R.drawable.ic_pause);
                playButton.setVisibility(View.INVISIBLE);
                progressSeekBar.postDelayed(progressUpdater, 300);
            }
        });
        // At the end of the video, both buttons are switched back to their play state.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                smallPlayButton.setImageResource(R.drawable.ic_pllay);
                playButton.setVisibility(View.VISIBLE);
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressUpdater calls setProgress itself, so only user drags may seek. Otherwise
                // every timer tick would seek the video to where it already is. PlaybackParams
                // needs API 23, so older devices only seek.
                if (!fromUser) {
                    return;
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        previewPlayer.setPlaybackParams(previewPlayer.getPlaybackParams().setSpeed(speedRatio));
                    }
                    videoView.seekTo(progress);
                    progressSeekBar.postDelayed(progressUpdater, 300);
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                } finally {
                    videoView.seekTo(progress);
                    progressSeekBar.postDelayed(progressUpdater, 300);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Toggles play and pause and swaps the icon to match; the timer is posted first so the bar
        // keeps moving after a start.
        smallPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressSeekBar.postDelayed(progressUpdater, 300);
                if (videoView.isPlaying()) {
                    smallPlayButton.setImageResource(R.drawable.ic_pllay);
                    videoView.pause();
                } else {
                    videoView.start();
                    smallPlayButton.setImageResource(R.drawable.ic_pause);
                    playButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The bar's starting position must agree with the starting speedRatio of 2.0, which
        // onPrepared applies to the preview.
        speedSeekBar.setProgress(4.75f);
        speedRatio = 2.0f;
        speedSeekBar
                .setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                    @Override
                    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                        // Bar positions 1, 2, 4, 5 and 6 map to ratios 0.25, 0.5, 1.0, 2.0 and
                        // 4.0; for example, position 5 gives 2.0.
                        speedRatio = (float) progress;
                        switch (progress) {
                            case 1:
                                speedRatio = 0.25f;
                                break;
                            case 2:
                                speedRatio = 0.5f;
                                break;
                            case 4:
                                speedRatio = 1.0f;
                                break;
                            case 5:
                                speedRatio = 2.0f;
                                break;
                            case 6:
                                speedRatio = 4.0f;
                                break;
                        }
                        System.out.println("eded...........1111   " + speedRatio + " " + progress);
                        // On devices below API 23, only speedRatio changes, so the choice still
                        // reaches the saved file.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            Toast.makeText(SpeedActivity.this, "Preview is not supported for your device", Toast.LENGTH_SHORT).show();
                        } else {
                            // Pauses, applies the new speed to the live player and restarts, so
                            // the preview plays at the new rate.
                            videoView.pause();
                            try {
                                previewPlayer.setPlaybackParams(previewPlayer.getPlaybackParams().setSpeed(speedRatio));
                                videoView.start();
                                smallPlayButton.setImageResource(R.drawable.ic_pause);
                                playButton.setVisibility(View.INVISIBLE);
                                progressSeekBar.postDelayed(progressUpdater, 300);
                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                            } finally {
                                videoView.start();
                                playButton.setVisibility(View.INVISIBLE);
                                progressSeekBar.postDelayed(progressUpdater, 300);
                            }
                        }
                    }

                    @Override
                    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

                    }

                    @Override
                    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

                    }
                });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
                saveButton.startAnimation(zoomAnimation);
                onSaveClick();
            }
        });
        // Output and temporary files go under this folder, on shared storage when it is mounted
        // and in app-private storage otherwise.
        String workDirPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            workDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            workDirPath = getFilesDir().getAbsolutePath();
        }
        workDir = new File(workDirPath, "/VideoJoinSpilter/");
        workDir.mkdirs();
        adAttributionText = findViewById(R.id.adattrid);
        adLoadingText = findViewById(R.id.adload);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // Requests one native ad, either an app-install ad or a content ad; whichever loads
        // replaces the placeholder's contents.
        AdLoader.Builder builder = new AdLoader.Builder(this,
                getString(R.string.native_id));
        // Inflates the app-install layout, fills it, and swaps it into the placeholder in place of
        // anything shown before.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAd(nativeAppInstallAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(nativeContentAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });
        AdLoader adLoader = builder
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                })
                .build();

        // When offline, the ad area and its loading text are hidden; when online, the loading text
        // stays until an ad fills the placeholder.
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService
                (Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            adLoadingText.setVisibility(View.VISIBLE);

        } else {
            adLoadingText.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
        }
        // The request is sent whether or not a network is present; a failure is ignored by the
        // empty listener above.
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
        halfAdLayout = findViewById(R.id.half_ad);
        // Uses isNetworkConnected, which counts only a finished connection, unlike the
        // connecting-or-connected test above.
        if(!isNetworkConnected()){
            halfAdLayout.setVisibility(View.GONE);
        }
    }
    /**
     * True only when an active network exists and is fully connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Stops the preview and opens the save dialog, but only when a speed other than normal is
     * chosen.
     */
    private void onSaveClick() {
        playButton.setVisibility(View.VISIBLE);
        videoView.pause();
        // Saving at exactly 1.0 would produce an unchanged video, so that case shows a prompt
        // instead.
        if (speedRatio != 1.0f) {
            showSaveDialog();
        } else {
            Toast.makeText(this, "Please Select Speed ratio", Toast.LENGTH_SHORT).show();
        }
    }

    private void showSaveDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Save with");
        alert.setIcon(R.drawable.icon);
        // The first option shows checked, so an index left by an earlier dialog is reset.
        selectedAudioIndex = 0;
        // Each tap records the chosen row; a dialog closed without a tap keeps index 0, "No
        // Music".
        alert.setSingleChoiceItems(audioOptions, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedAudioIndex = which;
            }
        });
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // selectedAudioIndex indexes audioOptions. Index 2 first goes to AudioList
                // (request 101) and then to AudioCut (request 222); the other choices save at
                // once.
                if (selectedAudioIndex == 2) {
                    Intent intent = new Intent(SpeedActivity.this, AudioList.class);
                    startActivityForResult(intent, 101);
                } else {
                    openSavingScreen();
                }
            }
        });
        // "No" only closes the dialog, and nothing is saved.
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Continues the "Select Music" path. The AudioList result is passed to AudioCut as "music",
     * and the AudioCut result becomes audioPath and starts PrepareTask.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("kjhnvbnbm            " + resultCode);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Rewinds and holds the preview while the audio screens and background work run.
            videoView.seekTo(0);
            videoView.pause();
            Intent intent = new Intent(this, AudioCut.class);
            intent.putExtra("music", data.getStringExtra("music1"));
            startActivityForResult(intent, 222);
        } else if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            System.out.println("kjhnvbnbm            " + data.getStringExtra("finalpath"));
            videoView.seekTo(0);
            videoView.pause();
            playButton.setVisibility(View.INVISIBLE);
            // A null "finalpath" means no usable track came back, so nothing is prepared.
            audioPath = data.getStringExtra("finalpath");
            if (audioPath != null) {
                new PrepareTask().execute();
            }
            else
            {
                Toast.makeText(this,"Please select proper file  ",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fits the chosen track to the output length off the main thread, behind a progress dialog
     * that later steps dismiss.
     */
    @SuppressLint("StaticFieldLeak")
    private class PrepareTask extends AsyncTask<Void, Void, Void> {
        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                    // This first player is used only to read the track's length, and it is
                    // released straight away.
                    audioPlayer = new MediaPlayer();
                    audioPlayer.setDataSource(audioPath);
                    audioPlayer.prepare();
                    audioDurationSeconds = audioPlayer.getDuration() / 1000;
                    audioDurationMillis = audioPlayer.getDuration();
                    audioPlayer.release();
                    // Converts the source length to the output length. For example, a 60 s video
                    // at 2.0 gives 30 s, and at 0.5 gives 120 s.
                    videoDurationSeconds=(int)(videoDurationSeconds/speedRatio);
                    videoDurationMillis=(int)(videoDurationMillis/speedRatio);
                System.out.println("acoubn....   "+ videoDurationSeconds+" "+videoDurationMillis );
                // A track shorter than the output is first looped into one concatenated file. The
                // player is then rebuilt from audioPath, which now names that file if ffmpeg made
                // it, and the track is trimmed to the output's whole seconds unless still shorter.
                if (audioDurationSeconds < videoDurationSeconds) {
                    loopAudioToFit();
                }
                try {
                    audioPlayer = new MediaPlayer();
                    audioPlayer.setDataSource(audioPath);
                    audioPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Measures again because audioPath may now name the longer looped file.
                audioDurationSeconds = audioPlayer.getDuration() / 1000;
                audioPlayer.release();
                if (audioDurationSeconds >= videoDurationSeconds) {
                    trimAudioSegment();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        /**
         * Does nothing; the progress dialog is closed by showAudioError or by the trim thread.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

        /**
         * Shows the wait dialog before the background work begins.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SpeedActivity.this);
            progressDialog.setMessage("Please wait.......");
            progressDialog.show();
        }
    }

    /**
     * Closes the wait dialog and tells why the song could not be fitted to the video. The worker
     * threads call it, so it runs on the main thread.
     */
    private void showAudioError(final CharSequence message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(SpeedActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes an ffmpeg concat list that repeats audioPath and runs ffmpeg to join the copies into
     * one file. audioPath is pointed at that file only when ffmpeg exits with 0.
     */
    @SuppressLint("StaticFieldLeak")
    private void loopAudioToFit() {
        int needed = videoDurationMillis;
        int i = 0;
        // The list and the joined file share one .temp folder under workDir, and
        // appendToConcatList writes to the same list path.
        File concatListFile = new File(workDir, "/.temp/audio.txt");
        File loopedFile = new File(workDir,
                "/.temp/audio.mp3");
        // Both files are removed first, because appendToConcatList appends and ffmpeg would
        // otherwise meet an old list or output.
        loopedFile.delete();
        concatListFile.delete();
        // Repeat the audio in the concat list until it covers the sped-up video
        do {

            // The count check multiplies the track length by the pre-increment i. With 25000 ms
            // needed and a 10000 ms track, it compares against 0, 10000, 20000 and 30000, so four
            // lines (40 s) are written. The long cast keeps that product from overflowing int.
            appendToConcatList(
                    String.format("file '%s'", audioPath));

        } while ((float) needed > ((long) audioDurationMillis)
                * i++);
        try {
            // Stream-copies the listed inputs into one stereo file; "-safe 0" lets the concat
            // demuxer accept absolute paths.
            Process proc = Runtime
                    .getRuntime()
                    .exec(new String[]{FfmpegBinary.getFfmpegPath(this), "-f", "concat",
                            "-safe", "0", "-i", concatListFile.getAbsolutePath(),
                            "-c", "copy", "-preset", "ultrafast", "-ac", "2",
                            loopedFile.getAbsolutePath()});
            // stderr is read to its end before waitFor, so ffmpeg cannot stall on a full pipe.
            BufferedReader output = new BufferedReader(new InputStreamReader(
                    proc.getErrorStream()));
            while (output.readLine() != null) ;
            // audioPath names the looped file only when ffmpeg made it.
            int exitCode = proc.waitFor();
            proc.destroy();
            // A non-zero exit is turned into an IOException, so the catch below reports it and
            // audioPath keeps the original track.
            if (exitCode != 0) {
                throw new IOException("ffmpeg exited with " + exitCode);
            }
            audioPath = loopedFile.toString();

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            System.out.println("wwwwwwwwwww     exception     " + e);
            showAudioError(getResources().getText(R.string.write_error));
        }
    }

    /**
     * Decodes audioPath and writes its first videoDurationSeconds seconds to a temp file on a new
     * thread. On success it points audioPath at that file, closes the dialog and opens the saving
     * screen.
     */
    private void trimAudioSegment() {
        File trimmedFile = new File(workDir,
                ".temp/default4.mp3");
        final String trimmedPath = trimmedFile.toString();
        System.out.println("ddd...........done" + trimmedFile.toString());
        SoundFile.ProgressListener listener = new SoundFile.ProgressListener() {
            @Override
            public boolean reportProgress(double progress) {
                return true;
            }
        };
        try {
            // The decode runs on the calling thread; an unreadable track ends the save here with a
            // message.
            soundFile =
                    SoundFile.create(audioPath, listener);
        } catch (IOException e) {
            e.printStackTrace();
            showAudioError("Please select proper file  ");
            return;
        }
        // Converts the cut to frame indexes; the start is frame 0, and the end is the output
        // length in whole seconds.
        int startPos = secondsToSample(0);
        final int endPos = secondsToSample(videoDurationSeconds);
        final int numSamples = endPos - startPos;

        // Writing runs on its own thread, and failures are reported through showAudioError, which
        // runs on the main thread.
        Thread completeThread = new Thread() {
            public void run() {
                final File outFile = new File(trimmedPath);
                try {
                    soundFile.writeFile(outFile, startPos, numSamples);
                    SoundFile.ProgressListener writeListener = new SoundFile.ProgressListener() {
                        @Override
                        public boolean reportProgress(double progress) {
                            return true;
                        }
                    };
                    // Decodes the written file again and drops the result, so only a failure here,
                    // caught below, has any effect.
                    SoundFile.create(trimmedPath, writeListener);
                } catch (Exception e) {
                    // A full device is reported with its own message, and other write failures
                    // share the general write error.
                    if ("No space left on device".equals(e.getMessage())) {
                        showAudioError(getResources().getText(R.string.no_space_error));
                    } else {
                        System.out.println("mmmmmmmm " + e.getMessage());
                        showAudioError(getResources().getText(R.string.write_error));
                    }
                    return;
                }
                // Only reached when both the write and the re-read succeeded.
                audioPath = trimmedFile.toString();
                progressDialog.dismiss();
                openSavingScreen();
            }
        };
        completeThread.start();
    }

    // Converts a time in seconds to a frame index of the loaded sound file
    public int secondsToSample(double seconds) {
        // Multiplies by the sample rate and divides by the samples per frame, then rounds. For
        // example, 10 s at 44100 Hz with 1152 samples per frame gives 441000 / 1152 = 382.8, which
        // becomes 383.
        int numerator = soundFile.getSampleRate();
        int denominator = soundFile.getSamplesPerFrame();
        return (int) ((seconds * numerator / denominator) + 0.5);
    }

    /**
     * Appends one line to the concat list under workDir, creating the file if needed; each call
     * opens, writes and closes it.
     */
    public void appendToConcatList(String text) {
        File concat = new File(workDir, "/.temp/audio.txt");
        if (!concat.exists()) {
            try {
                concat.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter concatWriter = new BufferedWriter(new FileWriter(concat, true));
            concatWriter.append(text);
            concatWriter.newLine();
            concatWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("qqqqqqqqqwwwww        " + e);
        }

    }

    /**
     * Formats milliseconds as mm:ss, or as h:mm:ss once an hour is reached. For example, 65000
     * gives "01:05" and 3725000 gives "1:02:05".
     */
    public String formatTime(int ms) {
        final int sec = (ms / 1000) % 60;
        final int min = (ms / 1000 / 60) % 60;
        final int hr = (ms / 1000 / 3600);
        Formatter f = new Formatter();
        return (hr > 0 ? f.format("%d:%02d:%02d", hr, min, sec) : f.format(
                "%02d:%02d", min, sec)).toString();
    }

    /**
     * Picks an output file name, triggers a media scan, sends the paths, speed and audio choice to
     * SavingActivity, and closes this screen.
     */
    public void openSavingScreen() {
        // Ratios below 1.0 are named slow_video_ and all others speed_video_, and the current time
        // keeps each name distinct.
        if (speedRatio < 1.0f) {
            String fileName = "/slow_video_"
                    + System.currentTimeMillis() + ".mp4";
            outputFile = new File(workDir, fileName);
        } else {
            String fileName = "/speed_video_"
                    + System.currentTimeMillis() + ".mp4";
            outputFile = new File(workDir, fileName);
        }
        // Removes any file already at that name so the new output does not meet an old one.
        if (outputFile.exists()) {
            boolean res = outputFile.delete();
            System.out.println(" " + res);
        }
        outputPath = outputFile.getAbsolutePath();
        // Asks the media scanner to index the output path; the completion callback does nothing.
        MediaScannerConnection.scanFile(this,
                new String[]{outputPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        // Whole seconds are taken before dividing by the ratio. For example, 61500 ms at 2.0 gives
        // 61 / 2.0 = 30.5, which is stored as 30.
        int videoduration = (int) (videoView.getDuration() / 1000 / speedRatio);
        Intent intent = new Intent(SpeedActivity.this, SavingActivity.class);
        intent.putExtra("type", "speed");
        intent.putExtra("selectedVideoPath", videoPath);
        intent.putExtra("outputMyvideoAudio", outputPath);
        intent.putExtra("videoduration", videoduration);
        intent.putExtra("selectedAudioPath", audioPath);
        intent.putExtra("f1", speedRatio);
        // Sends the option's label text, not its index, so the receiving screen matches on "No
        // Music", "Original Music" or "Select Music".
        intent.putExtra("audio", audioOptions[selectedAudioIndex]);
        startActivity(intent);
        // savingStarted is set after finish so that an onResume reaching this instance does not
        // start the preview again.
        finish();
        savingStarted = true;
    }
}
