/*
 * Shared helpers for the screen tests. They make real media with ffmpeg, read facts about it with
 * ffprobe, and hand those facts to Robolectric's MediaMetadataRetriever, MediaPlayer and VideoView
 * shadows, so screens see true lengths, sizes and sound. The expected order is: video or mp3
 * writes a file, register records its facts before a screen reads them, and openEditor does
 * register, then builds the activity, then calls prepare. save and waitUntil poll the main looper
 * while background work finishes. Every external command goes through run, which fails the test on
 * a nonzero exit.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Real media files made with Debian's ffmpeg, and their facts handed to Robolectric's media shadows. */
final class TestMedia {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private TestMedia() {
    }

    /** A clip of test pattern, with a tone when audio is asked for. */
    static File video(File dir, String name, int seconds, boolean audio, int width, int height) {
        // Creates missing parent folders; the result is ignored because ffmpeg reports a path it
        // cannot write.
        dir.mkdirs();
        File out = new File(dir, name);
        // The test pattern runs at 15 frames per second for the given number of seconds.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=size=" + width + "x" + height + ":rate=15:duration=" + seconds));
        if (audio) {
            // The tone is a second lavfi input, encoded as AAC.
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        // -g 15 puts a keyframe every 15 frames, which is one per second at this rate; -shortest
        // ends the output with the shorter input.
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-g", "15", "-pix_fmt", "yuv420p", "-shortest", out.getAbsolutePath()));
        run(cmd);
        return out;
    }

    /** An MP3 tone of the given length. */
    static File mp3(File dir, String name, int seconds) {
        dir.mkdirs();
        File out = new File(dir, name);
        // Encoding at 44100 Hz with LAME gives MPEG-1 frames, which SoundFileTest expects.
        run(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=660:duration=" + seconds, "-ar", "44100", "-c:a", "libmp3lame", out.getAbsolutePath()));
        return out;
    }

    static double duration(File file) {
        // ffprobe prints the container duration in seconds as a decimal, such as 6.000000.
        return Double.parseDouble(probe(file, "format=duration", null));
    }

    static boolean hasAudio(File file) {
        // Empty output means ffprobe found no audio stream.
        return !probe(file, "stream=codec_type", "a").isEmpty();
    }

    /** "WIDTHxHEIGHT" of the first video stream. */
    static String videoSize(File file) {
        // Width and height come out on separate lines, so "320\n240" becomes "320x240"; probe has
        // already trimmed the final newline.
        return probe(file, "stream=width,height", "v:0").replace("\n", "x");
    }

    /** Lets MediaMetadataRetriever and MediaPlayer report the file's real length, size and sound. */
    static void register(File file) {
        String path = file.getAbsolutePath();
        // Truncates to whole milliseconds: 2.011 s becomes 2011.
        int ms = (int) (duration(file) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        // Only files with a video stream get a width and height; audio-only files get just their
        // duration and sound.
        if (!probe(file, "stream=codec_type", "v").isEmpty()) {
            String[] size = videoSize(file).split("x");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        }
        if (hasAudio(file)) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        // MediaInfo takes the duration and a preparation delay, here 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Opens an editor on the clip as VideoList does (its path in "path"), the clip prepared. */
    static <T extends Activity> T openEditor(Class<T> editor, File video) {
        register(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("path", video.getAbsolutePath());
        T screen = Robolectric.buildActivity(editor, intent).setup().get();
        // Prepared after setup, because the listener it calls is installed while the screen is
        // created.
        prepare((VideoView) screen.findViewById(R.id.vedioplay), video);
        return screen;
    }

    /** Plays the part of the platform: the screen's VideoView reports the file prepared. */
    static void prepare(VideoView view, File file) {
        int ms = (int) (duration(file) * 1000);
        String[] size = videoSize(file).split("x");
        ShadowVideoView shadow = shadowOf(view);
        shadow.setDuration(ms);
        // A player on the same path, registered by openEditor, is what the screen's prepared
        // listener receives.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        ShadowMediaPlayer shadowPlayer = shadowOf(player);
        // The shadow's size fields are set directly, so the player's getVideoWidth and
        // getVideoHeight report the clip's real size.
        ReflectionHelpers.setField(shadowPlayer, "videoWidth", Integer.parseInt(size[0]));
        ReflectionHelpers.setField(shadowPlayer, "videoHeight", Integer.parseInt(size[1]));
        // Throws NullPointerException if the screen set no prepared listener on its VideoView.
        shadow.getOnPreparedListener().onPrepared(player);
    }

    /** A MediaStore answer with one column and one row a value. */
    static RoboCursor cursor(String column, String... values) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(column));
        // Each value becomes its own row, so cursor("path", "a", "b") answers two rows.
        Object[][] rows = new Object[values.length][];
        for (int i = 0; i < values.length; i++) {
            rows[i] = new Object[]{values[i]};
        }
        cursor.setResults(rows);
        return cursor;
    }

    /** Runs SavingActivity's job for real; returns the file that it then opens SharingActivity with. */
    static File save(Intent saving) {
        // Screens started earlier in the test are left behind; the next one started is SavingActivity's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        SavingActivity savingActivity = Robolectric.buildActivity(SavingActivity.class, saving).setup().get();
        // peek leaves the intent queued; the job gets up to 120 s before the intent is taken.
        waitUntil(() -> shadowOf(savingActivity).peekNextStartedActivity() != null, 120000);
        Intent sharing = shadowOf(savingActivity).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        return new File(sharing.getStringExtra("path"));
    }

    /** Runs the main looper until the condition holds, for work that other threads finish. */
    static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time. The condition is checked after each idle, so one that
        // already holds returns on the first pass. The 50 ms sleep gives other threads time to
        // post their results.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private static String probe(File file, String entries, String streams) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (streams != null) {
            cmd.addAll(Arrays.asList("-select_streams", streams));
        }
        // nw=1:nk=1 prints bare values, with no section wrappers or key names.
        cmd.addAll(Arrays.asList("-show_entries", entries, "-of", "default=nw=1:nk=1", file.getAbsolutePath()));
        return run(cmd).trim();
    }

    private static String run(List<String> cmd) {
        try {
            // Merging stderr puts ffmpeg's errors into the failure message. Reading the output to
            // its end before waitFor keeps the child from blocking on a full pipe.
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
            if (process.waitFor() != 0) {
                throw new AssertionError(cmd + " failed: " + out);
            }
            return out.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
