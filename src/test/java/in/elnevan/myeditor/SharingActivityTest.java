/*
 * Exercises SharingActivity's buttons on a saved clip and checks the intents they start and how
 * the seek bar follows playback. Before each test, openSavedVideo clears FileProvider's cached
 * roots, creates an empty join_video_1.mp4 in VideoJoinSpilter, and launches the screen with its
 * path in "path". The tap helper clicks a view, advances the main looper one second, and returns
 * the next started intent. A null return means nothing was started. The test for an installed app
 * registers that app with the package manager's shadow before tapping.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharingActivityTest {

    /**
     * The screen under test, rebuilt before each test.
     */
    private SharingActivity sharing;

    @Before
    public void openSavedVideo() throws Exception {
        // FileProvider keeps its roots for the process; each test here has its own storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        File video = new File(Environment.getExternalStorageDirectory(), "VideoJoinSpilter/join_video_1.mp4");
        video.getParentFile().mkdirs();
        // An empty file is enough, because these tests check intents and seek bar progress rather
        // than decoded frames.
        video.createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class)
                .putExtra("path", video.getAbsolutePath());
        sharing = Robolectric.buildActivity(SharingActivity.class, intent).setup().get();
    }

    private Intent tap(int id) {
        sharing.findViewById(id).performClick();
        // A one-second advance lets work the click posted, including delayed updates, run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(sharing).getNextStartedActivity();
    }

    @Test
    public void moreSendsAChooserWithTheContentUri() {
        Intent chooser = tap(R.id.more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so its type and stream are read
        // from the inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's FileProvider authority rather than a file
        // path.
        assertEquals("content", stream.getScheme());
        assertEquals("in.elnevan.myeditor.fileprovider", stream.getAuthority());
    }

    @Test
    public void theSeekBarFollowsPlayAgainAfterAPause() {
        VideoView view = sharing.findViewById(R.id.vedioplay);
        SeekBar bar = sharing.findViewById(R.id.seekbar);
        // A maximum above 4000 keeps the bar from clamping the position that is checked below.
        bar.setMax(10000);
        // The screen is playing after setup, so the first tap pauses it.
        tap(R.id.smallplay);
        assertFalse(view.isPlaying());

        // The second tap resumes playback. The seek and the one-second idle that follow let the
        // screen's periodic update copy the position of 4000 ms into the bar.
        tap(R.id.smallplay);
        view.seekTo(4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4000, bar.getProgress());
    }

    @Test
    public void anInstalledAppGetsTheVideoAndAMissingOneToasts() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing this package makes the R.id.wp button send the video straight to it, with the
        // FileProvider URI.
        shadowOf(sharing.getPackageManager()).installPackage(whatsapp);
        Intent share = tap(R.id.wp);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("in.elnevan.myeditor.fileprovider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // The package behind R.id.insta was never installed, so the tap only toasts.
        tap(R.id.insta);
        assertEquals("Instagram is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
    }
}
