/*
 * Builds a white, bordered horizontal bar in two steps: the fluent setters build a left column and
 * a right column, then createView adds a spacer, the left column, the right column and another
 * spacer. The right column is either two stacked texts or a single button whose callback runs on
 * click. createView adds whatever leftLayout and rightLayout hold at that moment, so one left
 * setter and one right setter should come before it. The bar's own height comes from the weight
 * given at construction, applied when the bar sets up its background and padding.
 */
package si.valrinia.POS_local.orders_full.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.concurrent.Callable;

import si.valrinia.POS_local.GGlobals;

public class HorizontalStatusBar extends LinearLayout {

    public HorizontalStatusBar(Context context, float weight) {
        super(context);
        // weight is assigned before setOwnShape because setOwnShape reads it for the bar's layout
        // params; in the reverse order the bar would get weight 0.
        this.weight = weight;
        setOrientation(HORIZONTAL);
        setOwnShape();
    }
    /**
     * Vertical share of the parent: setOwnShape gives the bar a height of 0 plus this weight.
     */
    private float weight;
    public HorizontalStatusBar setLeftViewDefault(String top, String bottom, boolean vagueAbove){
        leftLayout = createLeftLayout(40, top, bottom, Gravity.START, vagueAbove);
        return this;
    }
    /**
     * Each setter replaces the column it builds, so only the last left call and the last right
     * call take effect.
     */
    LinearLayout leftLayout, rightLayout;

    public HorizontalStatusBar setRightViewDefault(String top, String bottom){
        rightLayout = CreateRightLayout(40, top, bottom, Gravity.END);
        return this;
    }

    public HorizontalStatusBar setRightViewButton(String text, Callable<Integer> onClick){
        rightLayout = createRightLayoutButton(40, text, onClick );
        return this;
    }

    public HorizontalStatusBar createView(){
        // Weights are 5 + 40 + 40 + 5 = 90, so each column gets about 44% of the width and each
        // spacer about 5.6%.
        addView(empty(5));
        addView(leftLayout);
        addView(rightLayout);
        addView(empty(5));
        return this;
    }

    private LinearLayout createLeftLayout(int weight, String topText, String bottomText, int gravity, boolean vagueAbove) {
        LinearLayout innerLayout = createInnerLayout(weight);


        TextView firstView = new TextView(getContext());
        firstView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        firstView.setTextColor(Color.parseColor("#13182F"));
        firstView.setGravity(gravity);
        firstView.setPadding(spToPx(3), 0, 0, spToPx(3));

        TextView secondView = new TextView(getContext());
        secondView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        secondView.setTextColor(Color.parseColor("#8A8FA8"));
        secondView.setGravity(gravity);
        secondView.setPadding(spToPx(3), spToPx(1), 0, 0);


        // topText always ends up on top; the flag only swaps styles. When it is false, the top
        // line is dark 16 sp and the bottom line is grey 14 sp. When it is true, the grey 14 sp
        // view shows topText on top and the dark 16 sp view shows bottomText below, each view
        // keeping its own padding.
        if (!vagueAbove) {
            firstView.setText(topText);
            secondView.setText(bottomText);
            innerLayout.addView(firstView);
            innerLayout.addView(secondView);
        } else {
            firstView.setText(bottomText);
            secondView.setText(topText);
            innerLayout.addView(secondView);
            innerLayout.addView(firstView);
        }
        return innerLayout;
    }


    /**
     * Puts the top text above a tinted chip of bottom text; inside the horizontal container the
     * weight-20 empty spacer takes the leftover width, which pushes the chip to the end.
     */
    private LinearLayout CreateRightLayout(int weight, String topText, String bottomText, int gravity) {
        LinearLayout innerLayout = createInnerLayout(weight);

        TextView topTextView = new TextView(getContext());
        topTextView.setText(topText);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        topTextView.setTextColor(Color.parseColor("#060E3A"));
        topTextView.setGravity(gravity);
        topTextView.setPadding(spToPx(3), 0, 0, spToPx(3));

        TextView bottomTextView = new TextView(getContext());
        bottomTextView.setText(bottomText);
        bottomTextView.setTypeface(Typeface.create("inter", Typeface.NORMAL));
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bottomTextView.setTextColor(Color.parseColor("#10279E"));
        bottomTextView.setBackgroundColor(Color.parseColor("#E8EBFC"));
        bottomTextView.setGravity(gravity);
        bottomTextView.setPadding(spToPx(2), spToPx(2), spToPx(2), spToPx(2));

        LinearLayout bottomContainer = new LinearLayout(getContext());
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setGravity(Gravity.END);
        bottomContainer.addView(empty(20));
        bottomContainer.addView(bottomTextView);
        innerLayout.addView(topTextView);
        innerLayout.addView(bottomContainer);

        return innerLayout;
    }

    /**
     * Unlike the text columns, this column is horizontal and places the button at the end, centred
     * vertically; the 200 x 80 size is in raw pixels and is not scaled by spToPx.
     */
    private LinearLayout createRightLayoutButton(int weight, String text, Callable<Integer> callback) {
        LinearLayout innerLayout = new LinearLayout(getContext());
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        innerLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);

        Button btn = new Button(getContext());
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(200,80 );
        params.setMargins(0,0,0,0);
        btn.setLayoutParams(params);

        btn.setText(text);
        btn.setTextColor(Color.RED);
        btn.setBackground(GGlobals.getWhitebuttonDrawable());
        btn.setGravity(Gravity.CENTER_VERTICAL);
        btn.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        btn.setStateListAnimator(null);
        btn.setPadding(0,0,0,0);
        btn.setLayerType(LAYER_TYPE_SOFTWARE, null);
        btn.setMaxLines(2);
        btn.setAllCaps(false);
        btn.setSingleLine(false);
        // The button allows up to two lines without ellipsis and keeps the text case as given.
        btn.setEllipsize(null);
        // Exceptions from the callback are logged and its result is ignored.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) { try {callback.call();} catch (Exception e) {Log.e("HorizontalStatusBar", "Button action failed", e);}}
        });
        innerLayout.addView(btn);
        return innerLayout;
    }

    /**
     * Zero base width with the given weight lets columns share the bar's width by weight alone;
     * children stack vertically and centre vertically.
     */
    private LinearLayout createInnerLayout(int weight) {
        LinearLayout innerLayout = new LinearLayout(getContext());
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        innerLayout.setGravity(Gravity.CENTER_VERTICAL);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        return innerLayout;
    }

    /**
     * The cast truncates instead of rounding: 3 sp at scaledDensity 2.625 is 7.875, which becomes
     * 7 px.
     */
    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Returns a weight-sized cell of zero base width holding a white filler, used as spacing in
     * both the bar and the right column.
     */
    private LinearLayout empty(int weight) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));

        TextView filler = new TextView(getContext());
        filler.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        filler.setBackgroundColor(Color.WHITE);

        ll.addView(filler);
        return ll;
    }
    /**
     * The stroked white drawable replaces the plain white colour set first; the 10 px padding is
     * raw pixels on all four sides.
     */
    private void setOwnShape(){
        setBackgroundColor(Color.WHITE);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(0);
        shape.setColor(Color.WHITE);
        shape.setStroke(1, Color.parseColor("#D1D7FA"));
        setBackground(shape);
        setPadding(10, 10, 10, 10);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, weight));
    }
}
