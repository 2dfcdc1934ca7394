/*
 * Checks ADocumentRenderer, the print preview that OrdersActivity's Natisni button opens, and
 * where the printed text goes: the preview text, a stored Bluetooth printer, the printer settings
 * when none is stored, or the built-in printer service. Every test starts from the same preview,
 * built in openPrintPreview. resetStatics clears the buyer globals and the IS_SUNMI flag
 * afterwards so they do not leak into later tests.
 */
package si.valrinia.POS_local.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import si.valrinia.POS_local.BaseApp;
import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.R;
import si.valrinia.POS_local.SampleData;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.Ui;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;
import si.valrinia.POS_local.printing.printer.APrinterSettings;
import si.valrinia.POS_local.printing.printer.APrinterSettingsTest;
import si.valrinia.POS_local.sifranti.sifrantpartnerjev.BuyersActivity;
import woyou.aidlservice.jiuiv5.RecordingWoyouService;

@RunWith(RobolectricTestRunner.class)
public class ADocumentRendererTest {
    ADocumentRenderer renderer;

    /** Scans two coffees, a separation and a sandwich, picks the second partner and taps NATISNI. */
    @Before
    public void openPrintPreview() throws Exception {
        // The buyer globals are static, so they are cleared before the setup as well as after each
        // test.
        noBuyer();
        SampleData.store(true);
        // Printing is switched on before login; the preview test later expects no Natisni button
        // when it is NE.
        GPersistentString.Set("vkljucitiskanje", "DA");
        SampleData.continueFromLogin();
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        for (String code : new String[]{"3830001000011", "3830001000011", "-11111", "3830001000042"}) {
            Ui.scan(orders, code);
        }
        button(orders.getWindow().getDecorView(), "Partner").performClick();
        // Result code 1 with EXTRA_CHOSEN_BUYER 2 is delivered without running BuyersActivity; the
        // preview then shows that buyer's details.
        Shadows.shadowOf(orders).receiveResult(Shadows.shadowOf(orders).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra(BuyersActivity.EXTRA_CHOSEN_BUYER, 2));
        button(orders.getWindow().getDecorView(), "Natisni").performClick();
        renderer = Robolectric.buildActivity(ADocumentRenderer.class, Shadows.shadowOf(orders).getNextStartedActivity()).setup().get();
    }

    @After
    public void resetStatics() {
        BaseApp.IS_SUNMI = false;
        noBuyer();
    }

    private static void noBuyer() {
        GGlobals.buyerSetIndex = -1;
        GGlobals.buyerName = null;
    }

    private static View button(View view, String text) {
        // A depth-first search returns the first TextView, buttons included, whose text equals
        // text, or null when there is none, which the NE check relies on.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private String preview() {
        return ((TextView) renderer.findViewById(R.id.tvDocument)).getText().toString();
    }

    @Test
    public void previewShowsTheReceiptOfTheCurrentList() {
        String[] lines = preview().split("\n", -1);
        // The first line holds the print time, padded to 32 characters (6 + 19 + 7), so only its
        // shape is matched.
        assertTrue(lines[0], lines[0].matches(" {6}\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d {7}"));
        // The receipt is 32 characters wide; the two trailing empty strings come from the text
        // ending in two newlines, which split with limit -1 keeps.
        assertEquals(Arrays.asList("",
                "       Kavarna Sonce s.p.       ",
                "           SI87654321           ",
                "            Obala 5             ",
                "6320 Portorož",
                "--------------------------------",
                "Šifra                      Naziv",
                "Cena                    Količina",
                "--------------------------------",
                "3830001000011               KAVA",
                "1.20 EUR                      2X",
                "        ----------------        ",
                "3830001000042            SENDVIČ",
                "3.80 EUR                      1X",
                "--------------------------------",
                "SKUPAJ:  6.20 EUR",
                "--------------------------------",
                "", ""), Arrays.asList(lines).subList(1, lines.length));

        GPersistentString.Set("vkljucitiskanje", "NE");
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        // With printing off, a new OrdersActivity has no Natisni button at all.
        assertNull(button(orders.getWindow().getDecorView(), "Natisni"));
    }

    @Test
    public void printWritesTheReceiptToTheStoredPrinter() throws Exception {
        // The returned stream is what received later reads to get the bytes sent to the stored
        // printer.
        InputStream printer = APrinterSettingsTest.storedBondedPrinter("00:11:22:33:44:55");
        renderer.findViewById(R.id.btnPrint).performClick();

        // The transliteration (Unidecode) also trims each line.
        StringBuilder expected = new StringBuilder("\u001ba\0");
        // Expected bytes are rebuilt from the preview: diacritics are replaced, each non-empty
        // line gets a fixed prefix, and empty lines become a bare newline.
        String[] lines = preview().replace('Č', 'C').replace('č', 'c').replace('Š', 'S').replace('ž', 'z').split("\n", -1);
        // The last split element is dropped because it is the empty text after the final newline.
        for (String line : Arrays.asList(lines).subList(0, lines.length - 1)) {
            expected.append(line.isEmpty() ? "\n" : "\u001b!\0" + line.trim() + "\n");
        }
        // Two extra newlines follow the receipt, and a successful print finishes the renderer.
        assertEquals(expected + "\n\n", APrinterSettingsTest.received(printer));
        assertTrue(renderer.isFinishing());
    }

    @Test
    public void printWithNoPrinterStoredOpensThePrinterSettings() {
        renderer.findViewById(R.id.btnPrint).performClick();
        // With no printer stored, printing opens APrinterSettings and leaves the preview open.
        assertEquals(APrinterSettings.class.getName(), Shadows.shadowOf(renderer).getNextStartedActivity().getComponent().getClassName());
        assertFalse(renderer.isFinishing());
    }

    @Test
    public void onSunmiTheReceiptGoesToTheBuiltInPrinterService() throws Exception {
        // The app started without the service: no Sunmi.
        ShadowLooper.idleMainLooper();
        assertFalse(BaseApp.IS_SUNMI);
        RecordingWoyouService service = new RecordingWoyouService();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5"),
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.PrinterService"), service);
        // With the service registered for bindService, running onCreate again lets the app find it
        // and set IS_SUNMI.
        RuntimeEnvironment.getApplication().onCreate();
        ShadowLooper.idleMainLooper();
        assertTrue(BaseApp.IS_SUNMI);

        // No Bluetooth printer is stored: a Sunmi needs none.
        renderer.findViewById(R.id.btnPrint).performClick();

        // The service receives an init call, two raw commands, the whole preview in one text call
        // with 23.0 as its first argument, and a final lineWrap of 3.
        assertEquals(Arrays.asList("init", "raw 1b 45 01", "raw 1b 2d 00", "text 23.0 " + preview(), "lineWrap 3"), service.calls);
        assertTrue(renderer.isFinishing());
    }
}
