package in.elnevan.myeditor.ffmpeg;

/**
 * Hears one ffmpeg run, always on the main thread: onStart, onProgress for each line it prints,
 * onSuccess or onFailure with all its output, then onFinish.
 */
public interface FfmpegCallback {

    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
