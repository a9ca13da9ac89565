/*
 * Runs one ffmpeg job chosen by the launching intent (join, cut, add music, remove music, compress
 * or speed change) and shows its progress. When the job succeeds, it opens SharingActivity with
 * the result path, first showing an interstitial ad if one has loaded. onCreate reads the intent
 * extras into fields, starts the banner, interstitial and native ad loads, and requests the ffmpeg
 * binary. It then builds an argument array with one of the build*Args methods and passes it to
 * runFfmpegCommand with an operation code. The success callback branches on that code: 123
 * finishes the job, and 444 either finishes or chains a second pass with code 222. That pass muxes
 * the chosen audio onto the silent speed video, at the speedOutputPath that buildSpeedOutputArgs
 * sets.
 */
package in.elnevan.myeditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import in.elnevan.myeditor.ffmpeg.FfmpegCallback;
import in.elnevan.myeditor.ffmpeg.FfmpegLoadListener;
import in.elnevan.myeditor.ffmpeg.FfmpegRunner;
import in.elnevan.myeditor.core.exception.EditorException;
import in.elnevan.myeditor.core.exception.EditorFailure;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

public class SavingActivity extends AppCompatActivity {
    LinearLayout progressView;
    ImageView savingImage;
    private InterstitialAd interstitialAd;
    FrameLayout adPlaceholder;
    TextView adAttributionView, adLoadingView;
    RelativeLayout halfAdLayout;
    private TextView progressText;
    /**
     * Obtained once in onCreate through getInstance. It is used both to load the binary and to run
     * every command.
     */
    private FfmpegRunner ffmpegRunner;
    /**
     * Source video for every job except join, which reads segmentPaths instead.
     */
    private String inputVideoPath;
    /**
     * Destination of the job. For a speed job with chosen music, it holds only the intermediate
     * silent video, which the 222 pass deletes.
     */
    private String outputPath;
    private String audioPath;
    /**
     * Written only by buildSpeedOutputArgs. The 222 success and failure branches read it, so it
     * must be set before that pass runs.
     */
    private String speedOutputPath;
    private String operationType;
    /**
     * onProgress divides ffmpeg's clock in seconds by this value. A zero value, the default when
     * the extra is absent, turns off the percentage text.
     */
    private int videoDuration;
    /**
     * Passed unchanged to ffmpeg as the -ss and -to values of a cut.
     */
    private String startTime, endTime;
    /**
     * Read only by buildCompressArgs to derive the scaled output size. Both default to 0.
     */
    private int videoHeight, videoWidth;
    /**
     * Set only for speed jobs. It is read by the 444 success branch and by buildSpeedFilterArgs.
     */
    private String audioChoice;
    /**
     * Set only for speed jobs. It selects the filter in buildSpeedFilterArgs and the file-name
     * prefix in buildSpeedOutputArgs.
     */
    private float speedFactor;
    
    /**
     * onCreate replaces this list with the "separated2" extra. Only buildJoinArgs reads it, and
     * that method needs at least one entry.
     */
    private ArrayList<String> segmentPaths = new ArrayList<>();
    
    /**
     * Binds each asset view by id, then fills in the text, icon and first image from the ad.
     * Optional price and star rating views are hidden when absent. Finally it registers the ad and
     * swaps the loading label for the attribution label.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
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
        // Only the first image is shown. An empty list leaves the image view as it was inflated.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        
        // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift between
        // ads with and without a price.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called after every asset view is assigned, so the ad is registered against the views
        // that were just filled.
        adView.setNativeAd(nativeAppInstallAd);
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
        
    }
    /**
     * Same pattern as populateAppInstallAdView, for the content-ad format. It uses a logo and an
     * advertiser line instead of an icon, a price and stars.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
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

        // The logo may be null. In that case its view is made invisible instead of showing an
        // empty image.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        
        
        adView.setNativeAd(nativeContentAd);
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }
    
    /**
     * Starts the command through ffmpegRunner, and the callback reacts as ffmpeg reports. The
     * operation code only changes what success does. 123 scans outputPath and opens the sharing
     * screen. 444 is the first speed pass, which either ends the same way or starts pass 222 from
     * inside the callback. 222 deletes the intermediate file and shares speedOutputPath. If
     * execute itself throws EditorException, only a toast is shown and the screen stays open.
     */
    private void runFfmpegCommand(final String[] command, final int operation) {
        
        try {
            ffmpegRunner.execute(command, new FfmpegCallback() {
                @Override
                public void onSuccess(String message) {
                    System.out.println("............................................success.................................................");
                    // Code 123 is used by every single-pass job: join, cut, music, nomusic and
                    // compress.
                    if (operation == 123) {
                        // Asks the media scanner to index the new file so other apps can see it.
                        // The completion listener does nothing.
                        MediaScannerConnection.scanFile(SavingActivity.this, new String[]{outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                        // Without a loaded interstitial, the activity navigates at once. Otherwise
                        // navigation moves into the ad listener, so the sharing screen opens only
                        // after the ad closes or fails. finish() removes this screen from the back
                        // stack.
                        if (!interstitialAd.isLoaded()) {
                            Intent intent=new Intent(getApplicationContext(),SharingActivity.class);
                            intent.putExtra("path",outputPath);
                            startActivity(intent);
                            finish();
                        } else {
                            // The listener is replaced just before show(). onAdLoaded stays empty
                            // because isLoaded() was already true.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                }
                                
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    Intent intent=new Intent(getApplicationContext(),SharingActivity.class);
                                    intent.putExtra("path",outputPath);
                                    startActivity(intent);
                                    finish();
                                }
                                
                                
                                @Override
                                public void onAdClosed() {
                                    Intent intent=new Intent(getApplicationContext(),SharingActivity.class);
                                    intent.putExtra("path",outputPath);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            interstitialAd.show();
                        }
                        
                    } else if (operation == 444) {
                        // "Select Music" means the first pass wrote a silent video. The audio at
                        // audioPath is now muxed onto outputPath in a second pass. Building the
                        // arguments here also sets speedOutputPath before code 222 can read it.
                        if (audioChoice.equals("Select Music")) {
                            runFfmpegCommand(buildSpeedOutputArgs(audioPath, outputPath), 222);
                            
                        } else {
                            // Original Music and No Music need no second pass, so they finish
                            // exactly like code 123.
                            MediaScannerConnection.scanFile(SavingActivity.this, new String[]{outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                            if (!interstitialAd.isLoaded()) {
                                Intent intent=new Intent(getApplicationContext(),SharingActivity.class);
                                intent.putExtra("path",outputPath);
                                startActivity(intent);
                                finish();
                            } else {
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                    }
                                    
                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        Intent intent=new Intent(getApplicationContext(),SharingActivity.class);
                                        intent.putExtra("path",outputPath);
                                        startActivity(intent);
                                        finish();
                                    }
                                    
                                    
                                    @Override
                                    public void onAdClosed() {
                                        Intent intent=new Intent(getApplicationContext(),SharingActivity.class);
                                        intent.putExtra("path",outputPath);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                interstitialAd.show();
                            }
                        }
                        
                    }
                    // This is a separate if rather than part of the chain above. Because the codes
                    // are distinct, at most one branch runs for a given pass.
                    if (operation == 222) {
                        // outputPath holds the silent intermediate from pass 444. Its audio-muxed
                        // copy now exists at speedOutputPath, so the intermediate is deleted. The
                        // delete result is only printed.
                        File file = new File(outputPath);
                        if (file.exists()) {
                            boolean del = file.delete();
                            System.out.println(del);
                            
                        }
                        // The shared and scanned file is speedOutputPath, not outputPath.
                        MediaScannerConnection.scanFile(SavingActivity.this, new String[]{speedOutputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                }
                                
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    Intent intent=new Intent(getApplicationContext(),SharingActivity.class);
                                    intent.putExtra("path",speedOutputPath);
                                    startActivity(intent);
                                    finish();
                                }
                                
                                @Override
                                public void onAdClosed() {
                                    Intent intent=new Intent(getApplicationContext(),SharingActivity.class);
                                    intent.putExtra("path",speedOutputPath);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            interstitialAd.show();
                        } else {
                            Intent intent=new Intent(getApplicationContext(),SharingActivity.class);
                            intent.putExtra("path",speedOutputPath);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                
                @Override
                public void onFailure(String message) {
                    // Any failed pass removes its partial output so an unfinished file is not
                    // left behind. For 222 that is speedOutputPath, and outputPath, the silent
                    // speed result, goes too, as it does on success.
                    Log.d("sssss", "Create video failure: " + message);
                    File file = new File(outputPath);
                    
                    if (file.exists()) {
                        file.delete();
                    }
                    if (operation == 222) {
                        new File(speedOutputPath).delete();
                    }
                    // A failure shows a toast and leaves the user on this screen. No sharing
                    // screen is opened.
                    Toast.makeText(SavingActivity.this, "Fail ", Toast.LENGTH_SHORT).show();
                    System.out.println("rammmmmmmmmm "+ message);
                }
                
                @Override
                public void onProgress(String message) {
                    
                    Log.d("ContentValues", "Started command : ffmpeg " + command);
                    Log.d("ContentValues", "=======PROGRESS======== " + message);
                    
                    // The lookbehind captures the clock after "time=" in ffmpeg's progress line.
                    // Parsing expects three colon-separated fields in HH:MM:SS.ss form; a negative or
                    // N/A clock matches nothing and the line is skipped.
                    Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]+");
                    // A horizon of 0 lets the Scanner search the whole message. The result is null
                    // when the line has no time= clock, as for banner or stream-info lines.
                    String output = new Scanner(message).findWithinHorizon(pattern, 0);
                    if (output != null) {
                        String[] parts = output.split(":");
                        
                        // videoDuration is an int, but the sum is a float, so a zero divisor would
                        // not throw. It would give Infinity or NaN, which this guard avoids.
                        if (videoDuration != 0) {
                            
                            // Converts HH:MM:SS.ss to seconds and divides by the duration. For
                            // example, time=00:01:30.50 with videoDuration 180 gives (0 + 60 +
                            // 30.5) / 180 ≈ 0.5028.
                            float percentage = ((Integer.parseInt(parts[0]) * 3600) + (Integer.parseInt(parts[1]) * 60) + (Float.parseFloat(parts[2]))) / videoDuration;
                            // Scales the fraction to percent and rounds half-up to two places. For
                            // example, 0.502777… becomes 50.28.
                            BigDecimal bigDecimal = new BigDecimal(percentage * 100).setScale(2, BigDecimal.ROUND_HALF_UP);
                            
                            // At 1 or above, the label keeps its last value instead of showing
                            // 100% or more.
                            if (percentage < 1) {
                                // Only the audio-muxing pass says "Adding Audio". Every other
                                // pass, including the first speed pass, says "Saving Video".
                                if (operation == 222) {
                                    progressText.setText("Adding Audio...  " + bigDecimal + " %");
                                    
                                } else
                                    progressText.setText("Saving Video...  " + bigDecimal + " %");
                            }
                        }
                    }
                }
                
                @Override
                public void onStart() {
                    Log.d("ContentValues", "Started command : ffmpeg " + command);
                    System.out.println("voice_duration.........444  " + videoDuration);
                }
                
                @Override
                public void onFinish() {
                    Log.d("ContentValues", "Finished command : ffmpeg " + command);
                }
            });
        } catch (EditorException e) {
            // Reached when the runner refuses to start the command. The callback is then never
            // invoked, so no cleanup or navigation happens.
            Toast.makeText(SavingActivity.this, "Fail ", Toast.LENGTH_SHORT).show();
        }
    }
    
    
    /**
     * Takes stream index 0 of the video input and stream index 0 of the audio file. Both are
     * stream-copied without re-encoding, so the output keeps the source codecs. -y overwrites an
     * existing file at outputPath.
     */
    private String[] buildAudioMergeArgs(String audioPath,String outputPath) {
        
        String[] command = {
                
                "-i", inputVideoPath, "-i", audioPath, "-map", "0:0",
                "-map", "1:0" , "-acodec", "copy", "-c:v", "copy", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-y", outputPath};
        return command;
    }

    /**
     * Stream-copies the source video with -an, so every audio stream is dropped and the video is
     * not re-encoded.
     */
    private String[] buildRemoveAudioArgs( String outputPath) {
        
        String[] command = {
                "-i", inputVideoPath, "-c", "copy", "-an", outputPath};
        return command;
    }
    /**
     * Chooses a fresh destination for the audio-muxed speed video and records it in
     * speedOutputPath as a side effect. It then returns mux arguments like buildAudioMergeArgs,
     * but with videoPath (the silent speed result) as the first input. The folder is the external
     * storage root when it is mounted, and the app's files dir otherwise.
     */
    private String[] buildSpeedOutputArgs( String audioPath,String videoPath) {
        File folder = null;
        
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            folder = Environment.getExternalStorageDirectory();
        } else {
            folder = getFilesDir();
        }
        
        // The return value of mkdirs is ignored. If the folder already exists, nothing changes.
        File baseDir = new File(folder.getAbsolutePath() + "/VideoJoinSpilter/");
        
        baseDir.mkdirs();
        
        String fileName = null;
        File file = null;
        // The prefix follows speedFactor, and the suffix is the current time in milliseconds. For
        // example, a factor of 0.5 gives slow_video_<millis>.mp4, while 2.0 or 4.0 gives
        // speed_video_<millis>.mp4.
        if (speedFactor < 1) {
            fileName = "/slow_video_" + System.currentTimeMillis() + ".mp4";
            file = new File(baseDir, fileName);
        } else {
            fileName = "/speed_video_" + System.currentTimeMillis() + ".mp4";
            file = new File(baseDir, fileName);
        }
        
        // A leftover file with the same name is removed first. The delete result is only printed.
        if (file.exists()) {
            
            boolean isDelete = file.delete();
            System.out.println(" " + isDelete);
        }
        speedOutputPath = file.getAbsolutePath();
        
        String[] cmd = {
                "-i", videoPath, "-i", audioPath, "-map", "0:0",
                "-map", "1:0" , "-acodec", "copy", "-c:v", "copy", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-y", speedOutputPath};
        return cmd;
    }
    
    /**
     * The order matters: the extras are read into fields before any builder runs, and the ffmpeg
     * binary is requested before the chosen command starts. The ad setup only affects the screen's
     * layout, not the job.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving);
        ffmpegRunner = FfmpegRunner.getInstance(SavingActivity.this);
        
        Intent intent = getIntent();
        
        // This is an unchecked cast of the serializable extra. It is null when the extra is
        // absent, which matters only for a join.
        segmentPaths = (ArrayList<String>) intent.getSerializableExtra("separated2");
        outputPath = intent.getStringExtra("outputMyvideoAudio");
        inputVideoPath = intent.getStringExtra("selectedVideoPath");
        operationType = intent.getStringExtra("type");
        // A default of 0 turns off the progress percentage in onProgress.
        videoDuration = intent.getIntExtra("videoduration", 0);
        startTime = intent.getStringExtra("sTime");
        endTime = intent.getStringExtra("tTime");
        audioPath = intent.getStringExtra("selectedAudioPath");
        // The compression level, used only by buildCompressArgs. A missing extra gives 0, which
        // takes the default bitrate branch and keeps the full size.
        int level = intent.getIntExtra("level",0);
        
        videoWidth = intent.getIntExtra("mpW", 0);
        videoHeight = intent.getIntExtra("mpH", 0);
        
        progressView = findViewById(R.id.progress_view);
        progressText = findViewById(R.id.loadpercent);
        savingImage = findViewById(R.id.saving);
        Glide.with(this).load(R.drawable.loading).into(savingImage);
        
        AdView adView1 = findViewById(R.id.adView);
        AdView adView2 = findViewById(R.id.adView2);
        // Offline, both banners are hidden, but loadAd is still called on each of them below.
        if (!isNetworkConnected()) {
            
            adView1.setVisibility(View.GONE);
            adView2.setVisibility(View.GONE);
        } else {
            adView1.setVisibility(View.VISIBLE);
            adView2.setVisibility(View.VISIBLE);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView1.loadAd(adRequest);
        adView2.loadAd(adRequest);
        
        // The interstitial is requested now, so it can finish loading while ffmpeg runs. The
        // success branches check isLoaded() at that later moment.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);
        
        
        checkDeviceSupport();
        
        adAttributionView = findViewById(R.id.adattrid);
        adLoadingView = findViewById(R.id.adload);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        
        // Whichever native format arrives first fills the placeholder. A later arrival replaces
        // it, because each listener clears the placeholder before adding its view.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_id));
        
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(ad, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                
                NativeContentAdView adView = (NativeContentAdView)
                        getLayoutInflater().inflate(R.layout.ad_content, null);
                populateContentAdView(contentAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
                
            }
            
        });
        // The failure callback is empty. After a failed load, the loading label stays as set by
        // the connectivity check below.
        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
            
            }

        }).build();

        
        
        adLoader.loadAd(new AdRequest.Builder().build());
        
        // This check accepts a connecting network, so it is looser than isNetworkConnected.
        // Online, the "loading" label shows until an ad is populated. Offline, both the label and
        // the placeholder are hidden.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            adLoadingView.setVisibility(View.VISIBLE);
            
        } else {
            adLoadingView.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.GONE);
        }
        // The half-screen ad block is hidden only when offline. Otherwise it keeps the visibility
        // set in the layout.
        halfAdLayout = findViewById(R.id.half_ad);
        if (!isNetworkConnected()) {
            halfAdLayout.setVisibility(View.GONE);
            
        }
        
        int jobIndex = -1;
        // Switching on a null String throws NullPointerException, so the "type" extra must be
        // present. An unknown type leaves jobIndex at -1, and no job runs.
        switch (operationType) {
            case "join":
                jobIndex = 0;
                break;
            case "cut":
                jobIndex = 1;
                break;
            case "music":
                jobIndex = 2;
                break;
            case "nomusic":
                jobIndex = 3;
                break;
            case "compress":
                jobIndex = 4;
                break;
            case "speed":
                jobIndex = 5;
                break;
        }
        
        // Each single-pass job runs with code 123. A speed job runs with 444, so its success path
        // can decide whether a second audio pass is needed.
        switch (jobIndex) {
            case 0:
                // Any throwable from reading the first segment's metadata in buildJoinArgs
                // propagates out of onCreate, because nothing here catches it.
                runFfmpegCommand(buildJoinArgs(outputPath), 123);
                break;
            case 1:
                runFfmpegCommand(buildCutArgs(startTime, endTime, outputPath), 123);
                break;
            case 2:
                runFfmpegCommand(buildAudioMergeArgs(audioPath, outputPath), 123);
                break;
            case 3:
                runFfmpegCommand(buildRemoveAudioArgs(outputPath), 123);
                break;
            case 4:
               
                runFfmpegCommand(buildCompressArgs(level,outputPath), 123);
                break;
            case 5:
                
                // The audio choice and speed factor extras are read only for speed jobs. The
                // factor defaults to 2.0 when absent.
                audioChoice = intent.getStringExtra("audio");
                speedFactor = intent.getFloatExtra("f1", 2.0f);
                runFfmpegCommand(buildSpeedFilterArgs(speedFactor, audioChoice, outputPath), 444);
                break;
        }
        
    }
    
    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetInfo != null && activeNetInfo.isConnected());
    }
    
    
    /**
     * Both paths lead to the same dialog: a failure reported by the loader's callback, and an
     * EditorFailure thrown by loadBinary.
     */
    private void checkDeviceSupport() {
        try {
            ffmpegRunner.loadBinary(new FfmpegLoadListener() {
                @Override
                public void onFailure() {
                    showDeviceNotSupportedDialog();
                }
            });
        }
        catch (EditorFailure e) {
            showDeviceNotSupportedDialog();
        }
    }
    
    /**
     * The dialog cannot be cancelled. Its only button closes the activity, so no job result is
     * shown after it. The title and message use the same string.
     */
    private void showDeviceNotSupportedDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }
    
    
    /**
     * Builds a single re-encoding pass that retimes the video by 1/speedFactor. The comparisons
     * are exact, which works because 2.0, 4.0, 0.5 and 0.25 are exactly representable as floats.
     * Any other factor, or an audioChoice outside the three labels, returns the empty array. A
     * null audioChoice throws NullPointerException. Every variant re-encodes with libx264 at 15
     * fps and 2500k. +faststart moves the index to the front of the file, and -shortest ends the
     * output at the shorter stream.
     */
    public String[] buildSpeedFilterArgs(float speedFactor, String audioChoice, String outputPath) {
        
        String[] command = new String[]{};
        
        if (speedFactor == 2.0) {
            if (audioChoice.equals("Original Music")) {
                
                // setpts scales timestamps by 1/speedFactor. Here 0.5*PTS halves the running time,
                // and atempo=2.0 keeps the audio in step.
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
                
            } else if (audioChoice.equals("No Music")) {
                // No Music and Select Music build identical silent commands. For Select Music, the
                // chosen audio is added later by the 222 pass.
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=0.5*PTS[v]", "-map", "[v]", "-an", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            } else if (audioChoice.equals("Select Music")) {
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=0.5*PTS[v]", "-map", "[v]", "-an", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            }
        } else if (speedFactor == 4.0) {
            if (audioChoice.equals("Original Music")) {
                // Two atempo stages multiply, 2.0 × 2.0 = 4.0, so the audio matches
                // setpts=0.25*PTS.
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            } else if (audioChoice.equals("No Music")) {
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=0.25*PTS[v]", "-map", "[v]", "-an", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            } else if (audioChoice.equals("Select Music")) {
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=0.25*PTS[v]", "-map", "[v]", "-an", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            }
        } else if (speedFactor == 0.5) {
            if (audioChoice.equals("Original Music")) {
                // setpts=2.0*PTS doubles the running time, and atempo=0.5 halves the audio tempo
                // to stay in step.
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            } else if (audioChoice.equals("No Music")) {
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=2.0*PTS[v]", "-map", "[v]", "-an", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            } else if (audioChoice.equals("Select Music")) {
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=2.0*PTS[v]", "-map", "[v]", "-an", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            }
        } else if (speedFactor == 0.25) {
            if (audioChoice.equals("Original Music")) {
                // Two stages of 0.5 give 0.25, matching the fourfold stretch of setpts=4.0*PTS.
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            } else if (audioChoice.equals("No Music")) {
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=4.0*PTS[v]", "-map", "[v]", "-an", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            } else if (audioChoice.equals("Select Music")) {
                command = new String[]{"-i", inputVideoPath, "-filter_complex", "[0:v]setpts=4.0*PTS[v]", "-map", "[v]", "-an", "-r", "15", "-b:v", "2500k", "-c:v", "libx264", "-c:a", "aac", "-movflags", "+faststart", "-shortest", "-preset", "ultrafast", outputPath};
            }
        }
        return command;
    }
    
    /**
     * progress is the compression level from the intent. It picks the video and audio bitrates
     * from a fixed table, with any other level falling to the default branch. value = 100 −
     * progress is the percentage applied to both dimensions. For example, level 40 on 1920x1080
     * gives value 60, so the size is 1152x648 at 145k and 46000.
     */
    public String[] buildCompressArgs( int progress, String outputPath) {
        String videoBitrate = null;
        final int audioBitrate;
        
        String resolution = null;
        int value = 100 - progress;
        
        switch (progress) {
            case 20:
                videoBitrate = "150k";
                audioBitrate = 48000;
                break;
            case 40:
                videoBitrate = "145k";
                audioBitrate = 46000;
                break;
            case 60:
                videoBitrate = "140k";
                audioBitrate = 44000;
                break;
            case 80:
                videoBitrate = "135k";
                audioBitrate = 42000;
                break;
            default:
                videoBitrate = "140k";
                audioBitrate = 42000;
        }
        
        // Both branches keep the source orientation. For example, portrait 1080x1920 at value 60
        // takes the else branch: originalWidth is 1920 and originalHeight is 1080, so the result
        // is 648x1152. Square input also takes the else branch and stays square.
        if (videoWidth > videoHeight) {
            int originalWidth = Math.max(videoWidth, videoHeight);
            int originalHeight = Math.min(videoWidth, videoHeight);
            
            // Each product is truncated toward zero by the int cast, so a fractional pixel count
            // is dropped.
            resolution = (int) ((value / 100f) * originalWidth) + "x" + (int) ((value / 100f) * originalHeight);
        } else {
            int originalWidth = Math.max(videoWidth, videoHeight);
            int originalHeight = Math.min(videoWidth, videoHeight);
            resolution = (int) ((value / 100f) * originalHeight) + "x" + (int) ((value / 100f) * originalWidth);
            
            
            
        }
        
        
        // Re-encodes to mpeg4 at 25 fps, with stereo 22050 Hz audio at the chosen rate in bits per
        // second. -y overwrites an existing output.
        final String[] command = {
                "-y", "-i", inputVideoPath, "-s", resolution, "-r", "25", "-vcodec", "mpeg4", "-b:v", videoBitrate, "-b:a", String.valueOf(audioBitrate), "-ac", "2", "-ar", "22050", "-preset", "ultrafast", outputPath};
        
        return command;
        
    }
    /**
     * Concatenates every entry of segmentPaths into path. Each segment is fitted inside the first
     * segment's width and height, keeping its aspect ratio. It is then padded, centered, to
     * exactly that size, so concat receives equal frames. Each segment's first audio stream is
     * referenced, so every input needs an audio stream. An empty list or a missing metadata value
     * throws, and the throwable is rethrown unchanged.
     */
    public String[] buildJoinArgs(String path) {
        int height, width;
        try {
            
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // The first segment defines the common frame size that the others are scaled and
            // padded to.
            retriever.setDataSource(segmentPaths.get(0));
            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();
            
            System.out.println("vvvv..  xc  " + width + " " + height);
            
            final ArrayList<String> cmdList = new ArrayList<>();
            
            // Inputs are added in list order, so input index i in the filter is
            // segmentPaths.get(i).
            for (int i = 0; i < segmentPaths.size(); i++) {
                cmdList.add("-i");
                cmdList.add(segmentPaths.get(i));
            }
            
            String filterComplex = "";
            String concatFilter = "";
            
            
            for (int i = 0; i < segmentPaths.size(); i++) {
                // For example, with two segments and a 1280x720 first segment, this loop emits
                // "[0:v]scale=1280:720:force_original_aspect_ratio=decrease,setsar=1,pad=1280:720:(ow-iw)/2:(oh-ih)/2[v0];"
                // followed by the same text for [1:v] into [v1].
                filterComplex = filterComplex + "[" + i + ":v]scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease,setsar=1,pad=" + width + ":" + height + ":(ow-iw)/2:(oh-ih)/2[v" + i + "];";
                
            }
            // concat needs its inputs interleaved per segment, video then audio. For two segments
            // this gives "[v0][0:a][v1][1:a]".
            for (int i = 0; i < segmentPaths.size(); i++) {
                filterComplex = filterComplex + "[v" + i + "][" + i + ":a]";
            }
            // n matches the segment count. v=1 and a=1 declare one video and one audio output,
            // labelled [v] and [a] for the -map options.
            concatFilter = "concat=n=" + segmentPaths.size() + ":v=1:a=1[v][a]";
            filterComplex = filterComplex + concatFilter;
            cmdList.add("-filter_complex");
            cmdList.add(filterComplex);
            cmdList.add("-map");
            cmdList.add("[v]");
            cmdList.add("-map");
            cmdList.add("[a]");
            cmdList.add("-ab");
            cmdList.add("48000");
            cmdList.add("-ac");
            cmdList.add("2");
            cmdList.add("-ar");
            cmdList.add("22050");
            // The joined result is then resized to 640x480 regardless of the first segment's size.
            cmdList.add("-s");
            cmdList.add("640x480");
            cmdList.add("-r");
            cmdList.add("15");
            cmdList.add("-b");
            cmdList.add("2097k");
            cmdList.add("-vcodec");
            cmdList.add("mpeg4");
            cmdList.add("-preset");
            cmdList.add("ultrafast");
            cmdList.add(path);
            
            String[] command = cmdList.toArray(new String[cmdList.size()]);
            
            return command;
        } catch (Throwable throwable) {
            // rethrow never returns normally. Writing throw here only satisfies the compiler's
            // check that the method returns or throws.
            throw rethrow(throwable);
        }
    }
    
    /**
     * Seeks with -ss before the input, then applies -to with the end time. With -c copy, both
     * streams are stream-copied without re-encoding.
     */
    public String[] buildCutArgs(String startTime, String endTime, String outputPath) {
        System.out.println("iusagdolv.................." + inputVideoPath + " " + startTime + " " + endTime);
        
        String command[] = new String[]{"-ss", startTime, "-i", inputVideoPath, "-to", endTime, "-c", "copy", outputPath};
        return command;
    }
    
    // Rethrows the given throwable unchanged, without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown
        // as-is, whether checked or not.
        throw (T) thrown;
    }
    
}
