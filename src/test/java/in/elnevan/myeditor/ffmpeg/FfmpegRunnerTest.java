/*
 * Runs real ffmpeg commands through FfmpegRunner. While one command runs, a second execute throws
 * EditorException. Callbacks arrive as start and progress, then success or failure, then finish.
 * They are posted to the main looper, so waitForFinish keeps idling it until finish is heard.
 */
package in.elnevan.myeditor.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import in.elnevan.myeditor.core.exception.EditorException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FfmpegRunnerTest {

    private final List<String> heard = new ArrayList<>();

    private FfmpegCallback recorder() {
        return new FfmpegCallback() {
            public void onStart() { heard.add("start"); }
            public void onProgress(String message) { heard.add("progress"); }
            public void onSuccess(String message) { heard.add("success"); }
            public void onFailure(String message) { heard.add("failure"); }
            public void onFinish() { heard.add("finish"); }
        };
    }

    @Test
    public void runsOneCommandAtATimeAndReportsOnTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FfmpegRunner runner = FfmpegRunner.getInstance(context);
        runner.loadBinary(() -> fail("the bundled binary should load"));

        // -re reads the silent lavfi input at real speed, so two seconds of audio keep the runner
        // busy long enough for the next call to be refused.
        runner.execute(new String[]{"-re", "-f", "lavfi", "-i", "anullsrc", "-t", "2", "-f", "null", "-"}, recorder());
        try {
            runner.execute(new String[]{"-version"}, recorder());
            fail("a second command ran while the first one still ran");
        } catch (EditorException expected) {
        }

        waitForFinish();
        assertEquals("start", heard.get(0));
        assertTrue(heard.contains("progress"));
        assertEquals(List.of("success", "finish"), heard.subList(heard.size() - 2, heard.size()));

        heard.clear();
        // A missing input makes ffmpeg exit with an error, heard as failure and then finish.
        runner.execute(new String[]{"-i", "/no/such/file.mp4", "-f", "null", "-"}, recorder());
        waitForFinish();
        assertEquals(List.of("failure", "finish"), heard.subList(heard.size() - 2, heard.size()));
    }

    private void waitForFinish() throws InterruptedException {
        // Gives up after 20 s without failing; the assertions after the call report a missing
        // finish.
        long end = System.currentTimeMillis() + 20000;
        // Each pass idles the main looper so posted callbacks run, then sleeps 50 ms while the
        // process works.
        while (!heard.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
