/*
 * Drives VideoCutter on a six-second clip that TestMedia makes before each test. Dragging the
 * RangeSeekBar thumbs moves the start, end and duration labels. With part of the clip chosen, the
 * save button hands the span to SavingActivity as "cut" extras; with the whole clip chosen, it
 * only toasts. One test also runs the saving intent through TestMedia and measures the file it
 * produces. Another gives the video view a player that reports two hours, to check that handed
 * times keep their hour field.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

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
        // Starting at the right edge grabs the upper thumb, which lands in second 3. The first
        // drag left the lower thumb in second 1, so the labels show a two-second span.
        Gestures.drag(bar, bar.getWidth(), bar.getWidth() * 3.5f / 6);
        assertEquals("Duration : 00:02", text(R.id.cuttime));

        cutter.findViewById(R.id.btSave).performClick();
        Intent saving = shadowOf(cutter).getNextStartedActivity();
        assertEquals(SavingActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals("cut", saving.getStringExtra("type"));
        // tTime is the length of the span, 00:00:02, not its end time 00:00:03.
        assertEquals("00:00:01", saving.getStringExtra("sTime"));
        assertEquals("00:00:02", saving.getStringExtra("tTime"));
        assertEquals(2, saving.getIntExtra("videoduration", 0));

        // The cut's measured length may be off by half a second either way.
        assertEquals(2.0, TestMedia.duration(TestMedia.save(saving)), 0.5);
    }

    @Test
    public void wholeVideoSelectedToastsAndStartsNothing() {
        // Before any drag the thumbs sit at both ends, so the whole six seconds are chosen and
        // saving is refused.
        assertEquals("Duration : 00:06", text(R.id.cuttime));
        cutter.findViewById(R.id.btSave).performClick();
        assertEquals("Please select part which you want to cut..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cutter).getNextStartedActivity());
    }

    @Test
    public void lowerThumbStopsAtUpperThumb() {
        RangeSeekBar bar = cutter.findViewById(R.id.rangeSeekbar);
        // The upper thumb is moved to second 3 first. The lower thumb is then dragged past it to
        // the far right, stops at its value, and leaves a zero span.
        Gestures.drag(bar, bar.getWidth(), bar.getWidth() * 3.5f / 6);
        Gestures.drag(bar, 0, bar.getWidth());
        assertEquals(text(R.id.textMax1), text(R.id.textMin1));
        assertEquals("00:03", text(R.id.textMin1));
        assertEquals("Duration : 00:00", text(R.id.cuttime));
    }

    @Test
    public void timesFromAnHourOnKeepThreeParts() throws Exception {
        // A clip the player reports as two hours long; from the middle to the end is an hour.
        String path = new File(Environment.getExternalStorageDirectory(), "in/long.mp4").getAbsolutePath();
        // MediaInfo(7_200_000, 0) means a duration of 7,200,000 ms, two hours, with no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(7_200_000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        VideoView view = cutter.findViewById(R.id.vedioplay);
        // Calling the view's prepared listener directly with this player makes the editor take the
        // two-hour duration as if the view had loaded it.
        shadowOf(view).getOnPreparedListener().onPrepared(player);

        RangeSeekBar bar = cutter.findViewById(R.id.rangeSeekbar);
        // Moving the lower thumb to the middle puts the start near one hour, at 01:00:00 or just
        // under it. The span to the end is about the same, so each time may have an hour digit of
        // 0 or 1.
        Gestures.drag(bar, 0, bar.getWidth() * 0.5f);
        cutter.findViewById(R.id.btSave).performClick();
        Intent saving = shadowOf(cutter).getNextStartedActivity();
        assertTrue(saving.getStringExtra("sTime"), saving.getStringExtra("sTime").matches("0[01]:\\d\\d:\\d\\d"));
        assertTrue(saving.getStringExtra("tTime"), saving.getStringExtra("tTime").matches("0[01]:\\d\\d:\\d\\d"));
    }

    private String text(int id) {
        return ((TextView) cutter.findViewById(id)).getText().toString();
    }

}
