package in.elnevan.myeditor;

/**
 * Told the two values of a RangeSeekBar whenever one of its thumbs is dragged.
 */
public interface OnRangeSeekBarChangeListener {

    void valueChanged(Number minValue, Number maxValue);
}
