package in.elnevan.myeditor.audio.soundfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An MP3 file read as its list of MPEG audio Layer III frames, so that a run of whole frames can be
 * written out as a shorter MP3 without decoding the sound.
 */
public class SoundFile {

    /**
     * Told the part of the file read so far, from 0 to 1; returning false stops the reading.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    // Layer III bitrates in kbit/s by bitrate index, for MPEG-1 and for MPEG-2 and 2.5.
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    // Sample rates by sample rate index, for MPEG-1; MPEG-2 halves them and MPEG-2.5 quarters them.
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};

    private final File file;
    private int sampleRate;
    private int samplesPerFrame;
    // Where each frame starts in the file, and where the last one ends. The frames follow one
    // another.
    private final List<Integer> frameOffsets = new ArrayList<>();
    private int framesEnd;

    private SoundFile(File file) {
        this.file = file;
    }

    /**
     * Reads the frames of the MP3 file at path, or throws IOException when it holds none.
     */
    public static SoundFile create(String path, ProgressListener progressListener) throws IOException {
        SoundFile soundFile = new SoundFile(new File(path));
        soundFile.readFile(progressListener);
        return soundFile;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /**
     * Writes frames startFrame to startFrame + numFrames - 1 (those that exist) to outputFile, as
     * they are in the source file.
     */
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int start = offsetOf(startFrame);
        int end = offsetOf(startFrame + numFrames);
        byte[] bytes = readAll(file);
        try (OutputStream out = new FileOutputStream(outputFile)) {
            out.write(bytes, start, end - start);
        }
    }

    private void readFile(ProgressListener progressListener) throws IOException {
        byte[] bytes = readAll(file);
        int pos = skipId3v2Tag(bytes);
        // The first frame is the first header whose frame is followed by another header of the
        // same kind, so that two bytes that only look like a sync word are passed over.
        while (pos + 4 <= bytes.length) {
            int length = frameLength(bytes, pos);
            if (length > 0 && (pos + length == bytes.length || sameKind(bytes, pos, pos + length))) {
                break;
            }
            pos++;
        }
        if (pos + 4 > bytes.length) {
            throw new IOException("No MP3 frames in " + file);
        }
        int header = readInt(bytes, pos);
        sampleRate = sampleRateOf(header);
        samplesPerFrame = ((header >> 19) & 3) == 3 ? 1152 : 576;
        if (isInfoFrame(bytes, pos)) {
            // A LAME "Xing"/"Info" frame holds no sound, only facts of the whole file, and
            // would give a cut part the length of the whole.
            pos += frameLength(bytes, pos);
        }
        // Frames are read one after another until something that is no frame (the end, or a tag).
        int length;
        while (pos + 4 <= bytes.length && (length = frameLength(bytes, pos)) > 0
                && pos + length <= bytes.length) {
            frameOffsets.add(pos);
            pos += length;
            framesEnd = pos;
            if (!progressListener.reportProgress((double) pos / bytes.length)) {
                break;
            }
        }
    }

    /** Where the given frame starts; past the last frame, where the frames end. */
    private int offsetOf(int frame) {
        return frame < frameOffsets.size() ? frameOffsets.get(frame) : framesEnd;
    }

    /**
     * Where the audio starts: past an ID3v2 tag ("ID3", version, flags, size in 7-bit bytes,
     * and a footer when flagged), or 0 when there is none.
     */
    private static int skipId3v2Tag(byte[] bytes) {
        if (bytes.length < 10 || bytes[0] != 'I' || bytes[1] != 'D' || bytes[2] != '3') {
            return 0;
        }
        int size = ((bytes[6] & 0x7f) << 21) | ((bytes[7] & 0x7f) << 14) | ((bytes[8] & 0x7f) << 7)
                | (bytes[9] & 0x7f);
        int footer = (bytes[5] & 0x10) != 0 ? 10 : 0;
        return 10 + size + footer;
    }

    /**
     * The length in bytes of the Layer III frame whose header starts at pos, or 0 when there is
     * no valid header there.
     */
    private static int frameLength(byte[] bytes, int pos) {
        if (pos + 4 > bytes.length) {
            return 0;
        }
        int header = readInt(bytes, pos);
        int version = (header >> 19) & 3;          // 0: MPEG-2.5, 1: reserved, 2: MPEG-2, 3: MPEG-1
        int layer = (header >> 17) & 3;            // 1: Layer III
        int bitrateIndex = (header >> 12) & 15;
        int sampleRateIndex = (header >> 10) & 3;
        int padding = (header >> 9) & 1;
        if ((header >>> 21) != 0x7ff || version == 1 || layer != 1 || bitrateIndex == 0
                || bitrateIndex == 15 || sampleRateIndex == 3) {
            return 0;
        }
        if (version == 3) {
            return 144000 * BITRATES_V1[bitrateIndex] / sampleRateOf(header) + padding;
        }
        return 72000 * BITRATES_V2[bitrateIndex] / sampleRateOf(header) + padding;
    }

    private static int sampleRateOf(int header) {
        int version = (header >> 19) & 3;
        return SAMPLE_RATES_V1[(header >> 10) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
    }

    /** True when both places hold frame headers of the same version, layer and sample rate. */
    private static boolean sameKind(byte[] bytes, int first, int second) {
        return frameLength(bytes, second) > 0
                && (readInt(bytes, first) & 0xfffe0c00) == (readInt(bytes, second) & 0xfffe0c00);
    }

    /** True when the frame at pos carries a "Xing" or "Info" tag after its side information. */
    private static boolean isInfoFrame(byte[] bytes, int pos) {
        int header = readInt(bytes, pos);
        boolean mono = ((header >> 6) & 3) == 3;
        boolean mpeg1 = ((header >> 19) & 3) == 3;
        int sideInfo = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
        int crc = ((header >> 16) & 1) == 0 ? 2 : 0;
        int tag = pos + 4 + crc + sideInfo;
        if (tag + 4 > bytes.length) {
            return false;
        }
        String name = new String(bytes, tag, 4, StandardCharsets.ISO_8859_1);
        return name.equals("Xing") || name.equals("Info");
    }

    private static int readInt(byte[] bytes, int pos) {
        return ((bytes[pos] & 0xff) << 24) | ((bytes[pos + 1] & 0xff) << 16) | ((bytes[pos + 2] & 0xff) << 8)
                | (bytes[pos + 3] & 0xff);
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            int n;
            while (read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0) {
                read += n;
            }
        }
        return bytes;
    }
}
