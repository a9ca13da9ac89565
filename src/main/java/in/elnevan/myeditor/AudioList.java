/*
 * Queries MediaStore once for every audio file's path and fills two lists in the same order:
 * songPaths with full paths and titles with just the file names. Only titles goes to the ListView,
 * so a tap is turned back into a path through the row's position, which is returned as the result
 * before the activity finishes.
 */
package in.elnevan.myeditor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the songs on the device (MediaStore's audio table) by file name. A tap returns the song's
 * path in the "music1" extra.
 */
public class AudioList extends AppCompatActivity {

    /**
     * Kept in the same order as the titles shown, so a row's position is also the index of its
     * path here.
     */
    private final ArrayList<String> songPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        ListView songList = findViewById(R.id.songlist);

        ArrayList<String> titles = new ArrayList<>();
        // Only the DATA column is requested, which is why it is read as column 0 below; with no
        // selection and no sort order, rows come in whatever order the provider gives.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        // A null cursor leaves both lists empty, so the list shows no rows and no tap can happen.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                songPaths.add(path);
                titles.add(new File(path).getName());
            }
            cursor.close();
        }
        songList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));

        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("music1", songPaths.get(position));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
