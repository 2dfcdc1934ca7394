package si.valrinia.POS_local.barcode_scanning;

import android.util.Log;
import android.widget.EditText;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class BarcodeGun
{

    static private Thread looper = null;

    /**
     * Starts a background loop that polls the barcode field every 200 ms on the UI thread. Calling
     * it again interrupts the previous loop first, so only the newest thread keeps posting work.
     * The loop ends once the orders screen is destroyed.
     */
    static public void initiate(final OrdersActivity orders){
        if (looper != null)
            looper.interrupt();

            looper = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !orders.isDestroyed()){
                        // an interrupt during sleep clears the flag, so stop here
                        try{Thread.sleep(200); } catch (Exception ee){ break; }
                        orders.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Callers that lock ordersLock never run at the same time as a
                                // poll.
                                synchronized (ordersLock) {
                                    work(orders);
                                }
                            }
                        });
                    }
                }
            });
            looper.start();

    }

    final public static Object ordersLock = new Object();
    private static void work(OrdersActivity orders){
        try {
            EditText et = orders.findViewById(R.id.etBarcodeGun);
            et.requestFocus();
            String bc = et.getText().toString();
            // Empty text means nothing was scanned since the last poll.
            if (!bc.equals("")){
                String barcode = et.getText().toString();
                // The field is cleared before the item is added, so the next poll cannot add the
                // same scan again.
                et.setText("");


                    orders.onAddItemToOrderList(barcode);

            }

        }catch(Exception ex) {
            Log.d("BARCODE_MY", ex.getMessage());
        }

    }
}
