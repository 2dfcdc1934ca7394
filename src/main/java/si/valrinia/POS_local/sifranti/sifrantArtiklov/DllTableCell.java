/*
 * Table cell showing one Column value, with its colours and alignment styled by the Column type:
 * Header, Normal or Sum. It keeps the full value in its own field, which getText returns, and
 * keeps the unselected colours so that deselection can restore them. When first given a positive
 * width, it measures whether its text is wider than the cell and how many cell widths the text
 * spans. DllTable reads these results to widen the cell into empty neighbours.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;

public class DllTableCell extends AppCompatTextView {


    //region Constants
    static final String TEXTVIEW_HORIZONTAL_ALIGNMENT_CENTER = "center";
    static final String TEXTVIEW_HORIZONTAL_ALIGNMENT_LEFT = "left";
    static final String TEXTVIEW_HORIZONTAL_ALIGNMENT_RIGHT = "right";

    static final String TEXTVIEW_TYPE_HEADER = "Header";
    static final String TEXTVIEW_TYPE_NORMAL = "Normal";
    static final String TEXTVIEW_TYPE_SUM = "Sum";
    //endregion
    private final String unselectedForegroundColor, unselectedBackgroundColor;
    /**
     * Set by the measurement in onSizeChanged; stays false for a cell that was never sized above
     * 0.
     */
    private boolean textOverflows;
    /**
     * Once true, later size changes no longer measure again, so the first overflow result stands.
     */
    private boolean overflowedOnce;
    private boolean overflowHandled;
    /**
     * How many whole cell widths fit in the text width, from integer division in getTextOverflow.
     */
    private int numberOfCellsToOverflow;
    private String text;
    private String type;

    /**
     * True when the type is Normal or missing; DllTableRowRenderer treats a row as selectable only
     * when every cell has this set.
     */
    boolean isNormalCell = false;
    private Context context;

    public DllTableCell(Context context, Column column) {
        super(context);
        this.context = context;

        overflowedOnce = false;
        overflowHandled = false;

        this.text = column.value;
        setText(column.value);

        this.unselectedForegroundColor = column.foregroundColor;
        this.unselectedBackgroundColor = column.backgroundColor;
        this.type = column.type;
        // The size is in scaled pixels; getTextOverflow later reads the resulting pixel size
        // through getTextSize.
        setTextSize(18);

        setTextviewHorizontalAlignment(column.horizontalAlignment);
        setTextviewForegroundColor(column.foregroundColor);
        setTextviewBackgroundColor(column.backgroundColor);

        setPadding(5, 5, 5, 5);
    }

    private void setTextviewHorizontalAlignment(String horizontalAlignment) {
        if (horizontalAlignment == null || horizontalAlignment.equals("")) {
            return;
        }

        switch (horizontalAlignment) {
            case TEXTVIEW_HORIZONTAL_ALIGNMENT_LEFT:
                setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                break;
            case TEXTVIEW_HORIZONTAL_ALIGNMENT_CENTER:
                setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                break;
            case TEXTVIEW_HORIZONTAL_ALIGNMENT_RIGHT:
                setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                break;
        }
    }

    private void setTextviewForegroundColor(String foregroundColor) {

        // A missing type becomes Normal here. This must run before the background setter, which
        // switches on type and would throw on null.
        if (type == null) {
            type = TEXTVIEW_TYPE_NORMAL;
        }

        switch (type) {
            case TEXTVIEW_TYPE_NORMAL:

                if (!isNormalCell) {
                    isNormalCell = true;
                }

                // Normal and Sum cells need a foreground string that Color.parseColor accepts,
                // such as "#000000".
                setTextColor(Color.parseColor(foregroundColor));
                break;
            case TEXTVIEW_TYPE_HEADER:
                // Header text is white whatever colour the Column gives.
                setTextColor(Color.WHITE);
                break;
            case TEXTVIEW_TYPE_SUM:
                setTextColor(Color.parseColor(foregroundColor));
                break;
        }
    }

    private void setTextviewBackgroundColor(String backgroundColor) {
        // With a null or empty background nothing is set, so a deselected cell keeps the null
        // background that changeSelected gave it.
        if (backgroundColor == null || backgroundColor.equals("")) return;

        GradientDrawable border = new GradientDrawable();
        switch (type) {
            case TEXTVIEW_TYPE_NORMAL:

                if (!isNormalCell) {
                    isNormalCell = true;
                }

                border.setColor(Color.parseColor(backgroundColor));
                break;
            case TEXTVIEW_TYPE_HEADER:
                border.setColor(ContextCompat.getColor(context, R.color.w8_skyblue_light));
                break;
            case TEXTVIEW_TYPE_SUM:
                // Sum cells use a fixed fill and ignore the Column's background colour.
                border.setColor(Color.parseColor("#E3F2FD"));
                break;
        }
        setBackground(border);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Measuring stops after the first overflow and is skipped for cells DllTable has already
        // resized, so the width changes made during merging do not reset the results.
        if (!overflowedOnce && !getOverflowHandled()) {
            if (w > 0) {
                //Skips cells whose width has been set to 0 because they were shrunk (when moving text
                //between dlltablecells). Without this they always overflow and break the logic

                if (textOverflows = getTextOverflow(w)) {
                    overflowedOnce = true;
                }
            }
        }
    }

    /**
     *
     * @param viewWidth
     * @return true if the text overflows the given cell width
     */
    private boolean getTextOverflow(int viewWidth) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getTextSize());
        textPaint.setTextScaleX(getTextScaleX());
        Rect bounds = new Rect();

        // Measures the stored full value rather than the possibly ellipsized displayed text, using
        // this cell's text size and scale.
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int textWidth = bounds.right - bounds.left;


        // Example: text 350 wide in a 100-wide cell gives 3 and returns true; text 80 wide gives 0
        // and false. Text exactly 100 wide gives 1 but returns false.
        this.numberOfCellsToOverflow = textWidth / viewWidth; //int division

        return textWidth > viewWidth;
    }

    public boolean isTextOverflows() {
        return textOverflows;
    }

    public int getNumberOfCellsToOverflow() {
        return numberOfCellsToOverflow;
    }

    public void setOverflowHandled(boolean overflowHandled) {
        this.overflowHandled = overflowHandled;
    }

    public boolean getOverflowHandled() {
        return this.overflowHandled;
    }

    public void changeSelected(boolean selected)
    {
        // Header cells are never restyled by selection or deselection.
        if (!type.equals(TEXTVIEW_TYPE_HEADER)) {
            if (selected) {
                // setBackgroundColor replaces the GradientDrawable background with a plain colour.
                setBackgroundColor(ContextCompat.getColor(context, R.color.verylightred));
            } else {
                // Deselecting drops the selection background, then reapplies the stored colours
                // through the same setters used at construction.
                setBackground(null);
                setTextviewForegroundColor(unselectedForegroundColor);
                setTextviewBackgroundColor(unselectedBackgroundColor);
            }
        }
    }
    @Override
     public String getText() {
        // Returns the Column value rather than TextView's CharSequence, so DllTable's
        // empty-neighbour check compares against the stored value.
        return text;
    }
}
