/*
 * Shows a chosen video in a preview player, lets the user pick a compression percentage on a
 * slider, and hands the job to SavingActivity. The source path comes from the launching intent.
 * onCreate wires up the player, the slider, the buttons and a native ad, while a runnable that
 * reschedules itself keeps the seek bar and elapsed-time label in step during playback. The
 * prepared callback records the video's pixel size, which startCompression later sends along with
 * the output path, level and duration. Once compression starts, a flag stops onResume from
 * restarting playback, and the activity finishes itself.
 */
package in.elnevan.myeditor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import in.elnevan.myeditor.bubbleseekbar.BubbleSeekBar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.List;

public class CompressVideo extends AppCompatActivity
{

    // variables for videoview
    private VideoView videoView;
    /**
     * Slider for the compression percentage; validateAndCompress accepts only values from 20 to 80
     * inclusive, and every change updates the estimated size label.
     */
    private BubbleSeekBar compressLevelBar;
    /**
     * Pixel width and height taken from the MediaPlayer in onPrepared; they stay 0 until the video
     * is prepared, and startCompression forwards them as the mpW and mpH extras.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Absolute path of the timestamped output file, set by startCompression and passed on as the
     * outputMyvideoAudio extra.
     */
    private String outputPath;
    private File outputFile;
    private File sourceFile;
    private TextView originalSizeView, compressedSizeView;
    private TextView titleOneView, titleTwoView;
    /**
     * Static formatter that prints sizes with at most two decimals, e.g. 3.8147 becomes 3.81.
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#.##");
    private LinearLayout ratioLayout;
    private TextView endTimeView;
    private TextView startTimeView;
    private SeekBar playbackSeekBar;
    ImageView smallPlayButton;
    ImageView playButton;
    LinearLayout saveButton;
    private String videoPath;
    RelativeLayout videoParentLayout;

    // Video progress runnable handler
    private Runnable progressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Copies the player's position in milliseconds into the seek bar, whose max is the
            // duration in milliseconds, and shows it as elapsed time.
            if (playbackSeekBar != null)
            {
                playbackSeekBar.setProgress(videoView.getCurrentPosition());
                startTimeView.setText(formatTime(playbackSeekBar.getProgress() + 1));
            }

            // Reschedules itself every 300 ms only while the video is playing, so the chain stops
            // by itself after a pause or completion and must be posted again on every start or
            // seek.
            if (videoView.isPlaying())
            {
                playbackSeekBar.postDelayed(progressRunnable, 300);
            }
            System.out.println("seekvaluebbbb..........." + playbackSeekBar.getProgress());
        }
    };

    TextView adAttributionView, adLoadingView;
    FrameLayout adPlaceholder;
    RelativeLayout halfAdLayout;
    
    /**
     * Registers each asset view with the ad view first, then fills them. Price and star rating are
     * hidden with INVISIBLE rather than GONE when absent, so the layout keeps its space.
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

        
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown; if the list is empty the image view keeps its layout
        // default.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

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

        // Called last, after every asset view is registered and filled, so the ad is tied to a
        // complete view.
        adView.setNativeAd(nativeAppInstallAd);

        // Show the ad attribution.
        adAttributionView.setVisibility(View.VISIBLE);
        // Swaps the loading label for the attribution label once an ad is ready to show.
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Populates a {@link  NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView) {
        // Same binding order as the app-install case: views are registered, text is set, then
        // optional assets are shown or hidden.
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

        // A missing logo leaves an INVISIBLE placeholder so the headline and body don't shift.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);

        // Show the ad attribution.
        adAttributionView.setVisibility(View.VISIBLE);
		adLoadingView.setVisibility(View.GONE);
       
    }
    /**
     * Reports true only for a network that is fully connected, which is stricter than the
     * isConnectedOrConnecting check used for the ad loading label.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Pauses the preview and shows the large play button before checking, so playback is stopped
     * whether or not the level is accepted.
     */
    private void validateAndCompress()
    {
        playButton.setVisibility(View.VISIBLE);
        videoView.pause();
        // Check if selected video compress percentage of not
        if (compressLevelBar.getProgress() < 20 || compressLevelBar.getProgress() > 80)
        {
            Toast.makeText(this, "Please Select Suitable compress percent",
                    Toast.LENGTH_SHORT)
                    .show();
        }
        else
        {
            startCompression();
        }
    }

    // get file size according to compression ratio selected
    public String formatSize(File file, int percent)
    {
        // Throws for a directory or a path that does not exist, so onCreate fails if the intent's
        // path is not a regular file.
        if (!file.isFile())
        {
            throw new IllegalArgumentException("Expected a file");
        }
        // The product and division run in long arithmetic before becoming a double. For example, a
        // 5,000,000-byte file at 20 percent gives 4,000,000, which is over 1 MiB and prints as
        // 3.81 MB.
        double length = file.length() * (100 - percent) / 100;
        if (length > 1024 * 1024)
        {
            return sizeFormat.format(length / 1024 / 1024) + " MB";
        }
        if (length > 1024)
        {
            return sizeFormat.format(length / 1024) + " KB";
        }
        return sizeFormat.format(length) + " B";
    }

    // format duration string time from miliseconds
    public String formatTime(int millis)
    {
        // Splits the milliseconds into whole units and drops the remainders, e.g. 3,725,000 ms
        // gives 1 hour, 2 minutes and 5 seconds, printed "1:02:05", while 65,000 ms prints
        // "01:05".
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        Formatter formatter = new Formatter();
        String durationTime;
        // Hours appear only when at least one full hour is present; otherwise the result is
        // minutes:seconds.
        if (hours > 0)
        {
            durationTime = formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        }
        else
        {
            durationTime = formatter.format("%02d:%02d", minutes, seconds).toString();
        }
        return durationTime;
    }

    // compression Task
    private boolean compressionStarted = false;

    public void startCompression()
    {
        File sdCard;
        // Writes to the external storage root when it is mounted; otherwise it falls back to the
        // app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            sdCard = Environment.getExternalStorageDirectory();
        }
        else
        {
            sdCard = getFilesDir();
        }

        // mkdirs returns false when the folder already exists, and its result is not checked.
        File dir = new File(sdCard.getAbsolutePath() + "/VideoJoinSpilter/");
        dir.mkdirs();
        // The millisecond timestamp keeps names distinct between runs; any file already at the
        // chosen path is deleted first.
        String fileName = "/compress_video_" + System.currentTimeMillis() + ".mp4";
        outputFile = new File(dir, fileName);
        if (outputFile.exists())
        {
            boolean verificationOutputFileDeleted = outputFile.delete();
            System.out.println(" " + verificationOutputFileDeleted);
        }

        // getDuration is in milliseconds, so the extra is passed in whole seconds, e.g. 65,400 ms
        // becomes 65.
        int duration = videoView.getDuration() / 1000;
        outputPath = outputFile.getAbsolutePath();
        // Asks the media scanner to index the output path; the completion callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{outputPath},
                null, new MediaScannerConnection.OnScanCompletedListener()
                {
                    @Override
                    public void onScanCompleted(String path, Uri uri)
                    {
                    }
                });

        compressionStarted = true;

        // Already limited to 20–80 by validateAndCompress when called through the save button.
        int percentage = compressLevelBar.getProgress();

        // SavingActivity receives the mode, level, source and output paths, the duration in
        // seconds and the video size, then this screen finishes so back navigation skips it.
        Intent intent = new Intent(this, SavingActivity.class);
        intent.putExtra("type", "compress");
        intent.putExtra("level", percentage);
        intent.putExtra("selectedVideoPath", videoPath);
        intent.putExtra("outputMyvideoAudio", outputPath);
        intent.putExtra("videoduration", duration);
        intent.putExtra("mpW", videoWidth);

        intent.putExtra("mpH", videoHeight);
        System.out.println(
                "sssssssssssss..............000000 " + videoWidth + " " + videoHeight + " " + percentage);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_video);

        // Initialize all views
        videoView = findViewById(R.id.vedioplay);

        videoParentLayout = findViewById(R.id.videoview_addaudio_parentLayout);
        smallPlayButton = findViewById(R.id.smallplay);
        playButton = findViewById(R.id.playbutton);
        saveButton = findViewById(R.id.btSave);
        playbackSeekBar = findViewById(R.id.seekbar);
        compressLevelBar = findViewById(R.id.seekbarDuration);

        endTimeView = findViewById(R.id.end);
        startTimeView = findViewById(R.id.start);

        originalSizeView = findViewById(R.id.orgsize);
        compressedSizeView = findViewById(R.id.compsize);
        ratioLayout = findViewById(R.id.ratiolay);
        titleOneView = findViewById(R.id.onetv);
        titleTwoView = findViewById(R.id.twotv);

        // Compression title
        // Puts the shared slider into compression mode; the titles below label the screen to
        // match.
        compressLevelBar.setCompressMode(true);
        titleOneView.setText("Compressor");
        titleTwoView.setText("Compress Level");

        // Get video path from intent
        videoPath = getIntent().getStringExtra("path");

        // Load Video preview
        try
        {
            videoView.setVideoPath(videoPath);
            videoView.setMediaController(null);
            videoView.requestFocus();
            // Starts playback before the prepare listener is attached. The progress runnable is
            // posted now as well, but it only reschedules itself if the player is already playing
            // when it runs.
            videoView.start(); // auto play video
            playbackSeekBar.postDelayed(progressRunnable, 300); // video progress display handler
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // If video is ready to play
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {

                // The local copies feed the aspect calculation, and the fields keep the same
                // values for startCompression.
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();

                CompressVideo.this.videoWidth = mediaPlayer.getVideoWidth();
                CompressVideo.this.videoHeight = mediaPlayer.getVideoHeight();

                float videoProportion = (float) videoWidth / (float) videoHeight;

                int screenWidth = videoParentLayout.getWidth();
                int screenHeight = videoParentLayout.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;

                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                // to fill layout 
                if (videoProportion > screenProportion)
                {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                }
                else
                {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }
                videoView.setLayoutParams(lp);

                System.out.println("dddd.ssss........" + videoView.getDuration());
                // Max is in milliseconds so it matches getCurrentPosition, which the runnable
                // writes into the bar.
                playbackSeekBar.setMax(videoView.getDuration());
                endTimeView.setText(formatTime(videoView.getDuration()));

                smallPlayButton.setImageResource(R.drawable.ic_pause);

                playbackSeekBar.postDelayed(progressRunnable, 300);


                // Shrinks the parent layout to the fitted video size and centres it, replacing the
                // parent's layout params with FrameLayout ones.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lp.width, lp.height);
                params.gravity = Gravity.CENTER;
                videoParentLayout.setLayoutParams(params);
               

            }
        });


        // Listen play button click
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Restarts playback and re-posts the runnable, because its chain stopped when
                // playback stopped.
                videoView.start();
                smallPlayButton.setImageResource(R.drawable.ic_pause);
                playButton.setVisibility(View.INVISIBLE);
                playbackSeekBar.postDelayed(progressRunnable, 300);
            }
        });

        // If video playing completed
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                // Restores the play icon and the large play button; the runnable stops on its own
                // because the player is no longer playing.
                smallPlayButton.setImageResource(R.drawable.ic_pllay);
                playButton.setVisibility(View.VISIBLE);
            }
        });

        // Document video seek listener
        playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags seek the player, so the runnable's own setProgress calls, with
                // fromUser false, never loop back into seekTo.
                if (fromUser)
                {
                    videoView.seekTo(progress);
                    playbackSeekBar.postDelayed(progressRunnable, 300);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // Listen play button layout click
        smallPlayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Posted before toggling, so after a resume the runnable sees the player playing
                // and keeps going; after a pause it updates once and stops.
                playbackSeekBar.postDelayed(progressRunnable, 300);
                if (videoView.isPlaying())
                {
                    smallPlayButton.setImageResource(R.drawable.ic_pllay);
                    videoView.pause();
                }
                else
                {
                    videoView.start();
                    smallPlayButton.setImageResource(R.drawable.ic_pause);
                    playButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Get video file and show orgnal and compress file size
        sourceFile = new File(videoPath);
        // The original size is shown at 0 percent, and the estimate starts at 20 percent, the
        // lowest accepted level.
        originalSizeView.setText(formatSize(sourceFile, 0));
        compressedSizeView.setText(formatSize(sourceFile, 20));

        // Listen compression level percentage slider bar
        compressLevelBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener()
        {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat)
            {
                System.out.println("jkjjjjjjjj......" + progress);
                // The estimate is simply the file length reduced by the chosen percentage, not the
                // real encoded size.
                compressedSizeView.setText(formatSize(sourceFile, progress));
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat)
            {
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat)
            {
            }
        });

        // on click save button
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.btn_bounce));
                validateAndCompress();

            }
        });


        // click and hide or show layout
        findViewById(R.id.ratio).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                findViewById(R.id.ratio)
                        .startAnimation(
                                AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce));
                // Toggles the ratio panel, sliding it down when hiding and up when showing;
                // INVISIBLE keeps its space in the layout.
                if (ratioLayout.getVisibility() == View.VISIBLE)
                {
                    ratioLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.slidedown));
                    ratioLayout.setVisibility(View.INVISIBLE);
                }
                else
                {
                    ratioLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.slideup));
                    ratioLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // Google native ad code
        adAttributionView = findViewById(R.id.adattrid);
        adLoadingView = findViewById(R.id.adload);

        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // One loader accepts either native format; whichever loads inflates its own layout, is
        // filled by the matching populate method, and replaces anything already in the
        // placeholder.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_id));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
        {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd)
            {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAd(appInstallAd, adView);
                adPlaceholder.removeAllViews();

                adPlaceholder.addView(adView);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener()
        {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd)
            {

                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(contentAd, adView);
                adPlaceholder.removeAllViews();

                adPlaceholder.addView(adView);
            }

        });

        // A failed load does nothing, so the loading label stays as set below.
        AdLoader adLoader = builder.withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ninfo = cm.getActiveNetworkInfo();
        // A connecting or connected network shows the loading label; with no network, both the
        // label and the ad placeholder are removed from the layout.
        if (ninfo != null && ninfo.isConnectedOrConnecting())
        {
            adLoadingView.setVisibility(View.VISIBLE);
        }
        else
        {

            adLoadingView.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
        }


        halfAdLayout = findViewById(R.id.half_ad);
        // The half-ad area is hidden unless a network is fully connected.
        if (!isNetworkAvailable())
        {
            halfAdLayout.setVisibility(View.GONE);
        }

    }

    // if leave app
    @Override
    protected void onPause()
    {
        super.onPause();
        // Pauses when the activity leaves the foreground; the runnable stops by itself because the
        // player is no longer playing.
        if (videoView != null)
        {
            videoView.pause();
        }
    }

    // if come app
    @Override
    protected void onResume()
    {
        super.onResume();
        // Also runs right after onCreate, so the first launch calls start again; after
        // compressionStarted is set, the preview is not restarted.
        if (!compressionStarted && videoView != null)
        {
            videoView.start();
            playbackSeekBar.postDelayed(progressRunnable, 300);

            smallPlayButton.setImageResource(R.drawable.ic_pause);
            playButton.setVisibility(View.GONE);
           
        }
    }
}
