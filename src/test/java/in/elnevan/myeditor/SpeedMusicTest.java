package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** SpeedActivity's "Select Music": a song picked and fitted to the sped-up video, which SavingActivity puts under it. */
@RunWith(RobolectricTestRunner.class)
public class SpeedMusicTest {

    /** A 6 s clip saved at the starting 2.0x with "Select Music" and the given song; returns the saving request. */
    private static Intent saveWithSong(int songSeconds) {
        AudioChangeTest.mountStorageAndMeasureSongs();
        File video = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "in"), "clip.mp4", 6, true, 320, 240);
        File song = AudioChangeTest.songOnDevice("song.mp3", songSeconds);
        SpeedActivity speed = TestMedia.openEditor(SpeedActivity.class, video);

        speed.findViewById(R.id.btSave).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AudioChangeTest.chooseWholeSong(speed, song);

        TestMedia.waitUntil(speed::isFinishing, 60000);
        return shadowOf(speed).getNextStartedActivity();
    }

    @Test
    public void songIsFittedToTheSpedUpVideoAndAddedInASecondPass() throws Exception {
        // The 2 s song is looped to 6 s, then cut to the sped-up video's 3 s; then the screen saves.
        Intent saving = saveWithSong(2);
        assertEquals(SavingActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals("speed", saving.getStringExtra("type"));
        assertEquals("Select Music", saving.getStringExtra("audio"));
        File fitted = new File(saving.getStringExtra("selectedAudioPath"));
        assertEquals("default4.mp3", fitted.getName());
        assertEquals(3.0, TestMedia.duration(fitted), 0.1);

        File output = TestMedia.save(saving);
        assertTrue(TestMedia.hasAudio(output));
        assertEquals(3.0, TestMedia.duration(output), 0.3);
    }

    @Test
    public void songOfTheSpedUpVideosWholeSecondsIsTrimmedAndSaved() {
        Intent saving = saveWithSong(3);
        assertEquals(SavingActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals("default4.mp3", new File(saving.getStringExtra("selectedAudioPath")).getName());
    }
}
