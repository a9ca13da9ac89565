/*
 * Drives the My Videos screen under Robolectric against real clips written to the VideoJoinSpilter
 * folder on external storage, and checks the row order, the empty row in the online list, and what
 * each row tap starts. Each test first calls save to fill the folder, or skips it, then calls open
 * to build the activity and wait for its adapter. It then reads rows through Gestures and started
 * screens through the activity's shadow. The fields saved, screen and list carry that state
 * between steps, so open must run before anything touches list.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** My Videos: the saved .mp4 files, newest first, each opened in SharingActivity on a tap. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    /**
     * The folder the screen is expected to list; setUp sets it again before every test.
     */
    private File saved;
    private MyVideos screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Built before each test from the current external storage root, so it points into
        // whichever storage folder that test gets.
        saved = new File(Environment.getExternalStorageDirectory(), "VideoJoinSpilter");
    }

    /** Saves clips named saved0.mp4 (oldest) .. saved(n-1).mp4 (newest), and a file that is no video. */
    private void save(int count) throws Exception {
        // Clip i is stamped i minutes after a fixed base time, so with count 5, saved4.mp4 is the
        // newest and must come first, and saved0.mp4 is the oldest.
        for (int i = 0; i < count; i++) {
            File clip = TestMedia.video(saved, "saved" + i + ".mp4", 1, false, 64, 48);
            clip.setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        // The expected lists name only .mp4 files, so this text file must be left out by the
        // screen; assertTrue fails if the file already existed.
        assertTrue(new File(saved, "notes.txt").createNewFile());
    }

    private void open() {
        screen = Robolectric.buildActivity(MyVideos.class).setup().get();
        list = screen.findViewById(R.id.recyclerView);
        // The adapter can be attached after setup returns, so the main looper is idled until one
        // appears, failing after 10 s.
        TestMedia.waitUntil(() -> list.getAdapter() != null, 10000);
    }

    /**
     * Taps a row and expects the next started screen to be SharingActivity, with the clip's
     * absolute path in the "path" extra.
     */
    private void assertOpensSharing(int row, String name) {
        Gestures.tap(list, row);
        Intent sharing = shadowOf(screen).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        assertEquals(new File(saved, name).getAbsolutePath(), sharing.getStringExtra("path"));
    }

    @Test
    public void onlineListsSavedVideosNewestFirstWithASlot() throws Exception {
        save(5);
        open();

        // Five clips give six rows: the null at position 4 is the slot, which pushes the oldest
        // clip, saved0.mp4, down to position 5.
        assertEquals(Arrays.asList("saved4.mp4", "saved3.mp4", "saved2.mp4", "saved1.mp4", null, "saved0.mp4"), Gestures.names(list));

        // An empty slot has no height; it is given an ad's height so a finger can land on it.
        View slot = Gestures.show(list, 4);
        slot.setMinimumHeight(100);
        Gestures.tap(list, 4);
        // A null here means tapping the slot started no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        assertOpensSharing(5, "saved0.mp4");
    }

    @Test
    public void offlineListsSavedVideosNewestFirst() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen lists clips with no slot, so two clips give exactly
        // two rows and saved0.mp4 sits at position 1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        save(2);
        open();

        assertEquals(Arrays.asList("saved1.mp4", "saved0.mp4"), Gestures.names(list));
        assertOpensSharing(1, "saved0.mp4");
    }

    @Test
    public void emptyFolderSaysSo() {
        open();

        // Nothing was saved, so the screen toasts this text and sets an adapter with no items.
        assertEquals("No Saved Videos", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
