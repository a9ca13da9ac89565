/*
 * Robolectric tests for the sound screen, driven as a user would with clicks and with activity
 * results handed back by hand. Before each test, storage is mounted and a five-second 320x240 clip
 * with sound is opened in AudioChange. Songs are written as real MP3s of a set length, and
 * MediaPlayer is told their lengths. Each test either checks the intent the screen starts for
 * SavingActivity and the file that save produces, or checks the toast the screen shows. The static
 * helpers are package-visible, so other screens' tests can choose songs the same way.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Changing a video's sound: AudioChange mutes it, or takes a song through AudioList and AudioCut,
 * fits it to the video and hands it to SavingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioChangeTest {

    private File video;
    private AudioChange screen;

    @Before
    public void openFiveSecondClip() {
        // Done before the clip is made, so the clip lands on storage that reads as mounted and
        // MediaPlayer can report its five seconds.
        mountStorageAndMeasureSongs();
        video = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "in"), "clip.mp4", 5, true, 320, 240);
        screen = TestMedia.openEditor(AudioChange.class, video);
    }

    @Test
    public void saveWithNothingChosenToasts() {
        // No song and no mute chosen yet, so save must stop at the toast and start nothing.
        screen.findViewById(R.id.btSave).performClick();
        assertEquals("Plese select song or mute", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void muteSavesTheVideoWithoutSound() {
        screen.findViewById(R.id.nomusic).performClick();
        screen.findViewById(R.id.btSave).performClick();

        Intent saving = shadowOf(screen).getNextStartedActivity();
        assertEquals(SavingActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals("nomusic", saving.getStringExtra("type"));
        // The file TestMedia.save gives back for this intent; it must have no audio stream and
        // stay about five seconds long, within half a second.
        File output = TestMedia.save(saving);
        assertFalse(TestMedia.hasAudio(output));
        assertEquals(5.0, TestMedia.duration(output), 0.5);
    }

    @Test
    public void shortSongIsLoopedAndTrimmedUnderTheVideo() {
        // A 3 s song under the 5 s clip, so the screen has to lengthen it.
        playWithSong(songOnDevice("short.mp3", 3));

        // The 3 s part is looped to 9 s by ffmpeg, then cut to the video's 5 s.
        File fitted = new File(Environment.getExternalStorageDirectory(), "VideoJoinSpilter/.temp/default4.mp3");
        // audio.mp3 in the same temp folder holds the looped song before the trim.
        assertEquals(9.0, TestMedia.duration(new File(fitted.getParentFile(), "audio.mp3")), 0.3);
        assertEquals(5.0, TestMedia.duration(fitted), 0.1);

        screen.findViewById(R.id.btSave).performClick();
        Intent saving = shadowOf(screen).getNextStartedActivity();
        assertEquals(SavingActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals("music", saving.getStringExtra("type"));
        // The screen hands over the trimmed file itself, not the looped one or the source song.
        assertEquals(fitted.getAbsolutePath(), saving.getStringExtra("selectedAudioPath"));
        File output = TestMedia.save(saving);
        assertTrue(TestMedia.hasAudio(output));
        assertEquals(5.0, TestMedia.duration(output), 0.3);
    }

    @Test
    public void songOfTheVideosWholeSecondsIsTrimmedAndPlays() {
        // A 5 s song is exactly as long as the clip, yet it still comes back as the trimmed
        // default4.mp3.
        playWithSong(songOnDevice("same.mp3", 5));

        screen.findViewById(R.id.btSave).performClick();
        Intent saving = shadowOf(screen).getNextStartedActivity();
        assertEquals("music", saving.getStringExtra("type"));
        assertEquals("default4.mp3", new File(saving.getStringExtra("selectedAudioPath")).getName());
    }

    @Test
    public void aSongThatCannotBeWrittenClosesTheDialogWithAMessage() {
        // Neither the trimmed song (a long one) nor the loop list for a short one can be written,
        // their names taken by folders that are not empty.
        File temp = new File(Environment.getExternalStorageDirectory(), "VideoJoinSpilter/.temp");
        // Each folder has a child, so a file of that name can't take its place.
        new File(temp, "default4.mp3/x").mkdirs();
        new File(temp, "audio.txt/x").mkdirs();
        // 7 s is longer than the clip and goes down the trim path; 2 s is shorter and goes down
        // the loop path.
        for (int seconds : new int[]{7, 2}) {
            // Cleared each round, so the toast from the first song can't pass the check for the
            // second.
            ShadowToast.reset();
            File song = songOnDevice("song" + seconds + ".mp3", seconds);
            screen.findViewById(R.id.music).performClick();
            chooseWholeSong(screen, song);

            // The progress dialog closing is the sign that the work has ended; the wait gives up
            // after 60000 ms.
            TestMedia.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 60000);
            assertEquals("The audio file could not be written", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Music tapped and the song chosen; done when the screen plays the video again, now with the fitted song. */
    private void playWithSong(File song) {
        screen.findViewById(R.id.music).performClick();
        chooseWholeSong(screen, song);
        VideoView videoView = screen.findViewById(R.id.vedioplay);
        // Both conditions are needed: the dialog shuts before the video restarts with the fitted
        // song.
        TestMedia.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && videoView.isPlaying(), 60000);
    }

    @Test
    public void songThatIsNoMp3Toasts() {
        screen.findViewById(R.id.music).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(screen).getNextStartedActivityForResult();
        // The list answers with the clip's path instead of an MP3, and the rest of the flow runs
        // as usual.
        shadowOf(screen).receiveResult(toList.intent, Activity.RESULT_OK, new Intent().putExtra("music1", video.getAbsolutePath()));
        ShadowActivity.IntentForResult toCut = shadowOf(screen).getNextStartedActivityForResult();
        AudioCut cut = Robolectric.buildActivity(AudioCut.class, toCut.intent).setup().get();
        cut.findViewById(R.id.btSave).performClick();
        // AudioCut's own result code and intent are passed back, so the screen checks whatever
        // AudioCut returned.
        shadowOf(screen).receiveResult(toCut.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());

        assertEquals("Please select proper file  ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Storage mounted as on a device, and MediaPlayer told each file's length by ffprobe, also for
     * the files the screens make as they go.
     */
    static void mountStorageAndMeasureSongs() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider reads the private dataSource field to find the file, measures it, and turns
        // seconds into whole milliseconds, for example 5.0 s into 5000; the 0 means no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                (int) (TestMedia.duration(new File((String) ReflectionHelpers.getField(source, "dataSource"))) * 1000), 0));
    }

    /** An MP3 of the given length, the one song MediaStore lists. */
    static File songOnDevice(String name, int seconds) {
        File song = TestMedia.mp3(new File(Environment.getExternalStorageDirectory(), "Music"), name, seconds);
        // Each call sets the cursor again with one row, so AudioList shows just this song at row
        // 0.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TestMedia.cursor(MediaStore.Audio.Media.DATA, song.getAbsolutePath()));
        return song;
    }

    /**
     * Answers the screen's request for a song as the user would: the song tapped in AudioList,
     * then kept whole in AudioCut, each result handed back to the screen.
     */
    static void chooseWholeSong(Activity screen, File song) {
        ShadowActivity.IntentForResult toList = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AudioList.class.getName(), toList.intent.getComponent().getClassName());
        AudioList list = Robolectric.buildActivity(AudioList.class, toList.intent).setup().get();
        ListView songs = list.findViewById(R.id.songlist);
        // Row 0 is tapped because songOnDevice left a single song in the list.
        songs.performItemClick(songs.getChildAt(0), 0, songs.getItemIdAtPosition(0));
        shadowOf(screen).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        ShadowActivity.IntentForResult toCut = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AudioCut.class.getName(), toCut.intent.getComponent().getClassName());
        // The cut screen must receive the exact path of the song that was tapped.
        assertEquals(song.getAbsolutePath(), toCut.intent.getStringExtra("music"));
        AudioCut cut = Robolectric.buildActivity(AudioCut.class, toCut.intent).setup().get();
        // Save is pressed without moving the range bar, so the whole song is kept.
        cut.findViewById(R.id.btSave).performClick();
        shadowOf(screen).receiveResult(toCut.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
    }
}
