/*
 * Checks that SavingActivity's failing paths end with the toast "Fail " and open no next screen.
 * Each test builds the launch intent by hand with the extras the editor screens send: the job
 * type, the source path, the output path and values specific to that job. It then sets the
 * activity up. Where the job runs, the test idles the main looper until the toast shows, because
 * the job's result comes back later. Where the runner refuses the job, the toast is checked
 * straight after setup.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import in.elnevan.myeditor.ffmpeg.FfmpegRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavingActivityTest {

    @Test
    public void aFailedJobLeavesNoOutputAndToasts() throws Exception {
        // The output file exists before the job starts, so the assertion on it below shows that
        // the failed job deleted it rather than never writing it.
        File output = new File(Environment.getExternalStorageDirectory(), "VideoJoinSpilter/split_video_1.mp4");
        output.getParentFile().mkdirs();
        output.createNewFile();
        // The source missing.mp4 is never created, so the cut job has nothing to read and must
        // fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavingActivity.class)
                .putExtra("type", "cut")
                .putExtra("selectedVideoPath", new File(output.getParentFile(), "missing.mp4").getAbsolutePath())
                .putExtra("outputMyvideoAudio", output.getAbsolutePath())
                .putExtra("videoduration", 2)
                .putExtra("sTime", "00:00:01")
                .putExtra("tTime", "00:00:02");
        SavingActivity saving = Robolectric.buildActivity(SavingActivity.class, intent).setup().get();

        // The trailing space in "Fail " is part of the text being matched exactly.
        TestMedia.waitUntil(() -> "Fail ".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(output.exists());
        // No next screen means SharingActivity was never opened for the failed output.
        assertNull(shadowOf(saving).getNextStartedActivity());
    }

    @Test
    public void aSpeedWithNoCommandToasts() {
        // 3.0x, the slider's third mark, is a speed that SavingActivity builds no command for.
        File output = new File(Environment.getExternalStorageDirectory(), "VideoJoinSpilter/speed_video_1.mp4");
        // The source clip.mp4 is never made either, so this test can only reach the toast through
        // the missing speed command.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavingActivity.class)
                .putExtra("type", "speed")
                .putExtra("selectedVideoPath", new File(output.getParentFile(), "clip.mp4").getAbsolutePath())
                .putExtra("outputMyvideoAudio", output.getAbsolutePath())
                .putExtra("videoduration", 2)
                .putExtra("f1", 3.0f)
                .putExtra("audio", "No Music");
        SavingActivity saving = Robolectric.buildActivity(SavingActivity.class, intent).setup().get();

        // The job is given up to 20 s to report back through the toast.
        TestMedia.waitUntil(() -> "Fail ".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertNull(shadowOf(saving).getNextStartedActivity());
    }

    @Test
    public void aJobTheRunnerRefusesToasts() {
        // Another command is still running.
        ReflectionHelpers.setField(FfmpegRunner.getInstance(RuntimeEnvironment.getApplication()), "running", true);
        // The paths are never created; the job is refused before anything could read them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavingActivity.class)
                .putExtra("type", "nomusic")
                .putExtra("selectedVideoPath", "/videos/clip.mp4")
                .putExtra("outputMyvideoAudio", "/videos/out.mp4");
        Robolectric.buildActivity(SavingActivity.class, intent).setup();

        // Checked without waiting, so the refusal toast has to be raised during setup itself.
        assertEquals("Fail ", ShadowToast.getTextOfLatestToast());
    }
}
