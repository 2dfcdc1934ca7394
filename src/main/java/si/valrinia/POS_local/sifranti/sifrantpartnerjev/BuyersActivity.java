/*
 * Lets the user pick a buyer from the shared buyer code list or clear the current one, and returns
 * the choice to the caller. onCreate passes the rows and column widths from EntryActivity to the
 * base activity, registers itself as the selection callback, and builds the screen in the order
 * the base class needs. A row tap and the remove button both end in onSelected, which finishes the
 * activity with the chosen index.
 */
package si.valrinia.POS_local.sifranti.sifrantpartnerjev;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.concurrent.Callable;

import si.valrinia.POS_local.EntryActivity;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.orders_full.layouts.HorizontalStatusBar;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.OnSelectedCallback;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.SifrantActivity;

public class BuyersActivity extends SifrantActivity implements OnSelectedCallback {

    /**
     * Intent extra key under which onSelected returns the chosen index.
     */
    public static String EXTRA_CHOSEN_BUYER = "EXTRACHOSENBUYERBUYERSACTIVITY";
    public static int EXTRA_RESULT_CODE = 5213;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        originals = EntryActivity.sifrantKupcev.rows;
        columns = EntryActivity.sifrantKupcev.columnWidths;
        onItemSelected = this;
        init();
        // Added between init and appendFooter so that the status bar sits above the navigation
        // footer in the root layout.
        addRemovePartnerView();
        appendFooter();
        finishInit();

    }
    /**
     * Shows the current buyer's name, or "Prazno" if reading it through the table cursor throws,
     * next to a button that clears the selection.
     */
    private void addRemovePartnerView()
    {
        String partner = "Prazno";
        try {
            ITableCursor cursor = GGlobals.tableCursorFactoryCreate();
            partner = cursor.getPartner().getName();
        }catch (Exception e){

        }
        HorizontalStatusBar hsb = new HorizontalStatusBar(this, 1.5f).setLeftViewDefault("Izbrani kupec",partner, true).setRightViewButton("Odstrani", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                try {
                    // Returns -1 as the index, a value no row of originals has, to mean no buyer.
                    onSelected(-1);
                }catch (Exception e){

                }
                return null;
            }
        }).createView();
        LinearLayout layout = findViewById(R.id.Items_table_buyers_root);
        layout.addView(hsb);
    }

    /**
     * idx is an index into originals, or -1 from the remove button; it is sent back with result
     * code 1.
     */
    @Override
    public void onSelected(int idx)
    {
        Intent result = new Intent();
        result.putExtra(EXTRA_CHOSEN_BUYER,idx);
        setResult(1,result);
        finish();
    }
}
