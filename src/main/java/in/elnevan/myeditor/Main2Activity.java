/*
 * Runs the app's home screen. It shows four styled labels and two buttons that open the
 * TypesActivity and MyVideos screens behind a storage-permission check and an optional full-screen
 * ad. It also has rate and share buttons, a horizontal strip of store listings, a banner and one
 * native ad slot. onCreate wires the views and starts every ad load. The two open methods record
 * which screen was asked for in pendingAction, so onRequestPermissionsResult can reopen the same
 * one once both permissions are granted, while interstitialAd and adRequest are shared by both
 * methods and reloaded after each show.
 */
package in.elnevan.myeditor;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class Main2Activity extends AppCompatActivity {

    /**
     * Styled with the bundled font in onCreate; no other code here reads them.
     */
    private TextView label1,label2,label3,label4;

    /**
     * Holds at most one native ad view at a time, since each loaded ad clears it before adding its
     * own, and it is hidden when there is no network at start.
     */
    FrameLayout adContainer;
    /**
     * The loading label shows while a native ad is expected and is hidden by either populate
     * method once an ad is drawn; the attribution label becomes visible at that same moment.
     */
    TextView adLoadingView,adAttributionView;

    /**
     * 1 for TypesActivity, 2 for MyVideos. Set on every tap before the permission check so
     * onRequestPermissionsResult reopens the screen that was asked for; any value other than 1
     * leads there to MyVideos.
     */
    private int pendingAction;

    private RecyclerView adsRecycler;
    private ThemeAdapter appAdapter;
    /**
     * Hidden in onCreate when isNetworkConnected reports no connection; otherwise left as the
     * layout sets it.
     */
    RelativeLayout halfAdLayout;

    /**
     * Created once in onCreate and shared by both open methods. Each show is followed by a reload
     * from its listener, so isLoaded is false until that reload finishes and taps in between
     * navigate at once.
     */
    private InterstitialAd interstitialAd;
    /**
     * Latest interstitial request, replaced on every reload. A local of the same name in onCreate
     * shadows it, hence this.adRequest there.
     */
    private AdRequest adRequest;

    /**
     * The three arrays are index-aligned with 14 entries each: the adapter gets icons and titles,
     * and a tap at position p opens appLinks[p], so adding an app means adding to all three at the
     * same index.
     */
    private int appIcons[] = {R.drawable.adapp1,R.drawable.adapp3,R.drawable.adapp4,R.drawable.adapp13,R.drawable.adapp2,R.drawable.adapp6,R.drawable.adapp7,R.drawable.adapp8,R.drawable.adapp9,R.drawable.adapp10,R.drawable.adapp11,R.drawable.adapp14,R.drawable.adapp12,R.drawable.adapp5};
    private String appTitles[] = {"Video Crop -Cut Video",
            "PhotoVid - Photo Video Maker with Music",
            "Photo motion - Moving Pictures",
            "Video Color Effects - Video Filters",
            "Video Converter All MP3, 3GP, MOV, AVI Convert",
            "Video Editor - Trim, Merge, Compress, Speed, Mute",
            "Video Crop - Video Cutter & Crop, Video Trimmer",
            "Motion Picture - Photo Motion Animation",
            "Photo Lab - Bokeh Effects",
            "Telugu Calender 2020",
            "Audio Editor Cutter, Merger, Video - mp3, aac, wav",
            "Dispersion effect,Pixel Effect - Photo Editor",
            "Mosaic Photo Collage Effect - Photo Editor",
            "Photo Compressor In KB and MB"};
    private String[] appLinks = {"https://play.google.com/store/apps/details?id=com.demoworks.cropvideo","https://play.google.com/store/apps/details?id=com.demoworks.PhotoVid"
            ,"https://play.google.com/store/apps/details?id=com.demoworks.motionpicture","https://play.google.com/store/apps/details?id=in.samplelabs.videofilters"
            ,"https://play.google.com/store/apps/details?id=com.examplestudio.videoconvertorall","https://play.google.com/store/apps/details?id=in.examplestudio.myeditor"
            ,"https://play.google.com/store/apps/details?id=com.examplestudio.cropeditor","https://play.google.com/store/apps/details?id=in.examplestudio.MotionPicture"
            ,"https://play.google.com/store/apps/details?id=com.demoworks.newyearframes","https://play.google.com/store/apps/details?id=in.examplestudio.TeluguCalender2020"
            ,"https://play.google.com/store/apps/details?id=in.examplestudio.audioEditor","https://play.google.com/store/apps/details?id=in.samplelabs.pixeleffect"
            ,"https://play.google.com/store/apps/details?id=in.samplelabs.mosaiceffect","https://play.google.com/store/apps/details?id=com.demoworks.compressinkb"};

    /**
     * Binds one loaded app-install ad to its inflated layout: asset views are registered with the
     * ad view, then filled from the ad. Only the first image is shown; with an empty image list
     * the image view keeps whatever the layout gave it.
     */
    private void populateInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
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
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // A missing price or rating uses INVISIBLE rather than GONE, so the view keeps its space
        // and the layout does not shift from one ad to the next.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        // getStarRating is a Double; floatValue converts it for RatingBar, so 4.5 becomes 4.5f.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Comes after all views are registered and filled, so the SDK ties these views to this ad
        // for click and impression handling.
        adView.setNativeAd(nativeAppInstallAd);

        // These labels belong to the activity, outside adView, and switch only once an ad has
        // actually been drawn.
        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Same pattern for the content format, which carries a logo and advertiser line instead of
     * icon, price and stars; its call to action is cast to TextView rather than Button.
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

        adAttributionView.setVisibility(View.VISIBLE);
        adLoadingView.setVisibility(View.GONE);
    }

    /**
     * True only when an active network exists and is connected; a network that is still connecting
     * counts as offline here.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }

    /**
     * Reached only from the two open methods when a permission is missing. If the system says a
     * rationale is due, as after an earlier denial, a custom dialog explains the need first;
     * otherwise the system prompt is requested directly. Both paths use request code 0, which
     * onRequestPermissionsResult matches.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(Main2Activity.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(Main2Activity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            final Dialog dialog = new Dialog(Main2Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.permissions_dialog);

            final TextView notNow = dialog.findViewById(R.id.notnow);
            TextView text = dialog.findViewById(R.id.dialogtext);
            text.setText("To Get Photos from your device, allow this app to Access photos");

            final TextView conti = dialog.findViewById(R.id.continue1);

            // Declining only informs the user; no permission request is made, so no result
            // callback follows and nothing opens.
            notNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View view) {
                    Toast.makeText(getApplicationContext(), "Cannot access photos from your device, To use this option allow the storage permission in app settings", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            conti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View view) {
                    // The dialog closes right after asking; the outcome arrives later in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(Main2Activity.this, new String[]
                            {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    dialog.dismiss();
                }
            });

            dialog.show();

        } else {

            ActivityCompat.requestPermissions(Main2Activity.this, new String[]
                    {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Opens TypesActivity, showing the interstitial first when one is ready. Both permissions must
     * be granted; if either is missing it asks for them and returns, and a granted result calls
     * this method again, which then passes the check.
     */
    public void openTypesScreen(){

        pendingAction = 1;

        if (ActivityCompat.checkSelfPermission(Main2Activity.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission
                (Main2Activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // When an ad is shown, the screen opens from the listener after the ad ends, not here,
            // so the ad is seen before the new screen.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {

                        // Both callbacks build and load a fresh request before navigating, so a
                        // later tap has another ad load in progress. The screen opens whichever of
                        // the two callbacks fires first; onAdClosed detaches this listener.
                        adRequest = new AdRequest.Builder()
                                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .addTestDevice("EA0E9DFEA80CE8AD2DBBBA3D51AF09E7")
                                .build();
                        interstitialAd.loadAd(adRequest);

                        Intent i = new Intent(Main2Activity.this, TypesActivity.class);
                        startActivity(i);
                    }

                    @Override
                    public void onAdClosed() {

                        // Detached first, so a reload that fails opens no screen of its own.
                        interstitialAd.setAdListener(new AdListener() {
                        });
                        adRequest = new AdRequest.Builder()
                                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .addTestDevice("EA0E9DFEA80CE8AD2DBBBA3D51AF09E7")
                                .build();
                        interstitialAd.loadAd(adRequest);

                        Intent i = new Intent(Main2Activity.this, TypesActivity.class);
                        startActivity(i);
                    }
                });
                // The listener is attached before show so the close callback is already in place.
                interstitialAd.show();
            } else {
                // No ready ad, for example because the first load has not finished or has failed,
                // so navigate straight away.
                Intent i = new Intent(Main2Activity.this, TypesActivity.class);
                startActivity(i);
            }
        }
        else{
            requestStoragePermission();

        }

    }

    /**
     * Same flow as openTypesScreen but for MyVideos with pendingAction 2; its listener logic is a
     * copy and is kept in step with that method.
     */
    public void openMyVideosScreen(){

        pendingAction = 2;

        if (ActivityCompat.checkSelfPermission(Main2Activity.this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission
                (Main2Activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {

                        // Builds the same fresh request as openTypesScreen's failure callback; the
                        // screen still opens, so a failing ad never blocks navigation.
                        adRequest = new AdRequest.Builder()
                                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .addTestDevice("EA0E9DFEA80CE8AD2DBBBA3D51AF09E7")
                                .build();
                        interstitialAd.loadAd(adRequest);

                        Intent i = new Intent(Main2Activity.this, MyVideos.class);
                        startActivity(i);
                    }

                    @Override
                    public void onAdClosed() {

                        // Detached first, so a reload that fails opens no screen of its own.
                        interstitialAd.setAdListener(new AdListener() {
                        });
                        adRequest = new AdRequest.Builder()
                                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                                .addTestDevice("EA0E9DFEA80CE8AD2DBBBA3D51AF09E7")
                                .build();
                        interstitialAd.loadAd(adRequest);

                        Intent i = new Intent(Main2Activity.this, MyVideos.class);
                        startActivity(i);
                    }
                });
                interstitialAd.show();
            } else {
                Intent i = new Intent(Main2Activity.this, MyVideos.class);
                startActivity(i);
            }
        }
        else{
            requestStoragePermission();

        }

    }

    /**
     * Sets everything up once. adAttributionView, adLoadingView and adContainer are assigned
     * before adLoader.loadAd, so the native-ad callbacks find them set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        label1 = findViewById(R.id.tv1);
        label2 = findViewById(R.id.tv2);
        label3 = findViewById(R.id.tv3);
        label4 = findViewById(R.id.tv4);

        // Initialises the ads SDK with the app id before any ad view or loader below is used.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        AdView adView = findViewById(R.id.adView);

        // The banner is hidden when offline, but loadAd below still runs in both cases.
        if(isNetworkConnected() == false){
            adView.setVisibility(View.GONE);
        }else{
            adView.setVisibility(View.VISIBLE);
        }

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        // The first interstitial load starts here; later loads come from the listeners in the open
        // methods.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        this.adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(this.adRequest);

        // Loaded from the app's assets folder; all four labels share this one Typeface instance.
        Typeface fontTypeface= Typeface.createFromAsset(getAssets(), "CormorantUpright-Bold.ttf");
        label1.setTypeface(fontTypeface);
        label2.setTypeface(fontTypeface);
        label3.setTypeface(fontTypeface);
        label4.setTypeface(fontTypeface);

        // Each button plays the same bounce animation and then acts at once, without waiting for
        // it to end.
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
                findViewById(R.id.start).startAnimation(myAnim);

                openTypesScreen();

            }
        });

        findViewById(R.id.creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
                findViewById(R.id.creation).startAnimation(myAnim1);

                openMyVideosScreen();

            }
        });

        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
                findViewById(R.id.rate).startAnimation(myAnim1);

                // The market scheme needs a store app to handle it; with none installed,
                // startActivity throws ActivityNotFoundException and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=in.examplestudio.myeditor");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Main2Activity.this, "Sorry Playstore link not found", Toast.LENGTH_SHORT).show();
                }

            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
                findViewById(R.id.share).startAnimation(myAnim1);

                String shareTitle = getString(R.string.share_title);
                String shareTextContent = getString(R.string.share_text_content);

                // Plain-text share through the system chooser, titled with the activity's title;
                // subject and body come from string resources.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareTextContent);
                startActivity(Intent.createChooser(sendIntent, getTitle()));
            }
        });

        adsRecycler = findViewById(R.id.adsrecycle);
        appAdapter = new ThemeAdapter(getApplicationContext(), appIcons, appTitles);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        adsRecycler.setLayoutManager(horizontalLayoutManager);
        adsRecycler.setItemAnimator(new DefaultItemAnimator());
        adsRecycler.setAdapter(appAdapter);
        // The broad catch covers both a link no app can open and a position outside appLinks.
        adsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                try{

                    Uri uri = Uri.parse(appLinks[position]);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(uri);
                    startActivity(browserIntent);

                }
                catch(Exception e){

                    e.printStackTrace();
                    Toast.makeText(Main2Activity.this,"Sorry Playstore link not found",Toast.LENGTH_SHORT).show();
                }

            }
        }));

        adAttributionView = findViewById(R.id.adattrid);
        adLoadingView = findViewById(R.id.adload);

        adContainer = findViewById(R.id.fl_adplaceholder);

        // One loader accepts either native format; whichever one is delivered is inflated, filled
        // and swapped into adContainer.
        AdLoader.Builder builder = new AdLoader
                .Builder(this, getString(R.string.native_id));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

                // Inflated without a parent; adding it to adContainer below gives it one.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);

                populateInstallAd(nativeAppInstallAd, adView);

                // Clearing first keeps at most one ad in the container if another arrives later.
                adContainer.removeAllViews();
                adContainer.addView(adView);

            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {

                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.ad_content, null);

                populateContentAd(nativeContentAd, adView);

                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });


        // A failed load changes no views, so the loading label stays as it is set below.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();


        adLoader.loadAd(new AdRequest.Builder().build());

        // This check is looser than isNetworkConnected: a network still connecting counts as
        // connected here. In that case the loading label shows while the banner and half_ad
        // layout, which use isNetworkConnected, are hidden.
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if(isConnected){

            adLoadingView.setVisibility(View.VISIBLE);

        }else{
            // Offline, both the loading label and the native slot are hidden, though the native
            // request above has already been sent.
            adLoadingView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }

        halfAdLayout = findViewById(R.id.half_ad);
        if(isNetworkConnected() == false){
            halfAdLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Handles only request code 0 from requestStoragePermission, and both entries must be granted.
     * An empty or shorter array, as when the prompt is cancelled, or any denial leaves the user on
     * this screen. On success pendingAction picks the screen: 1 reopens TypesActivity, anything
     * else MyVideos.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 0) {

            if((grantResults.length == 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager
                    .PERMISSION_GRANTED)){

                if (pendingAction == 1){
                    openTypesScreen();
                }
                else
                    openMyVideosScreen();

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adds nothing to the superclass; ads are not reloaded when the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
