/*
 * Walks the speed editor from the slider to the save request. openSixSecondClip writes a 6 s clip
 * with sound, registers it with the media shadows and opens SpeedActivity on it, already prepared.
 * One test saves at the starting 2.0x with the first dialog choice, then runs SavingActivity's job
 * for real and measures the output. The other drags the slider to 1.0x and expects only a toast.
 * The PlaybackMediaPlayer shadow is installed for the whole class through @Config, so the screen's
 * players keep the playback parameters set on them.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import in.elnevan.myeditor.bubbleseekbar.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Changing a video's speed: SpeedActivity with its BubbleSeekBar, the "Save with" dialog, then SavingActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedActivityTest.PlaybackMediaPlayer.class)
public class SpeedActivityTest {

    /**
     * The editor opened before each test.
     */
    private SpeedActivity speed;

    @Before
    public void openSixSecondClip() {
        // The clip lives in a folder named "in" under external storage; openEditor registers its
        // real length and size before building the screen.
        File video = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "in"), "clip.mp4", 6, true, 320, 240);
        speed = TestMedia.openEditor(SpeedActivity.class, video);
    }

    @Test
    public void doubleSpeedWithNoMusicHalvesTheClipWithoutSound() {
        // The screen starts on the 2.0x mark.
        assertEquals(5, ((BubbleSeekBar) speed.findViewById(R.id.seekbarDuration)).getProgress());
        speed.findViewById(R.id.btSave).performClick();
        // The save button raised this dialog; each test starts with no dialogs recorded.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // Item 1 is clicked, then item 0; the extras checked below show that the positive button
        // then sends "No Music".
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so the SavingActivity start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent saving = shadowOf(speed).getNextStartedActivity();
        assertEquals(SavingActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals("speed", saving.getStringExtra("type"));
        assertEquals("No Music", saving.getStringExtra("audio"));
        assertEquals(2.0f, saving.getFloatExtra("f1", 0), 0);
        // 6 s played at 2.0x lasts 3 s, the duration handed to SavingActivity.
        assertEquals(3, saving.getIntExtra("videoduration", 0));

        // Runs the real job; the output must last about 3 s (±0.3) and have no audio stream.
        File output = TestMedia.save(saving);
        assertEquals(3.0, TestMedia.duration(output), 0.3);
        assertFalse(TestMedia.hasAudio(output));
    }

    @Test
    public void normalSpeedToastsAndAsksNothing() {
        BubbleSeekBar bar = speed.findViewById(R.id.seekbarDuration);
        // 0.59 of the 1..6 track lies nearest the 4 mark, 1.0x.
        Gestures.drag(bar, bar.getWidth() * 0.9f, bar.getWidth() * 0.59f);
        assertEquals(4, bar.getProgress());

        speed.findViewById(R.id.btSave).performClick();
        assertEquals("Please Select Speed ratio", ShadowToast.getTextOfLatestToast());
        // No dialog was raised and no screen was started, so the save stopped at the toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(speed).getNextStartedActivity());
    }

    /** The platform's player keeps its playback parameters; Robolectric's player has none. */
    @Implements(MediaPlayer.class)
    public static class PlaybackMediaPlayer extends ShadowMediaPlayer {

        /**
         * Starts as default parameters, so a read before any write still returns an object; the
         * setter keeps the caller's object, and the getter returns that same one.
         */
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }
    }
}
