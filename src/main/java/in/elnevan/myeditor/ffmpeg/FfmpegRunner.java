/*
 * Runs the bundled ffmpeg executable as a child process and reports back on the main thread.
 * loadBinary comes first: it makes sure the file at FfmpegBinary's path exists and may be
 * executed. execute then builds the command from that path plus the given arguments and reads the
 * merged output on a new thread. It posts each line as progress, and at the end it posts success
 * or failure based on the exit code. The one shared instance keeps a running flag, so a second
 * execute is refused until the first run's final post has cleared it.
 */
package in.elnevan.myeditor.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import in.elnevan.myeditor.core.exception.EditorException;
import in.elnevan.myeditor.core.exception.EditorFailure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app's ffmpeg binary, one command at a time, off the main thread.
 */
public class FfmpegRunner {

    /**
     * Replaced when getInstance gets a different application context, so only the newest runner is
     * kept here.
     */
    private static FfmpegRunner instance;

    private final Context context;
    /**
     * Every callback is posted through this handler, so the callbacks run on the main thread in
     * the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by the instance monitor: set inside the synchronized execute and cleared under the
     * same lock in the final main-thread post.
     */
    private boolean running;

    private FfmpegRunner(Context context) {
        this.context = context;
    }

    /**
     * One runner for the application.
     */
    public static synchronized FfmpegRunner getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity, so a different application context gets a fresh runner bound to
        // it.
        if (instance == null || instance.context != app) {
            instance = new FfmpegRunner(app);
        }
        return instance;
    }

    /**
     * Copies the bundled binary into the files dir the first time and makes it executable. Throws
     * when the app holds no binary at all; the listener hears of a copy that failed.
     */
    public void loadBinary(FfmpegLoadListener listener) throws EditorFailure {
        try {
            // list("") names the files at the root of the assets, so a missing binary is caught
            // before any copy is tried.
            if (!Arrays.asList(context.getAssets().list("")).contains(FfmpegBinary.ASSET_NAME)) {
                throw new EditorFailure("No ffmpeg binary for this device");
            }
        } catch (IOException e) {
            // A failure to list the assets is turned into EditorFailure, carrying only the
            // message.
            throw new EditorFailure(e.getMessage());
        }
        File binary = new File(FfmpegBinary.getFfmpegPath(context));
        // The copy is made only when no file is there yet; an existing file is reused as it is.
        if (!binary.exists()) {
            try (InputStream in = context.getAssets().open(FfmpegBinary.ASSET_NAME);
                 OutputStream out = new FileOutputStream(binary)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // The partly written file is removed, so the next call copies again instead of
                // finding a file that already exists.
                binary.delete();
                listener.onFailure();
                return;
            }
        }
        // Calls setExecutable only when the file is not already executable; if that also fails,
        // the listener is told and nothing is thrown.
        if (!binary.canExecute() && !binary.setExecutable(true)) {
            listener.onFailure();
        }
    }

    /**
     * Starts ffmpeg with the given arguments, or throws while an earlier command still runs.
     */
    public synchronized void execute(String[] args, final FfmpegCallback callback) throws EditorException {
        // The check and the set happen under the same lock, so two callers can't both start a run.
        if (running) {
            throw new EditorException("ffmpeg is already running");
        }
        running = true;
        final List<String> command = new ArrayList<>();
        // The binary path is the first word and the arguments follow unchanged; no shell is
        // involved, so the arguments need no quoting.
        command.add(FfmpegBinary.getFfmpegPath(context));
        command.addAll(Arrays.asList(args));
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                final StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    // stderr is merged into stdout, so ffmpeg's log lines reach onProgress, and
                    // one reader drains both streams.
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // Closed at once so ffmpeg gets end of input on stdin instead of a pipe that
                    // stays open.
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String message = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(message);
                            }
                        });
                    }
                    // Called only after the output has been read to its end, so the process is not
                    // left blocked on a full pipe.
                    exitCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    // A start failure or an interruption appends the exception's text, and the
                    // exit code of -1 sends it to onFailure.
                    output.append(e);
                    exitCode = -1;
                }
                final boolean success = exitCode == 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (FfmpegRunner.this) {
                            // Cleared before onSuccess or onFailure runs, so a callback may start
                            // the next command at once.
                            running = false;
                        }
                        if (success) {
                            callback.onSuccess(output.toString());
                        } else {
                            callback.onFailure(output.toString());
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }
}
