/*
 * Builds a command button that asks for a comment for the selected order item. The text is reduced
 * to plain ASCII letters, digits and spaces, then handed to onSetItemComment on the orders
 * activity.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.text.Normalizer;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.common.MySimplePositiveDialog;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class KomentarButton extends CommandButton implements MySimplePositiveDialog.OnPositiveButtonClickListener{
    private final Context context;
    OrdersActivity aOrdersTab;

    public KomentarButton(final Context context, final OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        this.setText("KOMENTAR");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_darkpurple_dark));
        this.setOnClickListener(setKomentarOnClickListener(aOrdersTab));
        // The click listener uses the constructor parameter, while onClick(String) uses this
        // field, so the field must be set before any comment is confirmed.
        this.aOrdersTab = aOrdersTab;
    }


    private View.OnClickListener setKomentarOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment dialog opens only when a cursor exists and the selected index is
                // above zero; otherwise the click does nothing.
                if(aOrdersTab.orderCursor != null && aOrdersTab.getSelectedOrderIndex() > 0) {
                    MySimplePositiveDialog dial = new MySimplePositiveDialog(getContext(),"Napiši komentar", InputType.TYPE_CLASS_TEXT, KomentarButton.this);
                    dial.show();
                }
            }
        };
    }


    @Override
    public void onClick(String value) {

        // Trace "Čaj, žar!": the comma becomes a space and ž becomes z, giving "Čaj  zar!"; NFD
        // then splits Č into C plus a combining mark, which the filter removes along with "!",
        // leaving "Caj  zar".
        String mapped = value.toString().replace(',', ' ').replace('\n', ' ').replace('ć','c').replace('Ć','C').replace('Š', 'S').replace('š','s').replace('Ž','Z').replace('ž','z').replace('Đ', 'D').replace('đ', 'd');
        String result = Normalizer.normalize(mapped, Normalizer.Form.NFD).replaceAll("[^A-Za-z0-9 ]", "");
        aOrdersTab.onSetItemComment(result);
    }
}
