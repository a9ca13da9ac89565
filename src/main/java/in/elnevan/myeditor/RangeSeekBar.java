/*
 * Stores the range limits, the start values and the two selected values as floats and maps them
 * linearly onto a horizontal track inset by the thumb radius at each end. The setters only record
 * values; apply copies the start values into the selected values and redraws. onTouchEvent picks a
 * thumb on the down event, and moveThumb converts each finger x back into a value, clamps it
 * against the limits and the other thumb, redraws and reports both selected values.
 */
package in.elnevan.myeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs over a range of values, for choosing the start and end of a part of a clip.
 * Dragging a thumb moves that end of the range, never past the other thumb, and tells the listener
 * both values.
 */
public class RangeSeekBar extends View {

    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    /**
     * Also insets both ends of the track, so a thumb drawn at either limit still fits inside the
     * padding.
     */
    private final float thumbRadius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    private float selectedMinValue = 0f;
    private float selectedMaxValue = 100f;
    /**
     * Set on ACTION_DOWN and cleared on up or cancel; moveThumb ignores events while it is
     * NO_THUMB.
     */
    private int pressedThumb = NO_THUMB;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.parseColor("#FF4081"));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.parseColor("#3F51B5"));
    }

    /**
     * Takes effect on screen only after apply; setMaxValue should leave a span above minValue,
     * since every mapping divides by that span.
     */
    public RangeSeekBar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public RangeSeekBar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public RangeSeekBar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public RangeSeekBar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /**
     * Places the thumbs at the start values.
     */
    public void apply() {
        // The listener is not told about these values; it hears only of drag changes.
        selectedMinValue = minStartValue;
        selectedMaxValue = maxStartValue;
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one thumb diameter plus vertical padding; width is left to the parent.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, y, thumbRadius, thumbPaint);
    }

    /**
     * A touch takes the nearer thumb (of two that lie together, the one that can still move towards
     * the touch) and moves it with the finger until the finger is lifted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - valueToX(selectedMinValue));
                float toMax = Math.abs(x - valueToX(selectedMaxValue));
                if (toMin != toMax) {
                    pressedThumb = toMin < toMax ? MIN_THUMB : MAX_THUMB;
                } else {
                    // A tie means both thumbs are at one spot. Example with range 0 to 100 and
                    // both thumbs at 100: a touch on the right gives MIN_THUMB, because max cannot
                    // grow, so the min thumb can be dragged left. With both thumbs at 0, a touch
                    // on the right gives MAX_THUMB.
                    pressedThumb = x >= valueToX(selectedMaxValue) && selectedMaxValue < maxValue ? MAX_THUMB : MIN_THUMB;
                }
                // Moving at once makes a tap jump the chosen thumb to the touch point.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(x);
                pressedThumb = NO_THUMB;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        if (pressedThumb == NO_THUMB) {
            return;
        }
        // The inverse of valueToX. Example: track from x 20 to 220 over 0 to 60, x = 120 gives 30.
        // x off the track yields values beyond the limits, which are clamped next.
        float value = minValue + (x - trackLeft()) / (trackRight() - trackLeft()) * (maxValue - minValue);
        if (pressedThumb == MIN_THUMB) {
            // The min thumb stays between minValue and the max thumb, so the thumbs can meet but
            // never cross.
            selectedMinValue = Math.max(minValue, Math.min(value, selectedMaxValue));
        } else {
            selectedMaxValue = Math.min(maxValue, Math.max(value, selectedMinValue));
        }
        invalidate();
        if (listener != null) {
            listener.valueChanged(selectedMinValue, selectedMaxValue);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        return trackLeft() + (value - minValue) / (maxValue - minValue) * (trackRight() - trackLeft());
    }
}
