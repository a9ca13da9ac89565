package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Cutting a part of a video: VideoCutter with its RangeSeekBar, then SavingActivity "cut". */
@RunWith(RobolectricTestRunner.class)
public class VideoCutterTest {

    private File video;
    private VideoCutter cutter;

    @Before
    public void openSixSecondClip() {
        video = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "in"), "clip.mp4", 6, true, 320, 240);
        cutter = TestMedia.openEditor(VideoCutter.class, video);
    }

    @Test
    public void cutsTheDraggedPartThroughSavingActivity() {
        RangeSeekBar bar = cutter.findViewById(R.id.rangeSeekbar);
        // The bar spans 0..6 s over nearly its whole width: 1.5/6 and 3.5/6 of it lie in seconds 1 and 3.
        Gestures.drag(bar, 0, bar.getWidth() * 1.5f / 6);
        Gestures.drag(bar, bar.getWidth(), bar.getWidth() * 3.5f / 6);
        assertEquals("Duration : 00:02", text(R.id.cuttime));

        cutter.findViewById(R.id.btSave).performClick();
        Intent saving = shadowOf(cutter).getNextStartedActivity();
        assertEquals(SavingActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals("cut", saving.getStringExtra("type"));
        assertEquals("00:00:01", saving.getStringExtra("sTime"));
        assertEquals("00:00:02", saving.getStringExtra("tTime"));
        assertEquals(2, saving.getIntExtra("videoduration", 0));

        assertEquals(2.0, TestMedia.duration(TestMedia.save(saving)), 0.5);
    }

    @Test
    public void wholeVideoSelectedToastsAndStartsNothing() {
        assertEquals("Duration : 00:06", text(R.id.cuttime));
        cutter.findViewById(R.id.btSave).performClick();
        assertEquals("Please select part which you want to cut..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cutter).getNextStartedActivity());
    }

    @Test
    public void lowerThumbStopsAtUpperThumb() {
        RangeSeekBar bar = cutter.findViewById(R.id.rangeSeekbar);
        Gestures.drag(bar, bar.getWidth(), bar.getWidth() * 3.5f / 6);
        Gestures.drag(bar, 0, bar.getWidth());
        assertEquals(text(R.id.textMax1), text(R.id.textMin1));
        assertEquals("00:03", text(R.id.textMin1));
        assertEquals("Duration : 00:00", text(R.id.cuttime));
    }

    private String text(int id) {
        return ((TextView) cutter.findViewById(id)).getText().toString();
    }

}
