/*
 * Builds a single-column list of saved .mp4 videos and opens SharingActivity for the one that is
 * tapped. onCreate sets up two banners and starts LoadVideosTask. The task's worker thread fills
 * videoPaths from the folder. Its main-thread step sorts the paths newest first and copies them
 * into the parallel items, itemTypes and itemIds lists. With a network, insertAdSlots splices
 * placeholder rows into those lists, loadAd fills them one after another, and a tap has to undo
 * that shift to find the video. Offline, the plain path list is shown and a row position is the
 * video index.
 */
package in.elnevan.myeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the .mp4 files in the VideoJoinSpilter folder, newest first. With a network they go
 * through AdGridAdapter with ad placeholder rows mixed in; without one, through VideoAdapter with
 * one row per video.
 */
public class MyVideos extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AdGridAdapter gridAdapter;
    private ProgressBar progressBar;
    private TextView loadingText;
    private boolean noVideos = false;
    private NetworkInfo networkInfo;
    /**
     * Filled with absolute paths by loadVideoFiles on the worker thread, then reordered newest
     * first on the main thread; both click handlers index into it.
     */
    private ArrayList<String> videoPaths = new ArrayList<>();
    private TextView toolbarText;
    // 1 ad block per number of posts
    public final int adInterval = 5;
    /**
     * AdGridAdapter reads items, itemTypes and itemIds by row position, so buildItemList and
     * insertAdSlots add to all three at the same index. A video row holds its path with a null
     * type, and a placeholder holds null with type 200 and id 1000.
     */
    private List<Object> items;
    private List<Object> itemTypes;
    private List<Object> itemIds;
    VideoAdapter offlineAdapter;


    /**
     * The parallel lists exist from construction so buildItemList can append to them; nothing here
     * clears them, so each run of buildItemList appends after any existing rows.
     */
    public MyVideos() {
        this.items = new ArrayList<>();
        this.itemTypes = new ArrayList<>();
        this.itemIds = new ArrayList<>();
    }

    //ADS

    private void loadAd(final int position) {
        // Requests one native ad for the row at position and, whether it loads or fails, calls
        // itself for position + adInterval, so this chain has at most one request pending and
        // tries rows 4, 9, 14 and so on in turn. It stops once position reaches items.size(),
        // which also covers an empty list.
        if (position >= items.size()) {
            return;
        }
        // Both native formats are accepted, so whichever kind is returned lands in the same row;
        // the ad unit id comes from the native_id string resource.
        new AdLoader.Builder(getApplicationContext(), getString(R.string.native_id)).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // The content ad replaces the row's entry and its type becomes 1.
                // notifyItemChanged redraws only that row before the chain moves on; the
                // app-install path below does the same with type 0.
                items.set(position, nativeContentAd);
                itemTypes.set(position, 1);
                gridAdapter.notifyItemChanged(position);

                Log.e("success content...vert", adInterval + "");
                loadAd(position + adInterval);

            }

        }).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                items.set(position, nativeAppInstallAd);
                itemTypes.set(position, 0);
                gridAdapter.notifyItemChanged(position);
                loadAd(position + adInterval);
                Log.e("success insta...vert", adInterval + "");
            }

        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed request leaves the row with type 200 and still advances, so one failure
                // doesn't stop later rows from being tried.
                Log.e("fail...vert", position + "");
                loadAd(position + adInterval);
            }
        }).build().loadAd(new AdRequest.Builder().build());

    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return ni.isConnected();
    }

    /**
     * Splices placeholders in at row 4 and then every adInterval rows; the loop bound is re-read
     * each pass, so each insertion lets it reach one row further. For 10 videos reqAds is 10 / 4 -
     * 2 = 0. At i = 4 the check 4 <= 10 passes and the size becomes 11, at i = 9 the check 9 <= 10
     * passes and the size becomes 12, and i = 14 exceeds 12. That leaves slots at rows 4 and 9.
     */
    private void insertAdSlots() {

        // Integer division: 3 videos give 0 - 2 = -2 and 20 give 5 - 2 = 3, which sets how far
        // past the last video a slot may still go.
        int reqAds = (videoPaths.size() / 4) - 2;
        for (int i = 4; i <= items.size(); i += adInterval) {
            if (i <= videoPaths.size() + reqAds && videoPaths.size() != 4) {
                // Each slot goes in at the same index in all three lists, pushing every later
                // video row down by one.
                itemIds.add(i, 1000);
                items.add(i, null);
                itemTypes.add(i, 200);
            }
        }
    }

    /**
     * Posting runs loadAd(4) on a later main-thread pass, after applyResults has assigned
     * gridAdapter, which the ad callbacks use.
     */
    private void startAdLoading() {

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadAd(4);
            }
        });

    }

    /**
     * Appends one row per video in the current videoPaths order, with a list index as its id. It
     * must run before insertAdSlots, whose loop depends on these rows being present.
     */
    private void buildItemList() {
        for (int j = 0; j < videoPaths.size(); j++) {
            itemIds.add(j, j);
            items.add(videoPaths.get(j));

            itemTypes.add(null);

        }
    }

    /**
     * Keeps only entries whose absolute path ends in .mp4, a case-sensitive match, so .MP4 files
     * are skipped. mkdirs creates the folder on first use, so a fresh install lists zero entries
     * and gets the "No Saved Videos" toast.
     */
    public void loadVideoFiles() {
        videoPaths.clear();
        File videoDirectory = new File(Environment.getExternalStorageDirectory(), "/VideoJoinSpilter/");
        videoDirectory.mkdirs();
        File[] videoFiles = videoDirectory.listFiles();

        // listFiles gives null when the path isn't a readable directory. That case, and a folder
        // holding only other files, both end with an empty list but noVideos left false.
        if (videoFiles != null && videoFiles.length == 0) {
            noVideos = true;
        } else if (videoFiles != null) {
            for (File file : videoFiles) {
                if (file.getAbsolutePath().endsWith(".mp4")) {
                    videoPaths.add(file.getAbsolutePath());

                }
            }
        }
    }


    /**
     * Sorts by File.lastModified oldest first, then copies back in reverse so the newest comes
     * first. Times 100, 300 and 200 sort to 100, 200, 300 and are stored as 300, 200, 100. A file
     * that vanished reports 0 and so ends up last.
     */
    void sortVideosByDate() {
        File[] paths = new File[videoPaths.size()];
        for (int i = 0; i < videoPaths.size(); i++) {
            paths[i] = new File(videoPaths.get(i));
        }
        Arrays.sort(paths, new Comparator<File>() {
            public int compareFiles(File file1, File file2) {
                long firstModified = file1.lastModified();
                long secondModified = file2.lastModified();

                if (firstModified < secondModified) {
                    return -1;
                } else if (firstModified == secondModified) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            public int compare(File file1, File file2) {
                return compareFiles(file1, file2);
            }
        });

        videoPaths.clear();
        for (int i = paths.length - 1; i >= 0; i--) {
            videoPaths.add(paths[i].getAbsolutePath());
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideos);
        Typeface font = Typeface.createFromAsset(getAssets(), "CormorantUpright-Bold.ttf");

        progressBar = findViewById(R.id.progress);
        loadingText = findViewById(R.id.loading_text);
        toolbarText = findViewById(R.id.toolbarText1);
        toolbarText.setTypeface(font);
        recyclerView = findViewById(R.id.recyclerView);
        AdView mAdView = findViewById(R.id.adView);
        AdView mAdView2 = findViewById(R.id.adView2);
        // Banners are hidden without a connection, but both are still sent the same request below.
        if (!isNetworkConnected()) {
            mAdView.setVisibility(View.GONE);
            mAdView2.setVisibility(View.GONE);

        } else {
            mAdView.setVisibility(View.VISIBLE);
            mAdView2.setVisibility(View.VISIBLE);

        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView2.loadAd(adRequest);
        // The directory scan runs off the main thread, and the progress views stay up until the
        // task's main-thread step hides them.
        new LoadVideosTask().execute();
    }


    /**
     * doInBackground and onPostExecute only forward, so the scan in loadInBackground runs on a
     * worker thread and every view change in applyResults runs on the main thread after it.
     */
    private class LoadVideosTask extends AsyncTask<Void, Object, Void> {


        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected Void loadInBackground(Void... params) {
            System.out.println("aaaa Background");
            videoPaths.clear();
            loadVideoFiles();
            return null;
        }

        protected void applyResults(Void result) {
            if (noVideos) {

                Toast.makeText(getApplicationContext(), "No Saved Videos", Toast.LENGTH_SHORT).show();
            }

            progressBar.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
            System.out.println("aaaa Post " + videoPaths.size());

            // Sorting must come before buildItemList: item rows copy videoPaths in order and both
            // click handlers index videoPaths directly, so the two orders have to match.
            sortVideosByDate();
            networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            buildItemList();
            // This check accepts a network that is still connecting, while onCreate's banner check
            // needs a connected one, so the ad layout can be chosen while the banners stay hidden.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

                insertAdSlots();
                startAdLoading();
                recyclerView.setHasFixedSize(true);
                // With one column, the span lookup below returns 1 for every row whichever case
                // matches.
                GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridAdapter = new AdGridAdapter(MyVideos.this, itemIds, items, itemTypes, videoPaths);

                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (gridAdapter.getItemViewType(position)) {
                            case 0:
                            case 1:
                                return 1;
                            default:
                                return layoutManager.getSpanCount();
                        }
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(gridAdapter);
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Maps a grid row back to a videoPaths index by subtracting the ad slots
                        // before it. Position 4 and rows where position + 1 is a multiple of
                        // adInterval are slots, so they are ignored. For position 10, rowNumber = 11
                        // and 11 / 5 = 2 slots, which gives video 8.
                        if (position != 4) {
                            int rowNumber = position + 1;
                            if (rowNumber % adInterval != 0) {
                                position = position - (rowNumber / adInterval);
                                Intent intent = new Intent(getApplicationContext(), SharingActivity.class);
                                intent.putExtra("path", videoPaths.get(position));
                                intent.putExtra("showing", true);
                                startActivity(intent);
                            }
                        }
                    }


                }));


            } else {

                // Offline the adapter gets videoPaths alone, so a tapped position is already the
                // video index.
                offlineAdapter = new VideoAdapter(MyVideos.this, videoPaths);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(offlineAdapter);
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getApplicationContext(), SharingActivity.class);
                        intent.putExtra("path", videoPaths.get(position));
                        intent.putExtra("showing", true);
                        startActivity(intent);
                    }


                }));


            }
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            applyResults(result);
        }

    }

}
