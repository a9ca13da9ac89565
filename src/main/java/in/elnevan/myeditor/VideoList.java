/*
 * Lists the device's videos from the MediaStore, newest first, and opens the editor activity
 * chosen by the "type" extra with the tapped file's path. onCreate starts LoadVideosTask, which
 * fills videoPaths in the background and then builds the list on the main thread. With a network,
 * three parallel lists get ad placeholder slots every adInterval positions. A chain of native ad
 * requests fills those slots, and a tap may first show a full-screen interstitial. Without a
 * network, a plain VideoAdapter list opens the editor directly.
 */
package in.elnevan.myeditor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VideoList extends Activity {
    /**
     * Filled by LoadVideosTask, then reordered by sortByDateDesc. Both adapters and the click
     * handlers read paths from it by video index.
     */
    ArrayList<String> videoPaths = new ArrayList<>();
    RecyclerView recyclerView;
    private TextView emptyView;
    Context appContext;
    private String type;
    // Ad integration
    private InterstitialAd interstitialAd;
    private AdRequest interstitialRequest;
    private ProgressDialog progressDialog;
    /**
     * Every seventh list position (indices 6, 13, 20, …) is an ad slot. The same value is the step
     * between native ad loads and the divisor used to map a tapped position back to a video index.
     */
    public final int adInterval = 7;
    /**
     * Holds a path string at each video slot and null at each placeholder; a placeholder is
     * replaced by a native ad object once one loads. It stays the same length and order as
     * itemTypes and itemIds.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * null marks a video, 200 an empty ad slot, 1 a content ad and 0 an app-install ad.
     */
    private List<Object> itemTypes = new ArrayList<>();
    /**
     * Holds the video index at each video slot and 1000 at each ad slot.
     */
    private List<Object> itemIds = new ArrayList<>();
    private NetworkInfo networkInfo;
    private AdGridAdapter adGridAdapter;
    VideoAdapter adapter;

    /**
     * Requests one native ad for slot i. Whichever outcome arrives (content ad, app-install ad or
     * failure), it then calls itself with i + adInterval. So only one request is in flight at a
     * time, and the chain walks 6, 13, 20, … until i reaches items.size().
     */
    private void loadNativeAd(final int i) {
        if (i >= items.size()) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(this.getApplicationContext(), getString(R.string.native_id));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // The placeholder is overwritten in place and only that row is refreshed, so the
                // positions of other rows do not shift.
                items.set(i, nativeContentAd);
                itemTypes.set(i, 1);
                adGridAdapter.notifyItemChanged(i);
                Log.e("success content...vert", adInterval + "");
                loadNativeAd(i + adInterval);
            }
        });
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                items.set(i, nativeAppInstallAd);
                itemTypes.set(i, 0);
                adGridAdapter.notifyItemChanged(i);
                loadNativeAd(i + adInterval);
                Log.e("success insta...vert", adInterval + "");
            }

        });

        // A failure still advances the chain, so one empty slot does not stop ads from loading
        // into later slots.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("fail...vert", i + "");
                loadNativeAd(i + adInterval);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true only for a network that is already connected. onPostExecute also accepts a
        // network that is still connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Adds one entry per video to all three lists in the current videoPaths order. It must run
     * after sortByDateDesc so that items line up with videoPaths.
     */
    private void initItems() {
        for (int i = 0; i < videoPaths.size(); i++) {
            itemIds.add(i, i);
            items.add(videoPaths.get(i));
            itemTypes.add(null);
        }
    }

    private void insertAdPlaceholders() {
        // Integer division caps the number of slots. With 20 videos, slotMargin = 3 - 2 = 1, so
        // slots 6, 13 and 20 qualify and the list grows to 23. With 12 videos, slotMargin = 0 and
        // only slot 6 qualifies. With 5 or fewer videos, no slot qualifies.
        int slotMargin = videoPaths.size() / 6 - 2;

        // items.size() is re-read on every pass because each insertion grows the list. An
        // insertion at i shifts later entries right and keeps the videos in order.
        for (int i = adInterval - 1; i <= items.size(); i = i + adInterval) {

            if (i <= videoPaths.size() + slotMargin && videoPaths.size() != 6) {
                itemIds.add(i, 1000);
                items.add(i, null);
                itemTypes.add(i, 200);
            }

        }
    }

    private void loadInitialAds() {
        // Posting defers the first request until the current main-thread work has finished, which
        // includes the adGridAdapter assignment later in onPostExecute that the ad callbacks rely
        // on.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadNativeAd(adInterval - 1);
            }

        });
    }

    /**
     * Sorts the files by last-modified time, oldest first, then copies them back in reverse, so
     * videoPaths ends up newest first. A missing file reports 0 from lastModified and so ends up
     * last.
     */
    void sortByDateDesc() {
        File[]files=new File[videoPaths.size()];
        for(int i=0;i<videoPaths.size();i++) files[i]=new File(videoPaths.get(i));
        Arrays.sort(files, new Comparator() {
            public int compareByModified(File first, File second) {
                long firstModified = first.lastModified();
                long secondModified = second.lastModified();
                // Comparing directly instead of subtracting keeps large timestamp gaps from
                // overflowing an int result.
                return firstModified<secondModified?-1:(firstModified==secondModified?0:1);
            }

            @Override
            public int compare(Object first, Object second) {
                return this.compareByModified((File)first, (File)second);
            }
        });
        // The list is rebuilt from absolute paths of the sorted files.
        videoPaths.clear();
        for(int i =files.length-1;i>=0;i--)
        {

            videoPaths.add(files[i].getAbsolutePath());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        recyclerView = findViewById(R.id.recycle);
        emptyView = findViewById(R.id.text);
        TextView tv = findViewById(R.id.onetv);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "CormorantUpright-Bold.ttf");
        tv.setTypeface(typeface);
        emptyView.setTypeface(typeface);
        appContext = getApplicationContext();
        LoadVideosTask task = new LoadVideosTask();
        // The task runs asynchronously, so the rest of onCreate finishes before any video is
        // listed.
        task.execute();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait.........");


        AdView mAdView = findViewById(R.id.adView);
        AdView mAdView2 = findViewById(R.id.adView2);

        // The banners are shown only when connected, but both are still sent the request below.
        if (isNetworkAvailable()) {

            mAdView.setVisibility(View.VISIBLE);
            mAdView2.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
            mAdView2.setVisibility(View.GONE);
        }
        // One request object is shared by both banners.
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        mAdView.loadAd(adRequest);
        mAdView2.loadAd(adRequest);

        // The click handlers compare this to "cut", "achange", "compress" and "speed" to pick the
        // editor activity.
        type = getIntent().getStringExtra("type");
        // Loaded up front so it may be ready by the first tap; each click checks isLoaded.
        interstitialAd = new InterstitialAd(VideoList.this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(interstitialRequest);


    }

    /**
     * Collects video file paths off the main thread, then builds the list and click handling in
     * onPostExecute on the main thread.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {


            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Only the DATA column, the file path, is read. With no selection or sort order, every
            // external video comes back, and sortByDateDesc sets the order afterwards.
            String[] projection = {MediaStore.Video.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            // A null cursor leaves videoPaths empty, which later shows the empty view.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    videoPaths.add(cursor.getString(0));
                    System.out.println("tfgtfgt..........  " + cursor.getString(0));
                }
                cursor.close();
            }


            return null;
        }

        protected void onPostExecute(Void a) {
            super.onPostExecute(a);


            // A single column makes the grid look like a vertical list.
            int columnCount = 1;
            // An empty result shows the empty view, and the list is still set up with no rows.
            if (videoPaths.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            sortByDateDesc();
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            // The items must exist before insertAdPlaceholders can insert slots among them.
            initItems();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                insertAdPlaceholders();
                loadInitialAds();
                recyclerView.setHasFixedSize(true);
                GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), columnCount);
                adGridAdapter = new AdGridAdapter(VideoList.this, itemIds, items, itemTypes,videoPaths);
                // Native ad rows (types 0 and 1) take one span, which is the full width with one
                // column.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (adGridAdapter.getItemViewType(position)) {
                            case 0:
                            case 1:
                                return 1;
                            default:
                                return -1;
                        }
                    }
                });

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adGridAdapter);

                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Position 6, the first ad slot, never opens an editor.
                        if(position!=6) {
                            int rowNumber = position + 1;
                            // Example with ad slots at 6 and 13: tapping position 13 gives
                            // rowNumber 14, a multiple of 7, so it is ignored. Tapping position 14
                            // gives rowNumber 15, so pos = 14 - 15/7 = 12, which is video 12.
                            if (rowNumber % adInterval != 0) {
                                // Map the list position back to the video index, skipping the ad slots before it
                                final int pos = position - rowNumber / adInterval;
                                // When an interstitial is ready, the editor opens from its
                                // listener after the ad closes or fails. Otherwise the editor
                                // opens at once.
                                if (interstitialAd.isLoaded()) {

                                    // The listener is replaced on every tap just before show, so
                                    // it captures this tap's pos.
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {

                                        }

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            // On failure a new ad is requested for later taps, and
                                            // the editor opens without waiting for it.
                                            interstitialRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build();

                                            interstitialAd.loadAd(interstitialRequest);
                                            Intent intent = null;
                                            // Each supported type maps to one editor activity. Any
                                            // other value returns without opening anything.
                                            if (type.equals("cut")) {
                                                intent = new Intent(VideoList.this, VideoCutter.class);
                                            } else if (type.equals("achange")) {
                                                intent = new Intent(VideoList.this, AudioChange.class);
                                            } else if (type.equals("compress")) {
                                                intent = new Intent(VideoList.this, CompressVideo.class);
                                            } else if (type.equals("speed")) {
                                                intent = new Intent(VideoList.this, SpeedActivity.class);
                                            } else {
                                                return;
                                            }
                                            // The path comes from videoPaths at the mapped video
                                            // index, not at the list position.
                                            intent.putExtra("path", videoPaths.get(pos));
                                            startActivity(intent);


                                        }

                                        @Override
                                        public void onAdClosed() {

                                            // Detached first, so a reload that fails opens no
                                            // editor of its own.
                                            interstitialAd.setAdListener(new AdListener() {
                                            });
                                            interstitialRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
                                            // A fresh interstitial is requested so a later tap can
                                            // show one again.
                                            interstitialAd.loadAd(interstitialRequest);
                                            Intent intent = null;
                                            if (type.equals("cut")) {
                                                intent = new Intent(VideoList.this, VideoCutter.class);
                                            } else if (type.equals("achange")) {
                                                intent = new Intent(VideoList.this, AudioChange.class);
                                            } else if (type.equals("compress")) {
                                                intent = new Intent(VideoList.this, CompressVideo.class);
                                            } else if (type.equals("speed")) {
                                                intent = new Intent(VideoList.this, SpeedActivity.class);
                                            } else {
                                                return;
                                            }
                                            intent.putExtra("path", videoPaths.get(pos));
                                            startActivity(intent);

                                        }
                                    });
                                    // The editor opens from the listener's onAdClosed or
                                    // onAdFailedToLoad.
                                    interstitialAd.show();
                                } else {
                                    // No interstitial is ready, so the tap goes straight to the
                                    // editor.
                                    Intent i = null;
                                    if (type.equals("cut")) {
                                        i = new Intent(VideoList.this, VideoCutter.class);
                                    } else if (type.equals("achange")) {
                                        i = new Intent(VideoList.this, AudioChange.class);
                                    } else if (type.equals("compress")) {
                                        i = new Intent(VideoList.this, CompressVideo.class);
                                    } else if (type.equals("speed")) {
                                        i = new Intent(VideoList.this, SpeedActivity.class);
                                    } else {
                                        return;
                                    }
                                    i.putExtra("path", videoPaths.get(pos));
                                    startActivity(i);
                                }

                            }
                        }
                    }
                }));


            }else {
                // Without ads, list positions equal video indices, so no position mapping is
                // needed.
                adapter = new VideoAdapter(appContext, videoPaths);
                LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

                recyclerView.setLayoutManager(llm);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                Handler handler = new Handler(Looper.getMainLooper());
                // The click listener is attached 1000 ms later on the main looper, and taps made
                // before then open nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(appContext, new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onItemClick(View view, int position) {
                                System.out.println("ththt............  " + videoPaths.get(position));
                                Intent i = null;
                                if (type.equals("cut")) {
                                    i = new Intent(VideoList.this, VideoCutter.class);
                                } else if (type.equals("achange")) {
                                    i = new Intent(VideoList.this, AudioChange.class);
                                } else if (type.equals("compress")) {
                                    i = new Intent(VideoList.this, CompressVideo.class);
                                } else if (type.equals("speed")) {
                                    i = new Intent(VideoList.this, SpeedActivity.class);
                                } else {
                                    return;
                                }
                                // The tapped position is used directly as the index into
                                // videoPaths.
                                i.putExtra("path", videoPaths.get(position));
                                startActivity(i);
                            }
                        }));
                    }
                },1000);

            }
        }
    }
}
