/*
 * Builds a command button that opens ArticleActivity for a result, launched from the orders
 * activity so the chosen article comes back to that activity.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.ArticleActivity;

public class ChooseArticleButton extends CommandButton {
    Context context;
    OrdersActivity aOrdersTab;



    public ChooseArticleButton(final Context context, final OrdersActivity aOrdersTab) {
        super(context);
        this.context = context;
        this.aOrdersTab = aOrdersTab;

        this.setText("ARTIKEL");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_darkpurple_dark));
        this.setOnClickListener(chooseArticleOnClickListener(aOrdersTab));
    }

    private View.OnClickListener chooseArticleOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(aOrdersTab, ArticleActivity.class);
                // Started through the orders activity, so the result goes to that activity's
                // onActivityResult with EXTRA_RESULT_CODE as the request code.
                aOrdersTab.startActivityForResult(intent, ArticleActivity.EXTRA_RESULT_CODE);
            }
        };
    }


}
