/*
 * Binds five buttons of activity_types. Four are set up through openVideoList, which starts
 * VideoList with that button's string in the "type" extra; the join button starts VideoJoiner with
 * no extra.
 */
package in.elnevan.myeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets the user pick an editor: join opens VideoJoiner, every other editor opens VideoList with
 * its "type".
 */
public class TypesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_types);
        // Each button id is paired here with the type string sent when it is clicked.
        openVideoList(R.id.cut, "cut");
        openVideoList(R.id.achange, "achange");
        openVideoList(R.id.compress, "compress");
        openVideoList(R.id.speed, "speed");
        findViewById(R.id.join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TypesActivity.this, VideoJoiner.class));
            }
        });
    }

    /**
     * type is final so the anonymous listener can capture it; each call installs a separate
     * listener on its own button.
     */
    private void openVideoList(int buttonId, final String type) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TypesActivity.this, VideoList.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }
}
