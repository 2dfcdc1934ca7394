/*
 * Runs the order-list screen of a point-of-sale app. Barcode values from the camera scanner, a
 * device broadcast receiver, BarcodeGun or the article code list become rows on the current
 * table's order list, and the list is redrawn with its quantity and price totals. onResume fetches
 * a fresh ITableCursor that every edit method then uses. The renderer tracks which rows are
 * selected, and the amount, comment and removal commands act on those rows. Camera scanning
 * follows the persisted "kamera" and "kameramode" settings: in "GUMB" mode a scan is taken only
 * after the scan-button observable allows it, and otherwise scans are throttled by
 * GGlobals.scaningSpeed.
 */
package si.valrinia.POS_local.orders_full.orders_activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import si.valrinia.POS_local.BiroboxAlertDialogPrompt;
import si.valrinia.POS_local.EntryActivity;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.barcode_scanning.BarcodeGun;
import si.valrinia.POS_local.data.BiroboxDataAccessor;
import si.valrinia.POS_local.data.DataAccessorSingleton;
import si.valrinia.POS_local.data.IDataAccessor;
import si.valrinia.POS_local.data.IDataAccessorCaller;
import si.valrinia.POS_local.data.command_buttons.CommandButtonsGrid;
import si.valrinia.POS_local.data.command_buttons.SpecifiedCommandButtons;
import si.valrinia.POS_local.data.command_buttons.observables.ButtonEventObserver;
import si.valrinia.POS_local.data.command_buttons.observables.ScanButtonEventObservable;
import si.valrinia.POS_local.data.persistent.GPersistentApiKey;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.layouts.FourButtonsLayout;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity.FullOrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.trimmed.TrimmedOrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.IOrderListRenderer;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.ItemSelectedListener;
import si.valrinia.POS_local.orders_full.orders_activity.ol_renderers.newrenderer.NewOrderListRenderer;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.Partner;
import si.valrinia.POS_local.printing.ADocumentRenderer;
import si.valrinia.POS_local.printing.printer.ThermalPrinterHandler;
import si.valrinia.POS_local.sifranti.CodeListResultsDisplayer;
import si.valrinia.POS_local.sifranti.SifrantHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.ArticleActivity;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;
import si.valrinia.POS_local.sifranti.sifrantpartnerjev.BuyersActivity;

public class OrdersActivity extends AppCompatActivity implements ButtonEventObserver, FourButtonsLayout.OnFourButtonsClickListener, ItemSelectedListener, IDataAccessorCaller {
    /**
     * Intent action that initiateBroadcastReceiver listens for on "M3-SL10" devices; the scanned
     * value is read from the BARCODE_PARAM string extra.
     */
    private static final String BARCODE_ACTION = "com.android.server.scannerservice.broadcast";
    private static final String BARCODE_PARAM = "m3scannerdata";
    static final String FILENAME = "storage.json";
    public ITableCursor orderCursor;
    /**
     * Static hand-off slots. onPrint fills both before starting ADocumentRenderer with an Intent
     * that has no extras, so these statics are how the list and printer reach that activity.
     */
    public static OrderList orderListForADocumentRenderer;
    public static ThermalPrinterHandler thermalPrinterHandlerForADocumentRenderer;
    public static boolean ordersLock = false;
    static final String TAG = "OrderList activity";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so the
     * camera answer is routed to onRequestPermissionsCameraResult.
     */
    static final int PERMISSION_CAMERA_RESULT_CODE = 23815;
    private boolean created = false;
    boolean has_permission = false;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private String lastText;
    private LinearLayout barcodeView_parent;
    private BroadcastReceiver receiver;
    IOrderListRenderer renderer;
    private CodeListResultsDisplayer dynamicResultsDisplayer = null;
    ThermalPrinterHandler thermalPrinterHandler = null;
    private GestureDetector gestureDetector;
    public String[] commandButtonsToRender;
    HorizontalScrollView horizontalScrollView;
    /**
     * Set by gumbModeScanAllowedChanged from the scan-button observable. In "GUMB" mode camera
     * results are dropped while this is false.
     */
    boolean allowScanGumbMode = false;
    /**
     * Throttle for continuous mode. alwaysMode clears it on each accepted scan, and a background
     * thread sets it back after GGlobals.scaningSpeed milliseconds.
     */
    boolean allowScaning = true;

    // Callables
    private Callable<Integer> onRowSelectedCallback;

    /**
     * Receives every decode from the continuous scan started in createCameraView. Results are
     * ignored unless "kamera" is "VKLOPI" and the throttle allows them; "GUMB" mode takes the
     * button-gated path, and any other mode takes the throttled path.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            String kamera = GPersistentString.Get("kamera");
            if (!kamera.equals("VKLOPI")) {
                return;
            }
            if (!allowScaning){
                return;
            }
            if (GPersistentString.Get("kameramode").equals("GUMB") && kamera.equals("VKLOPI")) {
                buttonPressMode(result);
            } else {
                alwaysMode(result);
            }
        }

        private void buttonPressMode(BarcodeResult result) {
            if (!allowScanGumbMode) {
                return;
            }
            // A null text leaves the order list untouched and only puts the last accepted code
            // back in the status line.
            if (result.getText() == null) {
                barcodeView.setStatusText(lastText);
                return;
            }
            // After a code is accepted, false is broadcast to the scan-button observable, so the
            // next item needs the button again.
            ScanButtonEventObservable.broadcast(false);
            onAddItemToOrderList(result.getText());
            Log.d("TAG", "TAG RESULT" + result.getText());
            lastText = result.getText();
            barcodeView.setStatusText(result.getText());
            beepManager.playBeepSoundAndVibrate();
        }

        private void alwaysMode(BarcodeResult result) {
            if (result.getText() == null) {
                barcodeView.setStatusText(lastText);
                return;
            }
            // Cleared before the sleeping thread starts, so callbacks that arrive during the delay
            // return at the allowScaning check. For example, with scaningSpeed 1000 a code held in
            // front of the camera is added about once per second, not on every frame.
            allowScaning = false;
            new Thread (new Runnable(){
                @Override
                public void run(){
                    try {
                        Thread.sleep(GGlobals.scaningSpeed);
                        allowScaning = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            onAddItemToOrderList(result.getText());
            Log.d("TAG", "TAG RESULT" + result.getText());
            lastText = result.getText();
            barcodeView.setStatusText(result.getText());
            beepManager.playBeepSoundAndVibrate();
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * Step order matters. The data accessor is started, and the print and scan-button choices are
     * written to SpecifiedCommandButtons before buildCommandButtonsGrid reads them, so the grid
     * shows the right commands.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        render();
        // The instance is not kept here. This activity is passed as the IDataAccessorCaller, and
        // the ready accessor arrives through onDataAccessorInstantiationCompleted.
        new BiroboxDataAccessor(GPersistentApiKey.Get(), this);
        setupSwipeGestureDetector();

        ScanButtonEventObservable.subscribe(this);

        barcodeFunctionality("onCreate");

        // The "vkljucitiskanje" value "DA" selects the command set that includes the print
        // command; any other value selects the set without it.
        if (GPersistentString.Get("vkljucitiskanje").equals("DA")) {
            SpecifiedCommandButtons.setWithTiskaj();
        } else {
            SpecifiedCommandButtons.setWithoutTiskaj();
        }

        // Failing to build the buttons or the footer is treated as fatal: the dialog's OK button
        // closes the whole task through finishAffinity.
        try {
            buildCommandButtonsGrid();
            prepareFooter();
        } catch (Exception ex) {
            new AlertDialog.Builder(this)
                    .setTitle("Fatal exception")
                    .setMessage("During attempt to create command buttons: " + ex.getMessage())
                    .setPositiveButton("OK", (dialog, which) -> {
                        finishAffinity();
                    })
                    .show();
        }
        // "M3-SL10" devices deliver scans as broadcasts. Other models go through
        // BarcodeGun.initiate, which onResume runs again.
        if (GGlobals.deviceModel.equals("M3-SL10")) {
            initiateBroadcastReceiver();
        } else {
            BarcodeGun.initiate(this);
        }
    }

    /**
     * Only the camera request code is handled; any other code falls through with no effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA_RESULT_CODE:
                onRequestPermissionsCameraResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Replaces orderCursor on every resume with one from GGlobals.tableCursorFactoryCreate. If
     * that throws, a fatal dialog is shown and the rest of the resume work is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            orderCursor = GGlobals.tableCursorFactoryCreate();
        } catch (Exception ex) {
            new AlertDialog.Builder(this)
                    .setTitle("Fatal exception")
                    .setMessage("During attempt to activate table: " + ex.getMessage())
                    .setPositiveButton("OK", (dialog, which) -> {
                        finishAffinity();
                    })
                    .show();
            return;
        }
        // getPartner is probed first. If it throws, the cursor is created once more before the
        // real call below uses it.
        try{
            orderCursor.getPartner();
        } catch (Exception e1){
            Log.d("ASDFSADF", "SDFASDFASF");
            try{
                orderCursor = GGlobals.tableCursorFactoryCreate();
            } catch (Exception e2){
                Log.d("ASDFSADF", "SDFASDFASF");
            }
        }
        Partner buyer = orderCursor.getPartner();

        // The buyer button keeps its previous text when there is no partner or the partner's name
        // is empty.
        if(buyer!=null && !buyer.getName().isEmpty())
            GGlobals.buyerButton.setText(buyer.getName());
        if (!(GGlobals.deviceModel.equals("M3-SL10")))
        {
            BarcodeGun.initiate(this);
        }
        // Resumes and shows the camera preview when it exists, and decides again whether the scan
        // button belongs in the command set.
        barcodeFunctionality("onResume");

        if (GPersistentString.Get("vkljucitiskanje").equals("DA")) {
            SpecifiedCommandButtons.setWithTiskaj();
        } else {
            SpecifiedCommandButtons.setWithoutTiskaj();
        }

        // The list is redrawn only when a current order list exists.
        if(orderCursor.getCurrentOrderList()!=null)
            this.renderOrderListGUI();
    }

    /**
     * Sends the "onDestroy" event, which pauses and hides the camera preview while the screen is
     * stopped; onResume resumes it.
     */
    @Override
    public void onStop() {
        super.onStop();
        barcodeFunctionality("onDestroy");
    }

    @Override
    public void onDestroy() {
        barcodeFunctionality("onDestroy");
        // A receiver exists only on the "M3-SL10" path, so the null check avoids unregistering one
        // that was never registered.
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both code-list screens signal a choice with result code 1. Any other result leaves the
        // order and the buyer unchanged.
        if(requestCode == BuyersActivity.EXTRA_RESULT_CODE && resultCode == 1)
            onKupecSelectedFromSifrant(data);
        else if(requestCode == ArticleActivity.EXTRA_RESULT_CODE && resultCode == 1)
            onArtikelSelectedFromSifrant(data);
    }

    /**
     * Restarts with the same Intent, so extras such as "istrimmed" survive the reset.
     */
    public void resetActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation instead of the default back behaviour. Confirming starts
        // EntryActivity with NEW_TASK and CLEAR_TASK, which drops the existing back stack.
        new BiroboxAlertDialogPrompt().show(this, "Ali se želite vrniti na vpisno okno?", "", "", "", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Intent intent = new Intent(OrdersActivity.this, EntryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return null;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes to the detector, which consumes only a rightward fling.
        return this.gestureDetector.onTouchEvent(event);
    }

    private void setupSwipeGestureDetector() {
        this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // Only the x positions decide the direction, and velocity is ignored. A fling from
                // x 100 to x 300 returns to the touchscreen order activity; a leftward fling
                // returns false.
                if (end.getX() > start.getX())
                    return onSwipeRight();
                return false;
            }
        });
    }

    private void onArtikelSelectedFromSifrant(Intent data) {
        // The chosen index is treated as 1-based, so index 1 maps to rows.get(0). The row's
        // "Barkoda" column is then added exactly as a scanned code would be.
        int articleIdx = data.getIntExtra(ArticleActivity.EXTRA_CHOSE_ARTICLE, 0);
        Row r = EntryActivity.sifrantArtiklov.rows.get(articleIdx-1);
        String barkoda = (new SifrantHelper(GGlobals.sifrantArtiklovHeaderRow)).GetValue(r, "Barkoda");
        onAddItemToOrderList(barkoda);
    }

    private void onKupecSelectedFromSifrant(Intent data) {
        // -1, which is also the value when the extra is missing, clears the buyer; any other index
        // is handed to GGlobals.SetBuyer.
        int kupecIdx = data.getIntExtra(BuyersActivity.EXTRA_CHOSEN_BUYER, -1);
        if (kupecIdx == -1)
        {
            GGlobals.SetBuyerNull(orderCursor);
        }
        else
        {
            GGlobals.SetBuyer(orderCursor, kupecIdx);
        }
    }

    /**
     * Shared entry point for every scan source and for the article picker. The code "-11111"
     * inserts a separation row at the selected index; any other code is looked up by barcode and
     * added through GGlobals.addOnOrderList. Any exception, such as a code missing from the
     * article list, shows the snackbar, and the list is not redrawn.
     */
    public void onAddItemToOrderList(String selectedItemCode) {
        try{
            if(selectedItemCode.equals("-11111")){
                orderCursor.addArticleOnOrderList(Row.createSeparation(), getSelectedOrderIndex());
                renderOrderListGUI();
            }
            else {
                Row scannedArticle = GGlobals.barkodaToRow(selectedItemCode);
                GGlobals.addOnOrderList(orderCursor, scannedArticle);
                renderOrderListGUI();
            }
        } catch(Exception e){
            Snackbar.make(findViewById(android.R.id.content),"Artikla ni v šifrantu Artiklov!",Snackbar.LENGTH_SHORT).show();
        }
    }

    public void onClearOrderList() {
        // Synchronizes on BarcodeGun.ordersLock, so clearing the list and the buyer cannot
        // interleave with other code that locks the same object.
        synchronized (BarcodeGun.ordersLock) {
            orderCursor.clearOrderList();
            GGlobals.SetBuyerNull(orderCursor);
            this.renderOrderListGUI();
        }
    }

    /**
     * The static hand-off fields are overwritten even when there is no current list. In that case
     * only a toast is shown and the renderer activity is not started.
     */
    public void onPrint() {
        OrderList currentOrderList = orderCursor.getCurrentOrderList();
        orderListForADocumentRenderer = currentOrderList;
        thermalPrinterHandlerForADocumentRenderer = thermalPrinterHandler;
        if (currentOrderList != null) {
            Intent i = new Intent(this, ADocumentRenderer.class);
            startActivity(i);
        } else {
            Toast.makeText(this, "Na seznamu mora biti vsaj en artikel", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The renderer's selected indices are 1-based, hence the -1. For example, selecting rows 1 and
     * 3 sets the amount at positions 0 and 2. An empty list returns early, and nothing is redrawn.
     */
    public void onSetItemAmount(String amount){
        if(orderCursor.getOrderList().isEmpty()){
             return;
        }
        Integer[] orderIndices = renderer.getOrderIndicesArray();
        for (int i = 0; i < orderIndices.length; i++) {
            orderCursor.setAmount(orderIndices[i]-1,amount);
        }
        renderOrderListGUI();
    }

    /**
     * Uses the same 1-based selection mapping as onSetItemAmount and writes one comment to every
     * selected row.
     */
    public void onSetItemComment(String comment){
        if(orderCursor.getOrderList().isEmpty()){
            return;
        }
        Integer[] orderIndices = renderer.getOrderIndicesArray();
        for (int i = 0; i < orderIndices.length; i++) {
            orderCursor.setComment(orderIndices[i]-1,comment);
        }
        renderOrderListGUI();
    }

    public void onRemoveItemFromOrders() {
        if(orderCursor.getOrderList().isEmpty()){
            return;
        }
        Integer[] orderIndices = renderer.getOrderIndicesArray();
        for (int i = 0; i < orderIndices.length; i++) {
                orderCursor.removeArticleFromOrderList(orderIndices[i]-1);
        }
        // When rows remain, the selection moves to the first row and is applied, so the next
        // command has a target row.
        if (orderCursor.getOrderList().size() > 0) {
            selectRowZero();
            onOrderSelected();
        }
        renderOrderListGUI();
    }

    private boolean onSwipeRight() {
        this.returnToFullOrdersActivity(null);
        return true;
    }

    /**
     * Button 3 is this screen's own footer entry (prepareFooter builds the layout with 3), so it
     * does nothing. Any other id navigates back and carries the id as "destinationFragment".
     */
    public void onFooterButtonClick(final int buttonId) {
        if (buttonId != 3) {
            returnToFullOrdersActivity(new Function<Intent, Intent>() {
                @Override
                public Intent apply(Intent intent) {
                    intent.putExtra("destinationFragment", buttonId);
                    return intent;
                }
            });
        }
    }

    // ItemSelectedListener
    public void onItemSelected() {
        onOrderSelected();
    }

    // Navigation
    private Intent buildReturnIntentToTouchscreens() {
        Intent ret;
        // The "istrimmed" extra of the Intent that started this activity decides which touchscreen
        // activity to return to.
        if (this.getIntent().getBooleanExtra("istrimmed", false)) {
            // Go to trimmed orders
            ret = new Intent(this, TrimmedOrdersActivity.class);
        } else {
            // Go to full orders
            ret = new Intent(this, FullOrdersActivity.class);
        }
        // "fromorders" is set on both targets.
        ret.putExtra("fromorders", true);
        return ret;
    }

    private void prepareFooter() throws Exception {
        LinearLayoutCompat ll = findViewById(R.id.footerDockOA);
        // Non-trimmed mode gets a FourButtonsLayout with button 3 marked as current. Trimmed mode
        // removes the footer dock from the layout entirely.
        if (!this.getIntent().getBooleanExtra("istrimmed", false)) {
            ll.addView(new FourButtonsLayout(this, this, 3));
        } else {
            //Remove footer
            LinearLayout layoutOfApp = findViewById(R.id.linearLayout);
            layoutOfApp.removeView(ll);
        }
    }

    /**
     * Must run before any findViewById, because it installs the layout; the title shows the
     * persisted current table.
     */
    private void render() {
        setContentView(R.layout.activity_orders);
        HorizontalScrollView commandButtonScrollView = findViewById(R.id.commandButtonHorizontalScrollView);
        commandButtonScrollView.setScrollbarFadingEnabled(false);
        TextView ordersTitle = findViewById(R.id.ordersTitle);
        ordersTitle.setText("Seznam " + GPersistentCurrentTable.Get());
    }

    /**
     * Rebuilds the list view from scratch but keeps the scroll place. Before the views are
     * removed, it saves the first visible position and the top pixel offset of the first child;
     * with row 12 on top at -30 px, the renderer receives 12 and -30. The totals are refreshed
     * afterwards.
     */
    private View renderOrderListGUI() {
        LinearLayout layoutScannedItems = findViewById(R.id.Items_table);

        int position = 0;
        int offset = 0;
        if (layoutScannedItems.getChildCount() != 0) {
            // The first child is cast to ListView, which assumes the renderer put a ListView
            // there.
            ListView lv = (ListView) layoutScannedItems.getChildAt(0);
            if (lv != null) {
                position = lv.getFirstVisiblePosition();
                View v = lv.getChildAt(0);
                offset = (v == null) ? 0 : v.getTop();
            }
            layoutScannedItems.removeAllViews();
        }
        this.renderOrderList(
                layoutScannedItems,
                position,
                offset
        );

        updateSkupniZnesek();

        return layoutScannedItems;
    }

    private void renderOrderList(LinearLayout scannedItems, int position, int offset) {
        // The renderer is created lazily on the first render and kept. The same instance then
        // answers getSelectedOrderIndex and getOrderIndicesArray for later commands.
        if (this.renderer == null) {
            this.renderer = new NewOrderListRenderer(this, null,null);
        }
        this.renderer.renderOrderListTable(scannedItems, this.orderCursor,this,position,offset);
    }
    public void onOrderSelected() {
        this.renderer.onOrderListTableRowSelected();
    }

    public int getSelectedOrderIndex() {
        return renderer.getSelectedOrderIndex();
    }

    private void selectRowZero() {
        this.renderer.selectRowZeroTable();
    }

    /**
     * Existing children are removed first, so repeated calls replace the grid instead of stacking
     * new grids.
     */
    public void buildCommandButtonsGrid() throws Exception {
        commandButtonsToRender = SpecifiedCommandButtons.getCommandButtons();
        LinearLayout gridCommandButtons = findViewById(R.id.OrdersTab_CommandButtons_Layout);
        gridCommandButtons.removeAllViews();
        gridCommandButtons.addView(new CommandButtonsGrid(this, this));
    }

    /**
     * The quantity total is truncated with toBigInteger: 2.5 + 1 = 3.5 shows "3". The price uses
     * two decimals in the default locale, so 12.5 shows "12.50 €", or "12,50 €" where the comma is
     * the decimal sign. With no cursor or list, the quantity label keeps its old text and the
     * price shows "0.00 €".
     */
    private void updateSkupniZnesek() {
        TextView totalKolicina = findViewById(R.id.total_kolicina_number);
        if(this.orderCursor != null && this.orderCursor.getOrderList() != null) {
            BigDecimal total = this.orderCursor.getTotalKolicinaOfArticlesOnOrderList();
            totalKolicina.setText(total.toBigInteger().toString());
        }

        TextView totalPrice = findViewById(R.id.total_price_number);
        String calculatedTotalPrice;
        if (this.orderCursor != null && this.orderCursor.getOrderList() != null) {
            calculatedTotalPrice = String.format("%.2f", this.orderCursor.getSumOfArticlesOnOrderList()) + " €";
        } else {
            calculatedTotalPrice = "0.00 €";
        }
        totalPrice.setText(calculatedTotalPrice);
    }

    /**
     * The optional modifier may replace the Intent, for example to add "destinationFragment". The
     * slide animations then play on the transition.
     */
    private void returnToFullOrdersActivity(Function<Intent, Intent> intentModifier) {
        Intent returnIntent = buildReturnIntentToTouchscreens();

        if (intentModifier != null) {
            returnIntent = intentModifier.apply(returnIntent);
        }

        this.startActivity(returnIntent);
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // ButtonEventObservable
    @Override
    public void gumbModeScanAllowedChanged(boolean allowScan) {
        // Called by ScanButtonEventObservable, which this activity subscribes to in onCreate; it
        // opens or closes "GUMB"-mode scanning.
        this.allowScanGumbMode = allowScan;
    }

    public void barcodeFunctionality(String event) {
        onEvent(event);
        String kamera = GPersistentString.Get("kamera");
        // The scan button is offered only under the same condition that routes camera results to
        // buttonPressMode.
        if (GPersistentString.Get("kameramode").equals("GUMB") && kamera.equals("VKLOPI")) {
            SpecifiedCommandButtons.setWithScanButton();
        } else {
            SpecifiedCommandButtons.setWithoutScanButton();
        }
    }

    /**
     * On "onCreate", the camera view is built only if permission is already granted; otherwise
     * onRequestPermissionsCameraResult builds it after the grant. The other events act only when
     * "kamera" is "VKLOPI" and a camera view exists.
     */
    void onEvent(String event) {
        String kamera = GPersistentString.Get("kamera");

        if (event.equals("onCreate")) {
            if (!this.askForBarcodePermission()) {
                return;
            }
            this.onCreateBarcodeFunctionality();
        }
        if (event.equals("onResume")) {
            if (kamera.equals("VKLOPI") && barcodeView!=null) {
                this.barcodeView.resume();
                this.showBarcodeScanner();
            }
        } else if (event.equals("onPause")) {
            if (kamera.equals("VKLOPI") && barcodeView!=null) {
                this.barcodeView.pause();
                this.hideBarcodeScanner();
            }
        } else if (event.equals("onDestroy") && kamera.equals("VKLOPI") ){
            if (barcodeView!=null){
            this.barcodeView.pause();
            this.hideBarcodeScanner();
            }
        }
    }
    public void showBarcodeScanner() {
        try {
            // findViewById returns null when no scanner view was ever added, and the resulting
            // exception is caught and only logged.
            View currentBarcode = findViewById(R.id.barcode_scanner);
            currentBarcode.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Log.d(TAG, "BarcodeScan feature is turned off");
        }
    }
    public void hideBarcodeScanner() {
        try {
            View currentBarcode = findViewById(R.id.barcode_scanner);
            currentBarcode.setVisibility(View.GONE);
        } catch (Exception ex) {
            Log.d(TAG, "BarcodeScan feature is turned off");
        }
    }


    private void onCreateBarcodeFunctionality() {
        String kamera = GPersistentString.Get("kamera");
        if (kamera.equals("VKLOPI")) {
            createCameraView();
        }
    }
    /**
     * Inflates a separate barcode layout and limits decoding to QR_CODE and CODE_39. It starts
     * continuous decoding into the callback, creates the BeepManager that both scan paths use, and
     * gives the parent a 0 height with weight 1 so it fills the remaining vertical space.
     */
    void createCameraView() {
        barcodeView_parent = findViewById(R.id.barcode_scanner_parent);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.barcode_layout, null);
        barcodeView =  view.findViewById(R.id.barcode_scanner);
        Collection<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.initializeFromIntent(getIntent());
        barcodeView.decodeContinuous(callback);
        beepManager = new BeepManager(this);
        barcodeView.setStatusText("Skenirajte izdelek!");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,1.0f);
        barcodeView_parent.setLayoutParams(lp);
        ((ViewGroup) barcodeView.getParent()).removeView(barcodeView);

        // The scanner view was detached from its inflated parent just before this, because Android
        // rejects adding a view that already has a parent.
        barcodeView_parent.addView(barcodeView);
    }

    /**
     * Returns true only when the camera permission is already granted. If a rationale should be
     * shown, nothing is requested and false is returned, so no camera view is built this time.
     */
    boolean askForBarcodePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // When a rationale should be shown, the permission is not requested
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        PERMISSION_CAMERA_RESULT_CODE);
                return false;
            }
            return false;
        } else {
            this.has_permission = true;
        }
        return true;
    }

    /**
     * grantResults is empty when the request is cancelled. On a grant,
     * onCreateBarcodeFunctionality checks "kamera" again before building the view.
     */
    public void onRequestPermissionsCameraResult(int requestCode,
                                                 String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA_RESULT_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.onCreateBarcodeFunctionality();
                    this.has_permission = true;
                }
                return;
            }
        }
    }
    //---------------------------------------------------------------------------------------------
    // m3
    public void initiateBroadcastReceiver() {
        // Registered in onCreate only for "M3-SL10" devices and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BARCODE_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Get barcode data from the broadcast intent
                String barcodeValue = intent.getStringExtra(BARCODE_PARAM);
                // Each broadcast value goes through the same path as camera scans, so an unknown
                // code shows the same snackbar.
                OrdersActivity.this.onAddItemToOrderList(barcodeValue);
            }
        };
        this.registerReceiver(receiver, filter);
    }

    // IDataAccessorCaller
    @Override
    public void onDataAccessorInstantiationCompleted(IDataAccessor accessor) {
        // Publishes the ready accessor globally for other code that reads DataAccessorSingleton.
        DataAccessorSingleton.setInstance(accessor);
    }
}
