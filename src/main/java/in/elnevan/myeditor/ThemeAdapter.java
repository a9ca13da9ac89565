/*
 * Shows a list of themes in a RecyclerView: each row is inflated from the myframe layout, gets an
 * image loaded by Glide from themeIds, and gets a label from themeWords at the same index.
 */
package in.elnevan.myeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Binds two parallel arrays: themeIds supplies the image ids and themeWords the label texts.
 */
public class ThemeAdapter extends RecyclerView.Adapter {

    private Context context;

    private String[] themeWords;

    private int[] themeIds;

    ThemeAdapter(Context context,int[]themeIds,String[]themeWords)
    {
        this.context = context;
        this.themeIds=themeIds;
        this.themeWords=themeWords;

    }
    @Override
    public int getItemCount() {
        // The row count comes from themeIds alone, so themeWords must hold at least as many
        // entries or binding a row throws ArrayIndexOutOfBoundsException.
        return themeIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The view type is ignored; every row uses the same layout.
        return inflateHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ThemeViewHolder instances.
        bindHolder((ThemeViewHolder) holder, position);
    }

    public void bindHolder(ThemeViewHolder holder,int i)
    {
        System.out.println("wsws......."+themeIds[i]);
        // Glide treats the int as a resource id and fills the thumbnail asynchronously, replacing
        // any earlier request on this recycled view.
        Glide.with(this.context).load(themeIds[i]).into(holder.thumbnail);
        holder.label.setText(themeWords[i]);
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        LinearLayout layout;

        TextView label;

        ThemeViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.theme_img);
            layout=itemView.findViewById(R.id.eeee);
            label=itemView.findViewById(R.id.type);
        }
    }

    public ThemeViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only to resolve the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myframe, parent, false);
        return new ThemeViewHolder(view);
    }
}
