/*
 * Runs SoundFile, as plain JUnit without Robolectric, on MP3 files made by ffmpeg on the host.
 * SoundFile.create parses a file, and getSampleRate and getSamplesPerFrame report its frame
 * format. writeFile(file, startFrame, frameCount) copies a run of frames, which ffprobe then
 * measures through TestMedia.duration. Files without MP3 frames must make create throw
 * IOException. Every file lives in the TemporaryFolder rule, which is new for each test.
 */
package in.elnevan.myeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import in.elnevan.myeditor.audio.soundfile.SoundFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** SoundFile on MP3 files made by ffmpeg: the frame facts, writing a run of frames, other files. */
public class SoundFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Answers true to every progress report; all create calls here are given it.
     */
    private static final SoundFile.ProgressListener ALL = new SoundFile.ProgressListener() {
        @Override
        public boolean reportProgress(double fractionComplete) {
            return true;
        }
    };

    @Test
    public void readsSampleRateAndSamplesPerFrameOfMpeg1AndMpeg2() throws Exception {
        // A 44.1 kHz MP3 is MPEG-1 Layer III, whose frames carry 1152 samples each.
        File mpeg1 = TestMedia.mp3(folder.getRoot(), "song.mp3", 3);
        SoundFile soundFile = SoundFile.create(mpeg1.getAbsolutePath(), ALL);
        assertEquals(44100, soundFile.getSampleRate());
        assertEquals(1152, soundFile.getSamplesPerFrame());

        File mpeg2 = new File(folder.getRoot(), "song22050.mp3");
        // Resampling to 22050 Hz gives an MPEG-2 stream, whose frames carry 576 samples; the
        // assertion on exit code 0 fails the test if ffmpeg is not on the path.
        Process resample = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", mpeg1.getAbsolutePath(),
                "-ar", "22050", mpeg2.getAbsolutePath()).inheritIO().start();
        assertEquals(0, resample.waitFor());
        soundFile = SoundFile.create(mpeg2.getAbsolutePath(), ALL);
        assertEquals(22050, soundFile.getSampleRate());
        assertEquals(576, soundFile.getSamplesPerFrame());
    }

    @Test
    public void framesCoveringTwoSecondsPlayForTwoSeconds() throws Exception {
        File song = TestMedia.mp3(folder.getRoot(), "song.mp3", 5);
        SoundFile soundFile = SoundFile.create(song.getAbsolutePath(), ALL);
        // Rounds to the nearest whole frame: 2.0 × 44100 / 1152 = 76.56, plus 0.5 gives 77.06,
        // truncated to 77. Those 77 frames play for 77 × 1152 / 44100 = 2.011 s, within the 0.05
        // tolerance.
        int frames = (int) (2.0 * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);

        // From the first frame, as the screens trim; a copied header frame of the whole file
        // would make it read as 5 s.
        File fromStart = new File(folder.getRoot(), "start.mp3");
        soundFile.writeFile(fromStart, 0, frames);
        assertEquals(2.0, TestMedia.duration(fromStart), 0.05);

        File fromMiddle = new File(folder.getRoot(), "middle.mp3");
        // Starting at frame 60, about 1.57 s into the 5 s song, the 77 frames end at frame 137,
        // inside the song's roughly 191 frames.
        soundFile.writeFile(fromMiddle, 60, frames);
        assertEquals(2.0, TestMedia.duration(fromMiddle), 0.05);
        assertEquals(44100, SoundFile.create(fromMiddle.getAbsolutePath(), ALL).getSampleRate());
    }

    @Test
    public void filesWithoutMp3FramesThrow() throws Exception {
        File text = folder.newFile("notes.mp3");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not a song\n");
        }
        File video = TestMedia.video(folder.getRoot(), "clip.mp4", 2, true, 160, 120);
        // Text and AAC-in-MP4 must both throw IOException; fail throws AssertionError, which the
        // catch below does not take.
        for (File file : new File[]{text, video}) {
            try {
                SoundFile.create(file.getAbsolutePath(), ALL);
                fail(file.getName() + " was read as MP3");
            } catch (IOException expected) {
            }
        }
    }
}
