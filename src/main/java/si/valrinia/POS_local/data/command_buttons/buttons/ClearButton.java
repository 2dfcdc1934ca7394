/*
 * Builds a command button that asks for confirmation and then clears the order list. Only "DA" has
 * an effect: it calls onClearOrderList on the orders activity and resets the global buyer
 * selection.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class ClearButton extends CommandButton {
    public ClearButton(final Context context, final OrdersActivity aOrdersTab) {
        super(context);
        this.setText("NOV SEZNAM");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_orange_dark));
        this.setOnClickListener(clearItemListOnClickListener(aOrdersTab));
    }

    private View.OnClickListener clearItemListOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no order cursor the click does nothing, and no dialog is shown.
                if(aOrdersTab.orderCursor != null){
                    AlertDialog alertDialog;

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The list is cleared first, and then the buyer index is set
                                    // to -1, which clears the global buyer selection.
                                    aOrdersTab.onClearOrderList();
                                    GGlobals.buyerSetIndex = -1;
                                    break;
                                // "NE" does nothing here; the dialog closes on its own after a
                                // button press.
                                case DialogInterface.BUTTON_NEGATIVE:
                            }
                        }
                    };


                    alertDialog = new AlertDialog.Builder(getContext())
                            .setMessage("Ali ste prepričani, da želite izbrisati " + "seznam?")
                            .setPositiveButton("DA", dialogClickListener)
                            .setNegativeButton("NE", dialogClickListener)
                            .create();

                    // Colours are applied in onShow because the dialog buttons exist only after
                    // the dialog has been shown.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTextColor(GGlobals.BLUE);


                            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            negativeButton.setTextColor(GGlobals.RED);
                        }
                    });
                    alertDialog.show();



                }
            }
        };
    }
}
