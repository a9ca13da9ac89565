/*
 * Plays a video whose path arrives in the launching intent, lets the user pick a start and an end
 * second on a range seek bar, and hands that range to SavingActivity to produce the cut file. When
 * the player is prepared, the prepared listener sizes the view to the video's aspect ratio, resets
 * the range to the whole clip and starts the polling runnable. After that, seek bar changes
 * rewrite startSec and endSec, which the big play button, the polling runnable and cutVideo all
 * read. cutVideo turns the range into hh:mm:ss strings, and startSaving picks an output path,
 * starts the saving screen and closes this one. A native ad is also requested and shown in a
 * placeholder frame.
 */
package in.elnevan.myeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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

import java.io.File;
import java.util.List;

public class VideoCutter extends AppCompatActivity {
    ImageView saveButton;
    RelativeLayout videoParentLayout;
    ImageView playButton;
    ImageView smallPlayButton;
    private VideoView videoView;
    private String videoPath;
    private TextView cutTimeText;
    private int videoWidth;
    private int videoHeight;
    private RangeSeekBar rangeSeekbar;
    private TextView textMin;
    private TextView textMax;
    /**
     * Whole seconds of the clip, kept as a float for the seek bar bounds; the integer division in
     * onPrepared truncates first, so 125 900 ms becomes 125.0.
     */
    private float totalSeconds;
    private TextView oneTextView;

    FrameLayout adPlaceholder;
    TextView adAttrView;
    TextView adLoadView;

    RelativeLayout halfAdLayout;


    private String cutMode = "TRIM";

    /**
     * Stays 0 until onPrepared runs. A save before that compares a 0 s range against 0 and is
     * refused with the toast.
     */
    private int durationMs = 0;

    /**
     * Length of the chosen range in seconds, set by cutVideo and sent as the "videoduration"
     * extra.
     */
    private int cutDurationSec = 0;

    /**
     * Range bounds in whole seconds. onPrepared sets them to the whole clip and the seek bar
     * listener rewrites them; playback, polling and cutting all read these two fields.
     */
    int startSec = 0;
    int endSec = 0;
    private File outputFile;

    // Stops playback and rewinds to the range start once the range end is reached.
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself every 300 ms only while the video plays, so polling ends
            // by itself after a pause; the play button and onPrepared start it again.
            if (videoView.isPlaying()) {
                videoView.postDelayed(progressRunnable, 300);
            }

        // The position is truncated to whole seconds, so with endSec 42 any position from 42 000
        // to 42 999 ms matches. Because checks come every 300 ms, at least one of them falls
        // inside that second while playing.
        if (endSec==(videoView.getCurrentPosition()/1000)){
           playButton.setVisibility(View.VISIBLE);
            videoView.pause();
            videoView.seekTo(startSec*1000);
        }
        }
    };

    private String outputPath;

    /**
     * Binds each asset view of the inflated install-ad layout, fills in text and images, and hides
     * price and rating when the ad has none. It is called from the loader's install-ad callback
     * before the view is put into the placeholder.
     */
    private void populateInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        List<NativeAd.Image> images = appInstallAd.getImages();
        // Only the first image is shown; with an empty list the image view keeps whatever the
        // layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }


        // INVISIBLE rather than GONE keeps the price's space in the layout, so the other views do
        // not shift.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The ad is attached only after every asset view has been registered and filled. The
        // loading label is then swapped for the attribution label.
        adView.setNativeAd(appInstallAd);
        adAttrView.setVisibility(View.VISIBLE);
        adLoadView.setVisibility(View.GONE);
    }

    /**
     * Does the same job for content ads. Where install ads have an icon, price and rating, this
     * layout has a logo and an advertiser line.
     */
    private void populateContentAd(NativeContentAd contentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());
        List<NativeAd.Image> images = contentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = contentAd.getLogo();

        // A missing logo is hidden with INVISIBLE, so the layout keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(contentAd);
        adAttrView.setVisibility(View.VISIBLE);
        adLoadView.setVisibility(View.GONE);
    }

    // Formats seconds as hh:mm:ss, or as mm:ss when under an hour.
    private String formatTime(int time) {
        // Worked example: 3725 s gives hr 1, rem 125, min 2, sec 5, so "01:02:05"; 125 s gives hr
        // 0 and is shortened to "02:05".
        int hr = time / 3600;
        int rem = time % 3600;
        int min = rem / 60;
        int sec = rem % 60;
        String fullTime = twoDigitString(hr) + ":" + twoDigitString(min) + ":" + twoDigitString(sec);
        return twoDigitString(hr).equals("00") ? twoDigitString(min) + ":" + twoDigitString(sec) : fullTime;

    }

    /**
     * Pads single digits with a leading zero, so 7 gives "07" and 42 gives "42"; a value of 100 or
     * more keeps all its digits.
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * True only when there is an active network that reports itself connected. onCreate uses it to
     * hide the half-size ad layout.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Runs when the save button is tapped. It checks the range against the clip length, pauses
     * playback and passes the range start and length to startSaving as time strings.
     */
    private void cutVideo() {

        System.out.println("dddd......." + (endSec - startSec) + " " + durationMs);

        cutDurationSec = endSec - startSec;
        // The range must be strictly shorter than the whole clip. With a 60 500 ms clip the limit
        // is 60, so the range 0–60 is refused with the toast while 5–60 (55 s) goes on to saving.
        if (endSec - startSec < durationMs / 1000) {
            playButton.setVisibility(View.VISIBLE);
            videoView.pause();
            // Under an hour the "00:" prefix turns formatTime's mm:ss into hh:mm:ss, so 125 s
            // becomes "00:02:05"; from an hour on formatTime already gives hh:mm:ss.
            String sTime = (startSec < 3600 ? "00:" : "") + formatTime(startSec);
            String tTime = (cutDurationSec < 3600 ? "00:" : "") + formatTime(cutDurationSec);
            System.out.println("result video sec ......." + sTime + "   " + tTime);
            startSaving(sTime, tTime);

        } else {
            Toast.makeText(getApplicationContext(), "Please select part which you want to cut..", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * The output goes to a "VideoJoinSpilter" folder on external storage when it is mounted,
     * otherwise under the app's files directory. The file name is stamped with the current time in
     * milliseconds, so runs do not overwrite each other.
     */
    public void startSaving(String startTime, String stopTime) {

        File sdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() : getFilesDir();
        File dir = new File(sdCard.getAbsolutePath() + "/VideoJoinSpilter/");
        // The mkdirs result is ignored; the call only makes sure the folder exists before the path
        // is built.
        dir.mkdirs();

        String fileName = "/split_video_" + System.currentTimeMillis() + ".mp4";
        outputFile = new File(dir, fileName);
        // A file of the same name is deleted first, so the saving screen writes to a fresh path.
        if (outputFile.exists()) {
            boolean deleted = outputFile.delete();
            System.out.println(" " + deleted);
        }

        outputPath = outputFile.getAbsolutePath();

        Intent intent = new Intent(VideoCutter.this, SavingActivity.class);
        intent.putExtra("type", "cut");
        intent.putExtra("selectedVideoPath", videoPath);
        intent.putExtra("outputMyvideoAudio", outputPath);
        intent.putExtra("videoduration", cutDurationSec);
        intent.putExtra("sTime",startTime);
        intent.putExtra("tTime",stopTime);
        // SavingActivity gets the source path, output path, range length in seconds and the start
        // and length strings from cutVideo.
        startActivity(intent);
        // Finishing removes this screen, so leaving the saving screen does not come back to the
        // old range.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutter);
        videoView = findViewById(R.id.vedioplay);
        videoParentLayout = findViewById(R.id.videoview_addaudio_parentLayout);
        smallPlayButton = findViewById(R.id.smallplay);
        playButton = findViewById(R.id.playbutton);
        cutTimeText = findViewById(R.id.cuttime);
        saveButton =  findViewById(R.id.btSave);



        // Toggles play and pause and switches the icon. It does not restart the polling runnable,
        // so playback started here is not stopped at endSec unless polling is still running.
        smallPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    smallPlayButton.setImageResource(R.drawable.ic_pllay);
                } else {

                    videoView.start();
                    smallPlayButton.setImageResource(R.drawable.ic_pause);
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback starts, jumps to the range start and restarts polling, so it stops
                // again when it reaches endSec.
                playButton.setVisibility(View.INVISIBLE);
                videoView.start();
                videoView.seekTo(startSec * 1000);
                videoView.postDelayed(progressRunnable, 300);
            }
        });

        rangeSeekbar =  findViewById(R.id.rangeSeekbar);
        textMin =  findViewById(R.id.textMin1);
        textMax =  findViewById(R.id.textMax1);
        Typeface tf = Typeface.createFromAsset(getAssets(), "CormorantUpright-Bold.ttf");
        textMin.setTypeface(tf);
        textMax.setTypeface(tf);
        cutTimeText.setTypeface(tf);

        oneTextView =  findViewById(R.id.onetv);
        oneTextView.setTypeface(tf);

        videoPath = getIntent().getStringExtra("path");
        try {
            // VideoView waits for preparation before it starts, so start() here takes effect once
            // the player is ready. Failures thrown while setting up are only printed.
            videoView.setVideoPath(videoPath);
            videoView.setMediaController(null);
            videoView.requestFocus();
            videoView.start();


        } catch (Exception e) {
            e.printStackTrace();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {


                // The player dimensions arrive only here, so all sizing and range setup waits for
                // preparation.
                durationMs = mp.getDuration();
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                float videoProportion = (float) videoWidth / (float) videoHeight;
                int screenWidth = videoParentLayout.getWidth();
                int screenHeight = videoParentLayout.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                // Fits the video inside the parent while keeping its ratio. For a 1920×1080 video
                // (1.78) in a 1080×1200 parent (0.9), the video is wider, so the width becomes
                // 1080 and the height 1080 / 1.78 ≈ 607.
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }

                videoView.setLayoutParams(lp);
                // The parent layout is resized to the fitted video size and centered, so no empty
                // border is left around the player.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lp.width, lp.height);
                params.gravity = Gravity.CENTER;
                videoParentLayout.setLayoutParams(params);
                // Each preparation resets the range to the whole clip, with both seek bar thumbs
                // at the ends.
                startSec = 0;
                endSec = durationMs / 1000;
                totalSeconds = durationMs / 1000;
                rangeSeekbar.setMinValue(0f).setMaxValue(totalSeconds).setMinStartValue(0f).setMaxStartValue(totalSeconds).apply();
                textMin.setText(formatTime(0));
                textMax.setText(formatTime((int) totalSeconds));
                // Starts the first poll 500 ms after preparation, which also starts the
                // self-reposting loop while the video plays.
                videoView.postDelayed(progressRunnable, 500);
                // The duration label always shows endSec − startSec, formatted the same way as the
                // min and max labels.
                cutTimeText.setText("Duration : " + formatTime(endSec - startSec));
                System.out.println( "Duration : " + formatTime(endSec - startSec));
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Only the small button's icon is reset at the end of the clip; the range fields
                // stay as they are.
                smallPlayButton.setImageResource(R.drawable.ic_pllay);
            }
        });

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekBarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                System.out.println("resdv......." + minValue + " " + maxValue);

                // The seek bar's Number values are truncated by intValue, so 12.8 becomes second
                // 12. Moving either thumb seeks to the range start.
                videoView.seekTo(minValue.intValue() * 1000);
                startSec = minValue.intValue();
                endSec = maxValue.intValue();
                cutTimeText.setText("Duration : " + formatTime(endSec - startSec));
                textMin.setText(formatTime(minValue.intValue()));
                textMax.setText(formatTime(maxValue.intValue()));
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cutVideo();
            }
        });



        adAttrView = findViewById(R.id.adattrid);
        adLoadView = findViewById(R.id.adload);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_id));

        // When an install ad loads, its layout is inflated and filled. The placeholder is then
        // emptied first, so only one ad is ever shown in it.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateInstallAd(appInstallAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });
        // Content ads follow the same path with their own layout and filler.
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(contentAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {



            }

        }).build().loadAd(new AdRequest.Builder().build());
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // The loading label appears only when a network is connected or connecting; otherwise the
        // label and the whole placeholder are hidden.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            adLoadView.setVisibility(View.VISIBLE);
        } else {
            adLoadView.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
        }

        halfAdLayout = findViewById(R.id.half_ad);
        // This check uses isConnected, which is stricter than the connecting-or-connected test
        // just above.
        if (!isNetworkAvailable()) {
            halfAdLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing always leaves the big play button visible and stops playback.
        playButton.setVisibility(View.VISIBLE);
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (videoView != null) {
            // Because onPause always shows the play button, playback is not restarted after a
            // pause; the user starts it again from that button.
            if(playButton.getVisibility() != View.VISIBLE) {
                videoView.start();
                smallPlayButton.setImageResource(R.drawable.ic_pause);
            }
        }

    }
}
