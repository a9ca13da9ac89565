/*
 * Holds the shown VideoItem list and a second list of ticked items. Binding reads each row's tick
 * from the second list, and a row click toggles that row's item there and rebinds the row. Ticks
 * are matched by object identity because VideoItem defines no equals, so a list swapped in through
 * setVideos keeps earlier ticks only for the same objects.
 */
package in.elnevan.myeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows one row per video with its title; a tap on a row ticks or unticks it. The ticked videos are
 * kept in the order they were ticked.
 */
public class VideoSelectAdapter extends RecyclerView.Adapter<VideoSelectAdapter.VideoSelectHolder> {

    private Context context;
    private ArrayList<VideoItem> videos;
    /**
     * Holds the ticked items in the order they were ticked. Each appears at most once, because a
     * click removes an item instead of adding it a second time.
     */
    private ArrayList<VideoItem> selectedVideos = new ArrayList<>();

    public VideoSelectAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * The ticked videos, first ticked first.
     */
    public ArrayList<VideoItem> getSelectedVideos() {
        // Returns the live list, not a copy, so changes made by the caller show up in later binds
        // and clicks.
        return selectedVideos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public VideoSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_select_row, parent, false);
        return new VideoSelectHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoSelectHolder holder, int position) {
        VideoItem item = videos.get(position);
        holder.titleView.setText(item.getTitle());
        // Holders are reused for other rows, so the box is set from the selection on every bind
        // instead of being kept in the view.
        holder.tickBox.setChecked(selectedVideos.contains(item));
    }

    public class VideoSelectHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CheckBox tickBox;

        public VideoSelectHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.video_title);
            tickBox = itemView.findViewById(R.id.video_tick);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // A row whose position is not yet known, while adapter changes are pending,
                    // ignores the click.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Unticking removes the video from the order; ticking it again puts it last.
                    VideoItem item = videos.get(position);
                    if (!selectedVideos.remove(item)) {
                        selectedVideos.add(item);
                    }
                    notifyItemChanged(position);
                }
            });
        }
    }
}
