package in.elnevan.myeditor.ffmpeg;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its ffmpeg binary: copied out of the assets into the app's files dir.
 */
public class FfmpegBinary {

    static final String ASSET_NAME = "ffmpeg";

    public static String getFfmpegPath(Context context) {
        return new File(context.getFilesDir(), ASSET_NAME).getAbsolutePath();
    }
}
