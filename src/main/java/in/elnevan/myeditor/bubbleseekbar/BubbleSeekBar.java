package in.elnevan.myeditor.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider that shows its value in a bubble over the thumb and settles on the nearest whole mark
 * when the finger lifts. Its default scale is the speed screen's, marks 1 to 6;
 * setCompressMode(true) switches it to the compress scale, 0 to 100 in steps of 20.
 */
public class BubbleSeekBar extends View {

    private float min;
    private float max;
    private float step;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;

    private final float density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.parseColor("#BDBDBD"));
        fillPaint.setColor(Color.parseColor("#3F51B5"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setCompressMode(false);
    }

    /**
     * true: the compress scale, 0 to 100 in steps of 20, starting on 20 (the lowest level the
     * compress screen accepts); false: the speed scale, 1 to 6 in steps of 1, starting on 1.
     */
    public void setCompressMode(boolean compress) {
        if (compress) {
            min = 0;
            max = 100;
            step = 20;
            progress = 20;
        } else {
            min = 1;
            max = 6;
            step = 1;
            progress = 1;
        }
        invalidate();
    }

    /**
     * Places the thumb on the mark nearest to the given value, e.g. 4.75 on the speed scale gives 5.
     */
    public void setProgress(float value) {
        progress = nearestMark(value);
        invalidate();
    }

    /** The value rounded to a whole number; once settled, the mark the thumb is on. */
    public int getProgress() {
        return Math.round(progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private float nearestMark(float value) {
        float clamped = Math.max(min, Math.min(max, value));
        return min + Math.round((clamped - min) / step) * step;
    }

    private float dp(float value) {
        return value * density;
    }

    private float trackLeft() {
        return getPaddingLeft() + dp(18);
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - dp(18);
    }

    private float thumbX() {
        return trackLeft() + (progress - min) / (max - min) * (trackRight() - trackLeft());
    }

    private float thumbY() {
        return getPaddingTop() + dp(36) + dp(12);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(200), widthMeasureSpec);
        int height = resolveSize((int) (getPaddingTop() + dp(60) + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = thumbY();
        float x = thumbX();
        canvas.drawRect(trackLeft(), y - dp(2), trackRight(), y + dp(2), trackPaint);
        canvas.drawRect(trackLeft(), y - dp(2), x, y + dp(2), fillPaint);
        for (float mark = min; mark <= max; mark += step) {
            float markX = trackLeft() + (mark - min) / (max - min) * (trackRight() - trackLeft());
            canvas.drawCircle(markX, y, dp(4), mark <= progress ? fillPaint : trackPaint);
        }
        canvas.drawCircle(x, y, dp(10), fillPaint);

        // The bubble: a circle above the thumb with the whole value in it.
        float bubbleY = getPaddingTop() + dp(18);
        canvas.drawCircle(x, bubbleY, dp(18), fillPaint);
        float baseline = bubbleY - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(String.valueOf(getProgress()), x, baseline, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    moveTo(event.getX());
                    if (listener != null) {
                        listener.getProgressOnActionUp(this, getProgress(), progress);
                    }
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    // Follows the finger; the listener hears of each change of the whole value.
    private void moveTo(float x) {
        float fraction = (x - trackLeft()) / (trackRight() - trackLeft());
        fraction = Math.max(0, Math.min(1, fraction));
        int before = getProgress();
        progress = min + fraction * (max - min);
        invalidate();
        if (listener != null && getProgress() != before) {
            listener.onProgressChanged(this, getProgress(), progress);
        }
    }

    // Moves the thumb onto the nearest mark once the finger has lifted.
    private void settle() {
        int before = getProgress();
        progress = nearestMark(progress);
        invalidate();
        if (listener != null) {
            if (getProgress() != before) {
                listener.onProgressChanged(this, getProgress(), progress);
            }
            listener.getProgressOnFinally(this, getProgress(), progress);
        }
    }

    /** Hears the slider's value while it moves, when the finger lifts and once it has settled. */
    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }
}
