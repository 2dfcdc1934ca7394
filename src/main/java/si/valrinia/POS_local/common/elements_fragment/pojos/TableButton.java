/*
 * Draws one Table as a rounded, bordered Button placed in a tagged FrameLayout inside this
 * LinearLayout. The constructor sizes the text from the height, applies the Table's name and
 * colors over fixed defaults, and keeps the frame so overlays can be added through
 * getOverlayLayout. The listener and color setters act on the inner Button and its one
 * GradientDrawable, changing the fill and stroke in place.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

public class TableButton extends LinearLayout {
    private int backgroundColor, borderColor, textColor;
    Table table;
    Button cmdbtn;
    GradientDrawable shape;

    public TableButton(Context context, Table table, int height, int marginDp, int fontSizeProc){
        super(context);
        String defaultBackground = "#FFFFFF";
        String defaultBorder = "#D1D7FA";
        String defaultFontColor = "#13182F";
        // setMargins takes pixels, so marginDp is used as a pixel count: 8 gives 8 left, 0 top, 8
        // right and 16 bottom.
        int[] margins = new int[]{marginDp, 0, marginDp, marginDp * 2};


        // The text size is a percentage of the height in pixels, computed in double to avoid
        // integer division: a height of 120 with fontSizeProc 15 gives 18 px.
        int scaledFontSize = (int) (height * (fontSizeProc / 100.0));
        this.table   = table;

        // Width 0 with weight 1 lets a horizontal parent split the row evenly among weight-1
        // buttons.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);

        this.cmdbtn = new Button(this.getContext());
        this.cmdbtn.setPadding(0,0,0,0);
        this.cmdbtn.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.cmdbtn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        this.shape = new GradientDrawable();
        this.shape.setCornerRadius(10f);
        this.cmdbtn.setBackground(this.shape);

        // A null state list animator removes the Button's default elevation animation when
        // pressed.
        this.cmdbtn.setStateListAnimator(null);

        this.setLayoutParams(layoutParams);
        this.cmdbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledFontSize);
        // Up to two lines, with wrapping on and no ellipsis, so a long name breaks onto a second
        // line and anything beyond that is cut without an ellipsis.
        this.cmdbtn.setMaxLines(2);
        this.cmdbtn.setAllCaps(false);
        this.cmdbtn.setSingleLine(false);
        this.cmdbtn.setEllipsize(null);
        this.cmdbtn.setLineSpacing(1, 1.2f);

        Typeface tf = Typeface.create("inter", Typeface.BOLD);

        this.cmdbtn.setTypeface(tf, Typeface.BOLD);

        // Each Table color replaces its default only when non-null, and the text is set only when
        // the name is non-null.
        if (this.table.getBackgroundColor() != null) defaultBackground = this.table.getBackgroundColor();

        if (this.table.getName() != null){
            this.cmdbtn.setText(this.table.getName());
        }

        if (this.table.getForegroundColor() != null) defaultFontColor = this.table.getForegroundColor();

        // Frame around the button so overlays can be placed on top of it
        FrameLayout overlayPlaceholder = new FrameLayout(getContext());
        overlayPlaceholder.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        overlayPlaceholder.addView(this.cmdbtn);
        overlayPlaceholder.setTag("overlayPlaceholder");
        this.addView(overlayPlaceholder);

        // The shape already exists here; each setter mutates that same drawable. The table's own
        // colors, where set, replace the defaults. Color.parseColor throws
        // IllegalArgumentException on an invalid hex string.
        this.setBorderColorHex(defaultBorder);
        this.setBackgroundColorHex(defaultBackground);
        this.setTextColorHex(defaultFontColor);

    }


    /**
     * The listener goes to the inner Button, which fills this layout, and not to the LinearLayout
     * itself.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.cmdbtn.setOnClickListener(listener);
    }

    public void setOnTouchListener(OnTouchListener listener) {
        this.cmdbtn.setOnTouchListener(listener);
    }

    /**
     * Unlike View.setBackgroundColor, this recolors the shared GradientDrawable, so the rounded
     * corners and the border stay.
     */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.shape.setColor(color);
        this.cmdbtn.setBackground(shape);
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColorHex(String colorHex){
        this.backgroundColor = Color.parseColor(colorHex);
        this.shape.setColor(this.backgroundColor);
        this.cmdbtn.setBackground(shape);
    }


    public void setTextColor(int color) {
        this.textColor = color;
        this.cmdbtn.setTextColor(color);
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColorHex(String colorHex){
        this.textColor = Color.parseColor(colorHex);
        this.cmdbtn.setTextColor(this.textColor);
    }

    public void setText(String text) {
        this.cmdbtn.setText(text);
    }

    /**
     * The stroke is 1 pixel wide; only its color changes and the fill stays.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        this.shape.setStroke(1, color);
        this.cmdbtn.setBackground(shape);
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColorHex(String colorHex){
        this.borderColor = Color.parseColor(colorHex);
        this.shape.setStroke(1, this.borderColor);
        this.cmdbtn.setBackground(this.shape);
    }

    /**
     * Returns the frame made in the constructor, found through its tag.
     */
    public FrameLayout getOverlayLayout(){
        return (FrameLayout) this.findViewWithTag("overlayPlaceholder");
    }

    //lets you store table as an object here to get it onclick
    public void setTable(Table table) {
        this.table = table;
    }

    public Table getTable() {
        return this.table;
    }

}
