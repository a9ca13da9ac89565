package in.elnevan.myeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows videos mixed with ad slots, one row per entry of items: a path String is a video row
 * drawn by VideoAdapter, null an empty slot and a NativeAppInstallAd or NativeContentAd a loaded
 * ad. The callers keep itemIds and itemTypes in step with items; the rows are told apart by the
 * items alone.
 */
public class AdGridAdapter extends RecyclerView.Adapter {

    private static final int VIDEO_ROW = 0;
    private static final int AD_ROW = 1;

    private Context context;
    private List<Object> items;
    private ArrayList<String> videoPaths;
    private VideoAdapter videoAdapter;

    /**
     * The lists are kept by reference, so a loaded ad set into items shows once its row is
     * notified.
     */
    public AdGridAdapter(Context context, List<Object> itemIds, List<Object> items, List<Object> itemTypes,
                         ArrayList<String> videoPaths) {
        this.context = context;
        this.items = items;
        this.videoPaths = videoPaths;
        this.videoAdapter = new VideoAdapter(context, videoPaths);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? VIDEO_ROW : AD_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIDEO_ROW) {
            return videoAdapter.inflateHolder(parent, viewType);
        }
        FrameLayout slot = new FrameLayout(context);
        slot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdViewHolder(slot);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            // Ad rows shift the positions, so the video is found by its path in videoPaths.
            videoAdapter.bindHolder((VideoAdapter.VideoViewHolder) holder, videoPaths.indexOf(item));
            return;
        }
        FrameLayout slot = (FrameLayout) holder.itemView;
        slot.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (item instanceof NativeAppInstallAd) {
            NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_app_install, slot, false);
            adView.setNativeAd((NativeAppInstallAd) item);
            slot.addView(adView);
        } else if (item instanceof NativeContentAd) {
            NativeContentAdView adView = (NativeContentAdView) inflater.inflate(R.layout.ad_content, slot, false);
            adView.setNativeAd((NativeContentAd) item);
            slot.addView(adView);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(FrameLayout slot) {
            super(slot);
        }
    }
}
