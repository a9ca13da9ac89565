package in.elnevan.myeditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Reads and touches a screen as a user does: its list's rows, its sliders. */
public final class Gestures {

    private Gestures() {
    }

    /** Scrolls the row into view and returns it once laid out (the list laid out at once, not on a frame). */
    static View show(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The file name a video row shows, or null for a row that shows none (an ad slot). */
    static String name(RecyclerView list, int position) {
        TextView name = show(list, position).findViewById(R.id.vname);
        return name == null ? null : name.getText().toString();
    }

    /** The file names that the rows show, top to bottom; null for a row that shows none. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            names.add(name(list, row));
        }
        return names;
    }

    /** A finger's tap (down, then up) on the middle of the row, given to the list. */
    static void tap(RecyclerView list, int position) {
        View row = show(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down at x, moved and lifted at toX, halfway up the view. */
    public static void drag(View view, float x, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (x + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
