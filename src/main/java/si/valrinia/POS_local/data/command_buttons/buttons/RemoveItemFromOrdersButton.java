/*
 * Builds a command button that removes the selected item from the orders, through
 * onRemoveItemFromOrders on the orders activity.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class RemoveItemFromOrdersButton extends CommandButton {
    public RemoveItemFromOrdersButton(final Context context, final OrdersActivity aOrdersTab) {
        super(context);

        this.setText("IZBRIŠI");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_red_dark));
        this.setOnClickListener(removeItemOnClickListener(aOrdersTab));
    }

    private View.OnClickListener removeItemOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal happens only when a cursor exists and the selected index is above zero;
                // any other click does nothing, and no confirmation is asked.
                if(aOrdersTab.orderCursor != null && aOrdersTab.getSelectedOrderIndex() > 0) {
                    aOrdersTab.onRemoveItemFromOrders();
                }
            }
        };
    }
}
