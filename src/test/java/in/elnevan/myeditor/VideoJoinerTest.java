/*
 * Runs VideoJoiner against a MediaStore cursor built by the test, ticks rows of its RecyclerView
 * by tapping them, and presses the select button. Tick order sets join order, and fewer than two
 * ticks gives a toast. A ticked clip the retriever knows no sound for first gets a copy with
 * silent audio from FfmpegRunner in a temp folder, and only then do the paths reach SavingActivity
 * as "join". If that step fails, whether by a failed command or a busy runner, the joiner toasts
 * "Fail ", closes its progress dialog and starts nothing.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import in.elnevan.myeditor.ffmpeg.FfmpegRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

/** Join: the device's videos listed, ticked in an order, prepared and handed to SavingActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoJoinerTest {

    /**
     * Gives each test a fresh folder for its clips, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private RoboCursor cursor;
    private VideoJoiner screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the screen with the MediaStore answering these titles and paths, one row each. */
    private void open(String... titlesAndPaths) {
        // Rows come from consecutive pairs, title then path. Integer division drops an odd
        // trailing argument: five arguments give two rows.
        Object[][] rows = new Object[titlesAndPaths.length / 2][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[]{titlesAndPaths[2 * i], titlesAndPaths[2 * i + 1]};
        }
        cursor = new RoboCursor();
        // The column order must match the row arrays: title at index 0, path at 1.
        cursor.setColumnNames(Arrays.asList(MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA));
        cursor.setResults(rows);
        // Robolectric installs a fake media provider that would answer instead of the cursor: take it away.
        ShadowContentResolver.registerProviderInternal("media", null);
        // Queries on the external video URI get this cursor, which records the sort order it was
        // asked with; the first test checks that order.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor);
        screen = Robolectric.buildActivity(VideoJoiner.class).setup().get();
        // Idling the main looper runs whatever was posted while the screen started, before rows
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = screen.findViewById(R.id.recyclerView);
    }

    private void tap(int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // on screen can be tapped.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapSelect() {
        screen.findViewById(R.id.btnGetSelected).performClick();
    }

    private File tempDir() {
        // The folder where the tests expect VideoJoiner's silent-audio copies: external storage
        // when it is mounted, else the app's files folder.
        File sdCard = Environment.getExternalStorageState().equals("mounted")
                ? Environment.getExternalStorageDirectory() : app.getFilesDir();
        return new File(sdCard, "VideoJoinSpilter/.Join_Video");
    }

    @Test
    public void joinsTickedVideosInTickOrderAfterGivingTheSilentOneSound() {
        File sound = TestMedia.video(folder.getRoot(), "sound.mp4", 3, true, 320, 240);
        File silent = TestMedia.video(folder.getRoot(), "silent.mp4", 2, false, 320, 240);
        TestMedia.register(sound);
        TestMedia.register(silent);
        open("sound", sound.getAbsolutePath(), "silent", silent.getAbsolutePath());
        // The joiner must ask MediaStore for videos newest first by date taken.
        assertEquals(MediaStore.Video.Media.DATE_TAKEN + " DESC", cursor.sortOrder);

        // The silent clip gets a copy with silent audio, which keeps its picture; the retriever is
        // told the silent clip's facts for that copy, as VideoJoiner reads them the moment it is made.
        File withSilence = new File(tempDir(), "join_video_0.mp4");
        String path = withSilence.getAbsolutePath();
        // Durations are cut to whole milliseconds here, and the expected sums below use these same
        // values.
        int silentMs = (int) (TestMedia.duration(silent) * 1000);
        int soundMs = (int) (TestMedia.duration(sound) * 1000);
        // videoSize gives "WIDTHxHEIGHT", split into the width and height keys.
        String[] size = TestMedia.videoSize(silent).split("x");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(silentMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);

        // Row 1 (silent) is ticked before row 0 (sound), so the silent clip must come first in the
        // join.
        tap(1);
        tap(0);
        tapSelect();
        // The start follows the silent-audio step, so it is waited for rather than expected at
        // once. Peek leaves the intent queued for the next line to take.
        TestMedia.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 60000);

        Intent saving = shadowOf(screen).getNextStartedActivity();
        assertEquals(SavingActivity.class.getName(), saving.getComponent().getClassName());
        assertEquals("join", saving.getStringExtra("type"));
        // The silent clip's path is replaced by its copy's path, and the order follows ticking.
        assertEquals(Arrays.asList(path, sound.getAbsolutePath()), saving.getSerializableExtra("separated2"));
        assertTrue(TestMedia.hasAudio(withSilence));
        assertEquals(silentMs / 1000.0, TestMedia.duration(withSilence), 0.2);
        // videoduration is in whole seconds: for example, 2040 ms + 3010 ms = 5050 ms gives 5.
        assertEquals((silentMs + soundMs) / 1000, saving.getIntExtra("videoduration", 0));
        assertTrue(screen.isFinishing());

        File joined = TestMedia.save(saving);
        assertEquals((silentMs + soundMs) / 1000.0, TestMedia.duration(joined), 0.5);
    }

    @Test
    public void oneTickedVideoIsRefused() {
        open("a", "/videos/a.mp4", "b", "/videos/b.mp4");

        tap(0);
        tapSelect();

        assertEquals("Please selelct atleast 2 videos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void failedSilentAudioStopsTheJoinAndARetryJoinsOnlyTheNewPick() throws Exception {
        // Plain text that the retriever knows no sound for, so the joiner tries to add silent
        // audio to it and the command fails.
        File broken = folder.newFile("broken.mp4");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not a video");
        }
        File sound = TestMedia.video(folder.getRoot(), "sound.mp4", 1, true, 160, 120);
        File sound2 = TestMedia.video(folder.getRoot(), "sound2.mp4", 1, true, 160, 120);
        TestMedia.register(sound);
        TestMedia.register(sound2);
        open("broken", broken.getAbsolutePath(), "sound", sound.getAbsolutePath(), "sound2", sound2.getAbsolutePath());

        tap(1);
        tap(0);
        tapSelect();
        TestMedia.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 60000);

        assertEquals("Fail ", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        // The failed step leaves no file in the temp folder.
        assertEquals(0, tempDir().listFiles().length);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The broken clip unticked, another ticked: only these two are joined.
        tap(0);
        tap(2);
        tapSelect();
        Intent saving = shadowOf(screen).getNextStartedActivity();
        assertEquals(Arrays.asList(sound.getAbsolutePath(), sound2.getAbsolutePath()), saving.getSerializableExtra("separated2"));
    }

    @Test
    public void aStepTheRunnerRefusesToastsAndClosesTheDialog() {
        // The retriever knows no sound in either, so the first needs silent audio added.
        open("a", "/videos/a.mp4", "b", "/videos/b.mp4");
        // Another command is still running.
        ReflectionHelpers.setField(FfmpegRunner.getInstance(app), "running", true);

        tap(0);
        tap(1);
        tapSelect();

        assertEquals("Fail ", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void untickingAndTickingAgainPutsAVideoLast() {
        open("a", "/videos/a.mp4", "b", "/videos/b.mp4", "c", "/videos/c.mp4");

        // The taps tick a, tick b, untick a and tick a again. That moves a from first to last,
        // while c stays unticked.
        tap(0);
        tap(1);
        tap(0);
        tap(0);

        ArrayList<String> titles = new ArrayList<>();
        // getSelectedVideos gives the ticked items in tick order, not row order.
        for (VideoItem item : ((VideoSelectAdapter) list.getAdapter()).getSelectedVideos()) {
            titles.add(item.getTitle());
        }
        assertEquals(Arrays.asList("b", "a"), titles);
        boolean[] ticks = new boolean[3];
        for (int row = 0; row < 3; row++) {
            ticks[row] = ((CheckBox) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.video_tick)).isChecked();
        }
        assertArrayEquals(new boolean[]{true, true, false}, ticks);
    }
}
