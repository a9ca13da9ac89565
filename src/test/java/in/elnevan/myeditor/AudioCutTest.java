/*
 * Robolectric test for AudioCut. It writes a real 6 s MP3, opens the screen with the song's path
 * in the music extra, and drags both thumbs of the range bar to chosen seconds. It then checks the
 * labels and the returned part's folder and length. xOf turns a second into the x where the bar
 * draws it, so the drags land where a finger would.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Keeping a part of a song: AudioCut's range bar and save, which hands back the part's path. */
@RunWith(RobolectricTestRunner.class)
public class AudioCutTest {

    @Test
    public void savesTheChosenSecondsIntoTheWorkFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File song = TestMedia.mp3(new File(Environment.getExternalStorageDirectory(), "Music"), "song.mp3", 6);
        AudioCut cut = open(song);
        RangeSeekBar bar = cut.findViewById(R.id.rangeSeekbar);
        // The bar is scaled by the file's measured length, so this is used rather than the 6 it
        // was asked for.
        float length = (float) TestMedia.duration(song);
        // The left thumb moves from 0 s to 1.2 s, then the right thumb from the end to 4.2 s; the
        // labels show whole seconds.
        Gestures.drag(bar, xOf(bar, 0, length), xOf(bar, 1.2f, length));
        Gestures.drag(bar, xOf(bar, length, length), xOf(bar, 4.2f, length));
        assertEquals("00:01", ((TextView) cut.findViewById(R.id.textMin)).getText().toString());
        assertEquals("00:04", ((TextView) cut.findViewById(R.id.textMax)).getText().toString());

        cut.findViewById(R.id.btSave).performClick();

        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        File part = new File(shadowOf(cut).getResultIntent().getStringExtra("finalpath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VideoJoinSpilter/.temp"), part.getParentFile());
        // 4.2 − 1.2 gives 3 s, and so do the labels' 4 − 1; the part must measure 3 s within 0.1.
        assertEquals(3.0, TestMedia.duration(part), 0.1);
    }

    private static AudioCut open(File song) {
        TestMedia.register(song);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioCut.class);
        intent.putExtra("music", song.getAbsolutePath());
        return Robolectric.buildActivity(AudioCut.class, intent).setup().get();
    }

    /** Where the bar shows the given second: its track runs between the thumbs' radii inside the padding. */
    private static float xOf(View bar, float seconds, float length) {
        // The thumb radius is 10 dp turned into pixels.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + radius;
        float right = bar.getWidth() - bar.getPaddingRight() - radius;
        // For example, at density 1 with no padding and a width of 220: left is 10, right is 210,
        // and 3 s of 6 lands at 10 + 0.5 × 200 = 110.
        return left + seconds / length * (right - left);
    }

}
