/*
 * Builds a BubbleSeekBar 600 px wide inside a FrameLayout and records each listener call as a
 * string in heard. The speed scale has marks 1 to 6 and the compress scale marks every twenty up
 * to 100. setProgress settles on the nearest mark, and values past either end take the end mark. A
 * drag reports changed values as the finger moves, then the lift, then the settled value as the
 * last call.
 */
package in.elnevan.myeditor.bubbleseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import in.elnevan.myeditor.Gestures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The slider's two scales, and settling on the nearest mark. */
@RunWith(RobolectricTestRunner.class)
public class BubbleSeekBarTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void speedScaleHasMarksOneToSixAndSettlesOnTheNearest() {
        BubbleSeekBar bar = bar(false);
        // 4.75 is nearer 5 than 4, and 3.4 nearer 3. 0.2 and 9 lie outside the scale and take the
        // end marks 1 and 6.
        bar.setProgress(4.75f);
        assertEquals(5, bar.getProgress());
        bar.setProgress(3.4f);
        assertEquals(3, bar.getProgress());
        bar.setProgress(0.2f);
        assertEquals(1, bar.getProgress());
        bar.setProgress(9f);
        assertEquals(6, bar.getProgress());

        // From near 6 down to about 2.2 of the 1..6 track.
        Gestures.drag(bar, bar.getWidth() * 0.9f, bar.getWidth() * 1.2f / 5);
        // About 2.2 settles on 2. On the way down the value passed 4, which was heard as a changed
        // call.
        assertEquals(2, bar.getProgress());
        assertTrue(heard.contains("changed 4"));
        // The last two calls are the lift at 2 and the final value with its float, 2.0.
        assertEquals("up 2", heard.get(heard.size() - 2));
        assertEquals("finally 2 2.0", heard.get(heard.size() - 1));
    }

    @Test
    public void compressScaleHasMarksEveryTwentyAndSettlesOnTheNearest() {
        BubbleSeekBar bar = bar(true);
        assertEquals(20, bar.getProgress());
        // 31 is nearer 40 than 20, and 69 nearer 60; 150 takes the top mark, 100.
        bar.setProgress(31f);
        assertEquals(40, bar.getProgress());
        bar.setProgress(69f);
        assertEquals(60, bar.getProgress());
        bar.setProgress(150f);
        assertEquals(100, bar.getProgress());

        // Lifted at about 47: the value follows the finger, then settles on 40.
        Gestures.drag(bar, bar.getWidth() * 0.9f, bar.getWidth() * 0.47f);
        // Third call from the end is the lift, "up " plus the raw value between 40 and 50. The
        // snap to 40 follows as a changed call, then the final one.
        String up = heard.get(heard.size() - 3);
        int lifted = Integer.parseInt(up.substring(3));
        assertTrue(up, lifted > 40 && lifted < 50);
        assertEquals("changed 40", heard.get(heard.size() - 2));
        assertEquals("finally 40 40.0", heard.get(heard.size() - 1));
        assertEquals(40, bar.getProgress());
    }

    private BubbleSeekBar bar(boolean compress) {
        BubbleSeekBar bar = new BubbleSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.setCompressMode(compress);
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(bar);
        // Exactly 600 px wide, with height left to the bar, then laid out at that size so getWidth
        // has a value for the drags.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        bar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                heard.add("changed " + progress);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                heard.add("up " + progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                heard.add("finally " + progress + " " + progressFloat);
            }
        });
        return bar;
    }

}
