/*
 * Sets the quantity of the selected order row. A tap opens a decimal-number dialog, and the
 * entered text is handed to the orders activity's onSetItemAmount. The button itself is the
 * dialog's listener, so it keeps the activity in a field for that callback.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.MySimplePositiveDialog;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class SetAmountButton extends CommandButton implements MySimplePositiveDialog.OnPositiveButtonClickListener {

    private final Context context;
    OrdersActivity aOrdersTab;

    public SetAmountButton(Context context, OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        this.setText("KOLIČINA");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_skyblue_light));
        this.setOnClickListener(createAmountOnClickListener(aOrdersTab));

        this.aOrdersTab = aOrdersTab;
    }

    private View.OnClickListener createAmountOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when a cursor exists and the selected index is above zero;
                // an index of 0 or lower does nothing.
                if (aOrdersTab.orderCursor != null && aOrdersTab.getSelectedOrderIndex() > 0) {
                    // The number class with the decimal flag lets the keyboard accept values like
                    // 1.5.
                    MySimplePositiveDialog dial = new MySimplePositiveDialog(getContext(), "Določi količino", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, SetAmountButton.this);
                    dial.show();
                }
            }
        };
    }

    @Override
    public void onClick(String value) {
        // The raw text is passed on as it is, with no parsing or check here.
        aOrdersTab.onSetItemAmount(value);
    }
}
