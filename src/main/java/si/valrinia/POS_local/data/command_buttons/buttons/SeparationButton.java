/*
 * Labelled "LOČITEV", the button hands one fixed item code to the orders activity on each tap. It
 * shows no dialog and does not check the order state first.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class SeparationButton extends CommandButton {
    /**
     * This constructor sets no label, colour or click listener.
     */
    public SeparationButton(Context context) {
        super(context);
    }

    public SeparationButton(Context context, OrdersActivity aOrdersTab) {
        super(context);
        this.setText("LOČITEV");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_green_dark));
        this.setOnClickListener(separationOnClickListener(aOrdersTab));
    }

    private View.OnClickListener separationOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the item with code "-11111" to the order list
                aOrdersTab.onAddItemToOrderList("-11111");
            }
        };
    }

}
