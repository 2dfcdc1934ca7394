/*
 * Builds a command button that calls onPrint on the orders activity whenever it is clicked.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class PrintButton extends CommandButton {
    /**
     * This constructor sets no text, colour or listener, so clicking it does nothing.
     */
    public PrintButton(Context context) {
        super(context);
    }

    public PrintButton(final Context context, final OrdersActivity aOrdersTab) {
        super(context);
        this.setText("NATISNI");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_green_dark));
        this.setOnClickListener(printOnClickListener(aOrdersTab));
    }

    private View.OnClickListener printOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aOrdersTab.onPrint();
            }
        };
    }
}
