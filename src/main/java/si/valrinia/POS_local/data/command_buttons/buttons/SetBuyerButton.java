/*
 * Opens the partner list. A tap starts BuyersActivity for a result, so the chosen partner comes
 * back to the orders activity through its onActivityResult. The label shows GGlobals.buyerName
 * when it is set, and the button stores itself in GGlobals.buyerButton.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.sifranti.sifrantpartnerjev.BuyersActivity;

public class SetBuyerButton extends CommandButton {

    Context context;
    OrdersActivity aOrdersTab;

    public SetBuyerButton(Context context, OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        this.aOrdersTab = aOrdersTab;

        String text;
        if (GGlobals.buyerName == null) {
            text = "PARTNER";
        } else {
            // The label is computed once, so a null name gives "PARTNER" and the name "X" gives
            // "PARTNER: X". A later change of the name needs a new setText.
            text = "PARTNER: " + GGlobals.buyerName;
        }
        this.setText(text);
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_darkpurple_dark));
        this.setOnClickListener(setBuyerOnClickListener(aOrdersTab));
        // Each new instance replaces the reference left by the previous one.
        GGlobals.buyerButton = this;
    }

    private View.OnClickListener setBuyerOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(aOrdersTab, BuyersActivity.class);
                // The result for request code BuyersActivity.EXTRA_RESULT_CODE returns to
                // aOrdersTab, not to this button.
                aOrdersTab.startActivityForResult(intent, BuyersActivity.EXTRA_RESULT_CODE);
            }
        };
    }
}
