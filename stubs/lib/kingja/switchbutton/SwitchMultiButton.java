/*
 * Stand-in for the SwitchMultiButton widget of the kingja switchbutton library, which no package
 * registry serves: a row of tabs, one selected; a tap on tab i selects it and calls onSwitch(i, text).
 */
package lib.kingja.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each setText call replaces all tabs with equal-width TextViews and reapplies the stored
 * selection index; setSelectedTab only stores the index and restyles the children, so the listener
 * fires on taps alone, after the selection changes.
 */
public class SwitchMultiButton extends LinearLayout {

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    private int selectedTab;
    private OnSwitchListener onSwitchListener;

    public SwitchMultiButton(Context context) {
        this(context, null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SwitchMultiButton setText(String... tabTexts) {
        removeAllViews();
        for (int i = 0; i < tabTexts.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 16, 24, 16);
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tab.setOnClickListener(v -> {
                setSelectedTab(position);
                if (onSwitchListener != null) onSwitchListener.onSwitch(position, tab.getText().toString());
            });
            addView(tab);
        }
        setSelectedTab(selectedTab);
        return this;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == selectedTab);
            tab.setBackgroundColor(i == selectedTab ? Color.parseColor("#1565C0") : Color.WHITE);
            tab.setTextColor(i == selectedTab ? Color.WHITE : Color.parseColor("#1565C0"));
        }
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }
}
