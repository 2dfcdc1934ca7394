/*
 * Shows the current order as printable text and lets the user print it or open the printer
 * settings. onCreate formats the order held in OrdersActivity's static
 * orderListForADocumentRenderer, together with the customer from GGlobals, into a list of lines
 * and shows them in a TextView. The Print button either opens APrinterSettings or sends those same
 * lines to the printer handler kept in OrdersActivity and then leaves the screen.
 */
package si.valrinia.POS_local.printing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import si.valrinia.POS_local.BaseApp;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.orders_full.orders_activity.print_text.OrderPrintFormatter;
import si.valrinia.POS_local.printing.printer.APrinterSettings;
import si.valrinia.POS_local.printing.printer.ThermalPrinterHandler;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class ADocumentRenderer extends AppCompatActivity {

    public static final int RESULT_CODE = 37672;

    ThermalPrinterHandler handler = null;
    ADocumentRenderer activity = this;
    boolean isRacun = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_document_renderer);
        tvDocument=findViewById(R.id.tvDocument);

        Row kupec = GGlobals.kupec();
       // The order is formatted for a width of 32 characters per line. The one list both fills the
       // preview and is printed, so the user sees exactly what will be sent. It is final because
       // the click listener below captures it.
       final ArrayList<String> lines=OrderPrintFormatter.Format(OrdersActivity.orderListForADocumentRenderer,kupec, 32);

        // Each line gets its own trailing newline, so the TextView shows one formatted line per
        // row.
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<lines.size();i++) {
            sb.append(lines.get(i));
            sb.append("\n");
        }
        tvDocument.setText(sb.toString());

        tvDocument.invalidate();

        btnPrint=findViewById(R.id.btnPrint);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored printer value means no printer has been chosen yet, so the
                // button opens the settings screen instead of printing. A Sunmi device prints on
                // its built-in printer and needs none.
                if(!BaseApp.IS_SUNMI && "".equals(GPersistentString.Get("printer"))) {
                    // Navigate to Printer Settings
                    Intent printerSettingsIntent = new Intent(ADocumentRenderer.this, APrinterSettings.class);
                    startActivity(printerSettingsIntent);
                }else {
                    // Print Order
                    btnPrint.setEnabled(false);
                    ThermalPrinterHandler.printInvoiceWithRetry(lines, OrdersActivity.thermalPrinterHandlerForADocumentRenderer, ADocumentRenderer.this);

                    // The click handler already runs on the UI thread, so runOnUiThread runs
                    // onBackPressed at once, once printInvoiceWithRetry has returned.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ADocumentRenderer.this.onBackPressed();
                        }
                    });
                }
            }
        });

        btnNastavitve=findViewById(R.id.btnNastavitve);
        btnNastavitve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigate to Printer Settings
                Intent printerSettingsIntent = new Intent(ADocumentRenderer.this, APrinterSettings.class);
                startActivity(printerSettingsIntent);
            }
        });
    }

    /**
     * These views are looked up in onCreate before their listeners are set, so they are never null
     * inside the click handlers.
     */
    Button btnPrint,btnNastavitve;
    TextView tvDocument;
}
