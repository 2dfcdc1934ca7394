/*
 * Builds a command button that starts ExportActivity from the orders activity, without waiting for
 * a result.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.export.ExportActivity;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class ExportButton extends CommandButton {
    /**
     * This constructor sets no text, colour or click listener, so the button does nothing until
     * they are set elsewhere.
     */
    public ExportButton(Context context) {
        super(context);
    }

    public ExportButton(final Context context, final OrdersActivity aOrdersTab) {
        super(context);
        this.setText("IZVOZI");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_green_dark));
        this.setOnClickListener(exportOnClickListener(aOrdersTab));
    }

    private View.OnClickListener exportOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(aOrdersTab, ExportActivity.class);
                aOrdersTab.startActivity(intent);
            }
        };
    }
}
