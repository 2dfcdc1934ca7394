/*
 * Runs during FullOrdersActivity creation. When the intent's "fromorders" flag is set, it puts the
 * pager on page 3 and then animates to the requested page, which defaults to 2. A destination
 * outside 0..2 instead shows a fatal dialog that ends with finishAffinity. In every case it then
 * registers a page-change listener that forwards selections to the activity's onPageSelected, so
 * the activity must already have its pager adapter set.
 */
package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities;

import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;

public class FragmentTransitionHandler {
    FullOrdersActivity ctx;
    ViewPager mainViewPager;

    public FragmentTransitionHandler(FullOrdersActivity ctx, ViewPager mainViewPager) {
        this.ctx = ctx;
        this.mainViewPager = mainViewPager;
    }


    public void onCreate_handlePossibleTransitionToOrdersActivity() {
        if (gotHereFromOrdersActivity()) {
            // Page 2 is the items page in the activity's pager order.
            int destinationFragment = ctx.getIntent().getIntExtra("destinationFragment", 2);


            animateTransitionFromOrdersFragmentToDestination(destinationFragment);
        }

        // The listener is added after the jump to page 3, so that jump is never forwarded.
        // Otherwise onPageSelected would see page 3 with currentPage 0 and redirect to page 4.
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                ctx.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void animateTransitionFromOrdersFragmentToDestination(int destinationFragment) {
        mainViewPager.setCurrentItem(3);
        // Only pages 0, 1 and 2 (tables, categories, items) are valid targets here.
        if (destinationFragment < 0 || destinationFragment >= 3) {
            new AlertDialog.Builder(ctx)
                    .setTitle("Fatal exception")
                    .setMessage("Fragment does not exist")

                    .setPositiveButton("OK", (dialog, which) -> {
                        ctx.finishAffinity();
                    }).show();
        } else {
            // The handler is created on the calling thread's looper, so the scroll runs 200 ms
            // later, after onCreate has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    mainViewPager.setCurrentItem(destinationFragment, true);
                }
            }, 200);
        }
    }


    private boolean gotHereFromOrdersActivity() {
        return ctx.getIntent().getBooleanExtra("fromorders", false);
    }
}
