/*
 * Robolectric test for AudioList with a two-row MediaStore cursor. Each row shows only its file
 * name. Tapping a row finishes the screen with RESULT_OK and the row's full path in music1.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a song: AudioList shows the device's songs and hands back the tapped one's path. */
@RunWith(RobolectricTestRunner.class)
public class AudioListTest {

    @Test
    public void tappedSongComesBackInMusic1() {
        // The screen reads its songs from this fake cursor on the external audio URI, one path per
        // row.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                TestMedia.cursor(MediaStore.Audio.Media.DATA, "/sdcard/Music/first.mp3", "/sdcard/Music/second.mp3"));
        AudioList list = Robolectric.buildActivity(AudioList.class).setup().get();

        ListView songs = list.findViewById(R.id.songlist);
        assertEquals("second.mp3", ((TextView) songs.getChildAt(1)).getText().toString());
        // The second row is tapped, so the returned path can't simply be the first row.
        songs.performItemClick(songs.getChildAt(1), 1, songs.getItemIdAtPosition(1));

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("/sdcard/Music/second.mp3", shadowOf(list).getResultIntent().getStringExtra("music1"));
    }
}
