package in.elnevan.myeditor;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.elnevan.myeditor.audio.soundfile.SoundFile;

import java.io.File;
import java.io.IOException;

/**
 * Lets the user keep a part of the song in the "music" extra: a range bar over its length in
 * seconds and a save button. Saving writes the part's whole MP3 frames into
 * VideoJoinSpilter/.temp/ and returns that file's path in "finalpath"; a song that is no MP3
 * comes back without "finalpath".
 */
public class AudioCut extends AppCompatActivity {

    private String songPath;
    private float startSeconds;
    private float endSeconds;
    private TextView textMin;
    private TextView textMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_cut);
        RangeSeekBar rangeSeekBar = findViewById(R.id.rangeSeekbar);
        textMin = findViewById(R.id.textMin);
        textMax = findViewById(R.id.textMax);
        Button saveButton = findViewById(R.id.btSave);

        songPath = getIntent().getStringExtra("music");
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(songPath);
            player.prepare();
            endSeconds = player.getDuration() / 1000f;
            player.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        rangeSeekBar.setMinValue(0f).setMaxValue(endSeconds).setMinStartValue(0f).setMaxStartValue(endSeconds).apply();
        textMin.setText(formatTime((int) startSeconds));
        textMax.setText(formatTime((int) endSeconds));
        rangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekBarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                startSeconds = minValue.floatValue();
                endSeconds = maxValue.floatValue();
                textMin.setText(formatTime((int) startSeconds));
                textMax.setText(formatTime((int) endSeconds));
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectedPart();
            }
        });
    }

    /**
     * Writes the chosen part next to the callers' work files and hands its path back. A song that
     * SoundFile cannot read is handed back without a path.
     */
    private void saveSelectedPart() {
        Intent result = new Intent();
        try {
            SoundFile soundFile = SoundFile.create(songPath, new SoundFile.ProgressListener() {
                @Override
                public boolean reportProgress(double fractionComplete) {
                    return true;
                }
            });
            File folder;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                folder = Environment.getExternalStorageDirectory();
            } else {
                folder = getFilesDir();
            }
            File tempDir = new File(folder, "VideoJoinSpilter/.temp");
            tempDir.mkdirs();
            File outFile = new File(tempDir, "cut_song.mp3");
            int startFrame = toFrame(soundFile, startSeconds);
            int endFrame = toFrame(soundFile, endSeconds);
            soundFile.writeFile(outFile, startFrame, endFrame - startFrame);
            result.putExtra("finalpath", outFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, result);
        finish();
    }

    // The frame that starts nearest to the given second.
    private int toFrame(SoundFile soundFile, float seconds) {
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5);
    }

    // "mm:ss", with the hours in front when there are any.
    private String formatTime(int seconds) {
        int hr = seconds / 3600;
        int min = seconds / 60 % 60;
        int sec = seconds % 60;
        return hr > 0 ? String.format("%d:%02d:%02d", hr, min, sec) : String.format("%02d:%02d", min, sec);
    }
}
