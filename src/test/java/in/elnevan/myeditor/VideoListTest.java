/*
 * Opens VideoList with a type extra and a MediaStore cursor of seven one-second clips, then checks
 * row order, which adapter is used and which editor a tap starts. With a network the list uses
 * AdGridAdapter: clips are newest first, and an empty slot sits at position 6 just before the
 * oldest. Without one it uses VideoAdapter. A tap on a clip starts the editor for the type, with
 * the clip's path; a tap on the slot starts nothing.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device's videos, newest first, and the editor of the chosen type opened on a tap. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** Seven clips, clip0 the oldest, clip6 the newest. */
    private static final List<File> clips = new ArrayList<>();

    private VideoList screen;
    private RecyclerView list;

    @BeforeClass
    public static void makeClips() {
        for (int i = 0; i < 7; i++) {
            File clip = TestMedia.video(folder.getRoot(), "clip" + i + ".mp4", 1, false, 64, 48);
            // Modification times one minute apart from a fixed base make clip numbers match age.
            // The cursor gets the clips shuffled, so the list's order is its own.
            clip.setLastModified(1_600_000_000_000L + i * 60_000L);
            clips.add(clip);
        }
    }

    /** Opens the list for the type with MediaStore answering these clips, in this order. */
    private void open(String type, int... clipIndexes) {
        String[] paths = new String[clipIndexes.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = clips.get(clipIndexes[i]).getAbsolutePath();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                TestMedia.cursor(MediaStore.Video.Media.DATA, paths));
        Intent intent = new Intent(app, VideoList.class).putExtra("type", type);
        screen = Robolectric.buildActivity(VideoList.class, intent).setup().get();
        list = screen.findViewById(R.id.recycle);
        // The adapter is set only after setup returns, so the test waits up to 10000 for it.
        TestMedia.waitUntil(() -> list.getAdapter() != null, 10000);
    }

    @Test
    public void onlineListsNewestFirstWithASlotAndOpensTheTappedVideo() {
        open("compress", 3, 0, 6, 1, 5, 2, 4);

        // Seven clips give eight rows; the null at index 6 is the ad slot.
        assertEquals(Arrays.asList("clip6.mp4", "clip5.mp4", "clip4.mp4", "clip3.mp4", "clip2.mp4", "clip1.mp4",
                null, "clip0.mp4"), Gestures.names(list));
        // This is the online branch: Robolectric's connectivity manager reports an active network
        // unless told otherwise, as the offline test does.
        assertEquals(AdGridAdapter.class, list.getAdapter().getClass());

        // An empty slot has no height; it is given an ad's height so a finger can land on it.
        View slot = Gestures.show(list, 6);
        slot.setMinimumHeight(100);
        Gestures.tap(list, 6);
        // The slot holds no ad, so tapping it starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Row 7 is clip0, pushed there from 6 by the slot.
        Gestures.tap(list, 7);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompressVideo.class.getName(), editor.getComponent().getClassName());
        assertEquals(clips.get(0).getAbsolutePath(), editor.getStringExtra("path"));
    }

    @Test
    public void eachTypeOpensItsEditor() {
        String[] types = {"cut", "achange", "speed"};
        Class<?>[] editors = {VideoCutter.class, AudioChange.class, SpeedActivity.class};
        for (int i = 0; i < types.length; i++) {
            // Clips 1 and 2 list as clip2, clip1, so row 1 is clip1 for every type.
            open(types[i], 1, 2);
            Gestures.tap(list, 1);
            Intent editor = shadowOf(screen).getNextStartedActivity();
            assertEquals(editors[i].getName(), editor.getComponent().getClassName());
            assertEquals(clips.get(1).getAbsolutePath(), editor.getStringExtra("path"));
        }
    }

    @Test
    public void offlineListsThroughVideoAdapterAndOpensTheTappedVideo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network VideoList takes the offline branch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open("cut", 0, 2, 1);

        assertEquals(VideoAdapter.class, list.getAdapter().getClass());
        assertEquals(Arrays.asList("clip2.mp4", "clip1.mp4", "clip0.mp4"), Gestures.names(list));

        // Taps are taken once the list has been up for a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Gestures.tap(list, 1);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoCutter.class.getName(), editor.getComponent().getClassName());
        assertEquals(clips.get(1).getAbsolutePath(), editor.getStringExtra("path"));
    }
}
