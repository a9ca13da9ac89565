package in.elnevan.myeditor.ffmpeg;

/**
 * Told when the binary could not be made ready to run.
 */
public interface FfmpegLoadListener {

    void onFailure();
}
