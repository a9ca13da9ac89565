/*
 * Shows one row per video file path: a full-width thumbnail at a 2:1 width-to-height ratio loaded
 * by Glide, with the file name below it in a font from assets. VideoList uses it when no network
 * is available, so list positions map one-to-one onto paths.
 */
package in.elnevan.myeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {

    private ArrayList<String> paths;
    private Context context;
    public VideoAdapter(Context context, ArrayList<String> list) {

        // The list is kept by reference, so later changes to it show up only after the adapter is
        // notified.
        this.paths=list;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        // Each path is one row; an empty list shows no rows.
        return paths.size() ;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return  inflateHolder(parent,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder only creates VideoViewHolder instances.
        bindHolder((VideoViewHolder) holder,position);
    }

    /**
     * Reassigned on every bind; it is read only inside bindHolder.
     */
    DisplayMetrics displayMetrics;
    public void bindHolder(VideoViewHolder holder, int position) {

        displayMetrics= context.getResources().getDisplayMetrics();
        int width=displayMetrics.widthPixels;
        // Height is half the screen width, for example 1080 px wide gives 540 px tall.
        int height=(int)(displayMetrics.widthPixels/2.0);

      // The layout params are changed in place before the image load starts, so the recycled view
      // takes the new size at its next layout pass.
      holder.thumbnail.getLayoutParams().width=width;
        holder.thumbnail.getLayoutParams().height=height;

        // thumbnail(0.5f) first shows a half-resolution copy while the full image loads from the
        // same path.
        Glide.with(context)
                .load(paths.get(position))
                .thumbnail(0.5f)
                .into(holder.thumbnail);
        File file=new File(paths.get(position));
        // Only the last path segment is shown, for example "clip.mp4" from
        // "/sdcard/DCIM/clip.mp4".
        holder.nameView.setText(file.getName());
        // The font is loaded from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "CormorantUpright-Bold.ttf");
        holder.nameView.setTypeface(typeface);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder  {
        public ImageView thumbnail,playButton;
        TextView nameView;

        public VideoViewHolder(View itemView)
        {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.theme_img);
            playButton=itemView.findViewById(R.id.paly_layout);
            nameView=itemView.findViewById(R.id.vname);
        }

    }

    public  VideoViewHolder inflateHolder(ViewGroup parent, int viewType) {

        // The parent is passed only for layout parameters; RecyclerView attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.video,parent,false);

        return new VideoViewHolder(view);

    }



}
