/*
 * Builds a white, thin-bordered footer row of four icon buttons set between two white spacers,
 * with one icon tinted as selected. A click retints every icon so that only the clicked one
 * carries the highlight colour, then passes its index to the listener given at construction. The
 * imageButtons array holds the buttons in the icon order, so the array index, the click index and
 * the listener index always agree. createFooterButton and the two column helpers build
 * icon-and-label cells instead, using the same highlight colour.
 */
package si.valrinia.POS_local.orders_full.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import si.valrinia.POS_local.R;

public class FourButtonsLayout extends LinearLayout {
    private OnFourButtonsClickListener mListener;
    /**
     * listener must not be null, since onButtonClicked calls it without a check; initialSelection
     * must be 0 to 3.
     */
    public FourButtonsLayout(Context context, OnFourButtonsClickListener listener, int initialSelection) throws Exception {
        super(context);
        this.mListener = listener;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // setOwnShape first sets a plain white colour and then replaces it with a white drawable
        // that has a one-pixel light border.
        setOwnShape();

        // Spacers take weight 20 and each button cell takes 80, so the total is 360: each button
        // gets about 22% of the width and each spacer about 5.6%.
        LinearLayout empty = new LinearLayout(getContext());
        empty(empty);
        addView(empty);
        int[] icons = new int[]{R.drawable.grid, R.drawable.folder, R.drawable.cafe, R.drawable.vector};
        imageButtons = new ImageButton[icons.length];
        // Each lambda captures its own i, so each button reports the index it was created with.
        for (int i = 0; i < 4; i++) {
            LinearLayout navigationLayout = new LinearLayout(getContext());
            imageButtons[i] = iconButton(navigationLayout, icons[i], i);
            addView(navigationLayout);
        }

        // The range check runs only after the four buttons are built, but before any index into
        // imageButtons, so a bad value throws instead of reading outside the array.
        if (initialSelection < 0 || initialSelection > 3) {
            throw new Exception("Initial selection should index into buttons on this component");
        }
        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // drawables loaded from the same resource; only VectorDrawable icons are tinted, other
        // drawable types keep their colours.
        Drawable drw = imageButtons[initialSelection].getDrawable().mutate();
        if (drw instanceof VectorDrawable) {
            drw.setColorFilter(Color.parseColor("#10279E"), PorterDuff.Mode.SRC_IN);
            imageButtons[initialSelection].setImageDrawable(drw);
        }

        LinearLayout empty1 = new LinearLayout(getContext());
        empty(empty1);
        addView(empty1);
    }

    ImageButton imageButtons[];

    public interface OnFourButtonsClickListener {
        void onFooterButtonClick(int index);
    }

    /**
     * Clicking the selected button again still retints all icons and still calls the listener.
     */
    private void onButtonClicked(int index) {
        for (int i = 0; i < imageButtons.length; i++) {
            Drawable drw = imageButtons[i].getDrawable().mutate();
            if (drw instanceof VectorDrawable) {
                if (i == index) {
                    drw.setColorFilter(Color.parseColor("#10279E"), PorterDuff.Mode.SRC_IN);
                } else {
                    drw.setColorFilter(Color.parseColor("#8A8FA8"), PorterDuff.Mode.SRC_IN);
                }
                imageButtons[i].setImageDrawable(drw);
            }
        }
        mListener.onFooterButtonClick(index);
    }

    private void setOwnShape() {
        setBackgroundColor(Color.WHITE);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(0);
        shape.setColor(Color.WHITE);
        shape.setStroke(1, Color.parseColor("#D1D7FA"));
        setBackground(shape);
    }

    /**
     * Fills a weight-20 cell of zero base width with a white TextView, so the cell only takes
     * space and shows no content.
     */
    private void empty(LinearLayout navigationLayout) {
        navigationLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 20));
        navigationLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView filler = new TextView(getContext());
        filler.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        filler.setBackgroundColor(Color.WHITE);
        navigationLayout.addView(filler);
    }

    /**
     * A zero base width with weight 80 lets the row split its width by weight alone.
     */
    private ImageButton iconButton(LinearLayout navigationLayout, int resource, int index) {
        navigationLayout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 80));
        navigationLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageButton.setBackgroundColor(Color.WHITE);
        imageButton.setImageResource(resource);
        imageButton.setOnClickListener(v -> onButtonClicked(index));

        navigationLayout.addView(imageButton);
        return imageButton;
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel: 20 sp at scaledDensity 2.625 is
     * 52.5, plus 0.5 gives 53.
     */
    private int spToPx(float sp) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Builds a weight-20 cell holding an icon and a text label via createFooterButton.
     */
    private void odprtaNarocila(LinearLayout odprtaNarocilaLayout) {
        odprtaNarocilaLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 20));
        odprtaNarocilaLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        odprtaNarocilaLayout.addView(createFooterButton(R.drawable.vector, "Odprta naročila"));
    }

    /**
     * Builds a weight-30 cell holding an icon and a text label via createFooterButton.
     */
    private void mizeLayout(LinearLayout mizeLayout) {
        mizeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 30));
        mizeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mizeLayout.addView(createFooterButton(R.drawable.grid, "Mize"));
    }

    /**
     * Lays out a 20 sp square icon followed by a bold 19 sp label in the highlight colour, both
     * centred vertically in one row.
     */
    LinearLayout createFooterButton(int imageResource, String text) {
        LinearLayout innerMize = new LinearLayout(getContext());
        innerMize.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        innerMize.setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(imageResource);
        icon.setLayoutParams(new LayoutParams(spToPx(20f), spToPx(20f)));
        TextView btn = new TextView(getContext());
        btn.setText(text);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        Typeface tf = Typeface.create("inter", Typeface.BOLD);
        btn.setTypeface(tf);
        btn.setTextColor(Color.parseColor("#10279E"));
        btn.setGravity(Gravity.CENTER);

        btn.setPadding(spToPx(3), 0, 0, 0);
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(Color.WHITE);
        defaultDrawable.setCornerRadius(4);
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(Color.WHITE);
        pressedDrawable.setCornerRadius(4);
        // The pressed entry is added before the empty state set because StateListDrawable picks
        // the first matching entry, and an empty set matches every state; both entries are white
        // with a 4 px corner.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        btn.setBackground(stateListDrawable);

        innerMize.addView(icon);
        innerMize.addView(btn);
        return innerMize;
    }
}
