/*
 * Plays one saved video and shares it to an app the user picks. onCreate reads the "path" extra
 * and starts the VideoView. Once the player is prepared, the view and its container are resized to
 * the video's aspect ratio and the seek bar range is set, and progressRunnable keeps the bar in
 * step while playback runs. Each share tile records its choice in selectedShare and plays the
 * shared bounce animation, whose end listener sends the matching intent. The WhatsApp choice may
 * show the interstitial loaded in onCreate before the share goes out.
 */
package in.elnevan.myeditor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class SharingActivity extends AppCompatActivity {
    ImageView smallPlayButton;
    private VideoView videoView;
    private String videoPath;
    private SeekBar seekBar;
    private Animation bounceAnimation;
    private LinearLayout whatsappLayout, fbLayout, instaLayout, moreLayout;
    private Uri videoUri;
    ImageView playButton, saveButton;
    /**
     * Video size in pixels, set from the MediaPlayer in onPrepared.
     */
    private int videoWidth, videoHeight;
    RelativeLayout videoContainer;
    /**
     * Last tile tapped: 1 Facebook, 2 WhatsApp, 3 Instagram, 4 system chooser. It stays 0 until a
     * tile is tapped, and 0 matches no case.
     */
    private int selectedShare;
    /**
     * Reused by cases 1 to 3 to hold the result of their own package check.
     */
    private boolean appInstalled;
    /**
     * Requested once in onCreate and consulted only in the WhatsApp case; nothing here requests it
     * again after it is shown.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Copies the player position into the seek bar and reschedules itself 300 ms later only while
     * playing. Pausing or reaching the end stops the loop at its next run, and the play handlers
     * and onPrepared start it again.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                seekBar.setProgress(videoView.getCurrentPosition());

                videoView.postDelayed(progressRunnable, 300);
            }
        }
    };

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name, and that becomes
     * false; any normal return means installed.
     */
    private boolean isAppInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {

            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return ni.isConnected();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sharing);
        videoView = findViewById(R.id.vedioplay);

        videoContainer = findViewById(R.id.videoview_addaudio_parentLayout);
        smallPlayButton = findViewById(R.id.smallplay);
        playButton = findViewById(R.id.playbutton);
        saveButton = findViewById(R.id.btSave);
        seekBar = findViewById(R.id.seekbar);

        fbLayout = findViewById(R.id.fb);


        whatsappLayout = findViewById(R.id.wp);

        instaLayout = findViewById(R.id.insta);

        moreLayout = findViewById(R.id.more);

        AdView mAdView2 = findViewById(R.id.adView2);
        // The bottom banner is hidden without a connected network, yet its request is sent either
        // way.
        if (!isNetworkConnected()) {
            mAdView2.setVisibility(View.GONE);

        } else {
            mAdView2.setVisibility(View.VISIBLE);

        }
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView2.loadAd(adRequest);
        // Requested up front so it may be ready when the WhatsApp tile is tapped; case 2 checks
        // isLoaded before showing it.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adr = new AdRequest.Builder().build();
        interstitialAd.loadAd(adr);

        // A single animation instance serves all four tiles, so one end listener handles every
        // share and selectedShare is what tells the taps apart.
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);


        Typeface font = Typeface.createFromAsset(getAssets(), "CormorantUpright-Bold.ttf");
        TextView t = findViewById(R.id.onetv);
        t.setTypeface(font);
        smallPlayButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Toggles playback and swaps the small button's icon. Starting also restarts
                // progressRunnable, because it stopped itself while paused.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    smallPlayButton.setImageResource(R.drawable.ic_pllay);
                } else {
                    videoView.start();

                    smallPlayButton.setImageResource(R.drawable.ic_pause);
                    videoView.postDelayed(progressRunnable, 300);

                }

            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The large button hides itself and starts playback without changing the small
                // button's icon.
                playButton.setVisibility(View.INVISIBLE);
                videoView.start();
                videoView.postDelayed(progressRunnable, 300);
            }
        });

        // The extra must be present, because getShareUri builds a File from it and new File(null)
        // throws NullPointerException.
        videoPath = getIntent().getStringExtra("path");
        System.out.println("eeee............" + videoPath);

        // Failures while opening or starting the video are only printed, so the screen stays open
        // without playback.
        try {
            videoView.setVideoPath(videoPath);
            videoView.setMediaController(null);
            videoView.requestFocus();
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        videoView.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fits the video inside the container while keeping its aspect ratio. A 1920x1080
                // video (1.78) in a 1080x1920 container (0.56) is the wider of the two, so it
                // takes width 1080 and height 1080 / 1.78 = 607. A 720x1280 video (0.56) in a
                // 1080x1080 container (1.0) takes height 1080 and width 0.56 * 1080 = 607.
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                float videoProportion = (float) videoWidth / (float) videoHeight;
                int screenWidth = videoContainer.getWidth();
                int screenHeight = videoContainer.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;
                final ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) screenHeight);
                    lp.height = screenHeight;
                }
                videoView.setLayoutParams(lp);
                // Duration and getCurrentPosition are both in milliseconds, so the bar's range
                // matches the values progressRunnable writes.
                seekBar.setMax(videoView.getDuration());

                // The container is then set to the same size, so its bounds match the fitted
                // video.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(lp.width, lp.height);

                videoContainer.setLayoutParams(layoutParams);

                videoView.postDelayed(progressRunnable, 500);

            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the icon is reset here; progressRunnable ends on its next run because
                // isPlaying is now false.
                smallPlayButton.setImageResource(R.drawable.ic_pllay);

            }
        });
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // fromUser filters out the setProgress calls made by progressRunnable, so only
                // drags seek the player; without it every update would seek to where playback
                // already is.
                if (fromUser) {
                    System.out.println("eded...........1111");
                    videoView.seekTo(progress);

                }

            }
        });

        fbLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The share is sent from the animation's end listener, not here. selectedShare is
                // set in this same click, before the animation can end.
                fbLayout.startAnimation(bounceAnimation);
                selectedShare = 1;
            }
        });


        whatsappLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                whatsappLayout.startAnimation(bounceAnimation);
                selectedShare = 2;
            }
        });
        instaLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                instaLayout.startAnimation(bounceAnimation);
                selectedShare = 3;
            }
        });
        moreLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                moreLayout.startAnimation(bounceAnimation);
                selectedShare = 4;
            }
        });

        // Built after videoPath is read, since getShareUri depends on it; every share case reuses
        // this one Uri.
        videoUri = getShareUri();

        bounceAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                switch (selectedShare) {
                    case 1:


                        appInstalled = isAppInstalled("com.facebook.katana");
                        if (appInstalled) {
                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);

                                shareIntent.setType("image/*");
                                shareIntent.setPackage("com.facebook.katana");
                                startActivity(Intent.createChooser(shareIntent, "Share Image"));


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            android.widget.Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", android.widget.Toast.LENGTH_LONG).show();
                        }


                        break;
                    case 2:
                        appInstalled = isAppInstalled("com.whatsapp");
                        if (appInstalled) {
                            // In this branch the share is not sent at once. Both onAdFailedToLoad
                            // and onAdClosed of this listener send the same intent, so it goes out
                            // from the ad's callbacks.
                            if (interstitialAd.isLoaded()) {
                                com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        try {
                                            Intent share = new Intent();
                                            share.setAction(Intent.ACTION_SEND);
                                            share.setPackage("com.whatsapp");
                                            share.putExtra(Intent.EXTRA_STREAM, videoUri);
                                            share.setType("image/*");
                                            // Grants the receiving app read access to the content
                                            // Uri from getShareUri.
                                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(share);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    public void onAdClosed() {
                                        try {
                                            Intent share = new Intent();
                                            share.setAction(Intent.ACTION_SEND);
                                            share.setPackage("com.whatsapp");
                                            share.putExtra(Intent.EXTRA_STREAM, videoUri);
                                            share.setType("image/*");
                                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(share);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    public void onAdLoaded() {
                                    }
                                };

                                interstitialAd.setAdListener(adListener);
                                interstitialAd.show();
                            } else {
                                // No loaded interstitial, so the WhatsApp share is sent at once.
                                try {
                                    Intent share = new Intent();
                                    share.setAction(Intent.ACTION_SEND);
                                    share.setPackage("com.whatsapp");
                                    share.putExtra(Intent.EXTRA_STREAM, videoUri);
                                    share.setType("image/*");
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(share);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            android.widget.Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", android.widget.Toast.LENGTH_LONG).show();
                        }
                        break;


                    case 3:
                        // Same direct send as the WhatsApp fallback, aimed at the Instagram
                        // package, with a toast when it isn't installed.
                        appInstalled = isAppInstalled("com.instagram.android");
                        if (appInstalled) {
                            try {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setPackage("com.instagram.android");
                                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                                share.setType("image/*");
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(share);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            android.widget.Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", android.widget.Toast.LENGTH_LONG).show();
                        }


                        break;
                    case 4:

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        if (videoUri != null) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        }
                        startActivity(Intent.createChooser(shareIntent, "Share to"));

                        break;
                }
            }
        });
    }

    /**
     * Above API 22 the file is exposed as a content Uri through the FileProvider authority; on
     * older versions a plain file Uri is returned.
     */
    private Uri getShareUri() {
        Uri uri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "in.elnevan.myeditor.fileprovider", new File(videoPath));
        } else {
            uri = Uri.fromFile(new File(videoPath));
        }
        return uri;
    }

    /**
     * Leaving the screen shows the large play button again, pauses, and then stopPlayback releases
     * the underlying player.
     */
    protected void onPause() {
        super.onPause();
        playButton.setVisibility(View.VISIBLE);
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
        }
    }
}
