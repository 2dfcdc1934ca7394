/*
 * A toggle button for scan mode. Each tap flips allowScan, recolours the button (dark green for
 * on, light red for off) and broadcasts the new state through ScanButtonEventObservable. As a
 * subscribed observer it also receives state changes broadcast from elsewhere, so its flag and
 * colour stay in step with them.
 */
package si.valrinia.POS_local.data.command_buttons.buttons;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.command_buttons.CommandButton;
import si.valrinia.POS_local.data.command_buttons.observables.ButtonEventObserver;
import si.valrinia.POS_local.data.command_buttons.observables.ScanButtonEventObservable;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

public class ScanButton extends CommandButton implements ButtonEventObserver {

    boolean allowScan = false;
    Context context;

    /**
     * Sets no text, colour, click listener or subscription, and leaves context null.
     */
    public ScanButton(Context context) {
        super(context);
    }

    public ScanButton(Context context, OrdersActivity aOrdersTab) {
        super(context);
        ScanButtonEventObservable.subscribe(this);
        this.context = context;
        this.setText("SKENIRAJ");
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.w8_red_light));
        this.setOnClickListener(scanOnClickListener(aOrdersTab));
    }

    private View.OnClickListener scanOnClickListener(final OrdersActivity aOrdersTab) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // XOR with true flips the flag: false becomes true and true becomes false.
                allowScan ^= true;
                if (allowScan) {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.w8_green_dark));
                    ScanButtonEventObservable.broadcast(true);
                } else {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.w8_red_light));
                    ScanButtonEventObservable.broadcast(false);
                }
            }
        };
    }

    @Override
    public void gumbModeScanAllowedChanged(boolean allowScan) {
        // Only updates the flag and colour and broadcasts nothing, so receiving a broadcast never
        // triggers another one.
        this.allowScan = allowScan;
        if (allowScan) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.w8_green_dark));
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.w8_red_light));
        }
    }
}
