/*
 * Robolectric test for CompressVideo on a 3 s, 640x360 clip with sound. It drags the BubbleSeekBar
 * to a level and compares the size texts with the screen's own formatSize. It also checks the
 * SavingActivity intent and the size of the saved video. A second test checks that level 0 is
 * refused with a toast.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import in.elnevan.myeditor.bubbleseekbar.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Compressing a video: CompressVideo with its BubbleSeekBar on the compress scale, then SavingActivity. */
@RunWith(RobolectricTestRunner.class)
public class CompressVideoTest {

    private File video;
    private CompressVideo compress;
    private BubbleSeekBar bar;

    @Before
    public void openClip() {
        video = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "in"), "clip.mp4", 3, true, 640, 360);
        compress = TestMedia.openEditor(CompressVideo.class, video);
        bar = compress.findViewById(R.id.seekbarDuration);
    }

    @Test
    public void compressAtFortyGivesSixtyPercentOfEachSide() {
        // Level 0 stands for the original size, and the compressed text starts at level 20.
        assertEquals(compress.formatSize(video, 0), text(R.id.orgsize));
        assertEquals(compress.formatSize(video, 20), text(R.id.compsize));

        // 0.41 of the 0..100 track lies nearest the 40 mark.
        Gestures.drag(bar, bar.getWidth() * 0.8f, bar.getWidth() * 0.41f);
        assertEquals(40, bar.getProgress());
        assertEquals(compress.formatSize(video, 40), text(R.id.compsize));

        compress.findViewById(R.id.btSave).performClick();
        Intent saving = shadowOf(compress).getNextStartedActivity();
        assertEquals(SavingActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals("compress", saving.getStringExtra("type"));
        assertEquals(40, saving.getIntExtra("level", 0));
        // The source's width and height go along in mpW and mpH.
        assertEquals(640, saving.getIntExtra("mpW", 0));
        assertEquals(360, saving.getIntExtra("mpH", 0));

        // At level 40 each side keeps 60 percent: 640 × 0.6 = 384 and 360 × 0.6 = 216.
        assertEquals("384x216", TestMedia.videoSize(TestMedia.save(saving)));
    }

    @Test
    public void levelZeroToastsAndStartsNothing() {
        // Dragging to x 0 sets the bar to its lowest level.
        Gestures.drag(bar, bar.getWidth() * 0.5f, 0);
        assertEquals(0, bar.getProgress());
        compress.findViewById(R.id.btSave).performClick();
        assertEquals("Please Select Suitable compress percent", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(compress).getNextStartedActivity());
    }

    private String text(int id) {
        return ((TextView) compress.findViewById(id)).getText().toString();
    }

}
