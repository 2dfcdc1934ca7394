/*
 * Finds and operates the order screens' views by their visible text, as a user reading the screen
 * would. texts flattens the visible text of a view tree into one "|" string, which text and table
 * search and which their errors print; all collects views of a type. The tap, double tap and long
 * press helpers send raw down and up events to a TableButton's overlay and advance the main looper
 * by set times, so timed gesture handling fires. scan waits until the barcode field has been
 * emptied.
 */
package si.valrinia.POS_local.orders_full;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.SampleData;
import si.valrinia.POS_local.common.elements_fragment.pojos.TableButton;
import si.valrinia.POS_local.orders_full.orders_activity.OrdersActivity;

/** Reads and touches the order screens' views as a person would. */
public class Ui {

    /** The visible texts under root, in screen order, joined by "|". */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Each non-empty text is followed by "|", so two texts A and B give "A|B|".
        if (v instanceof TextView && ((TextView) v).length() > 0) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    public static void assertStarts(String expected, String actual) {
        // A shorter actual is compared whole: expected "abc" against "ab" compares "abc" with "ab"
        // and fails.
        assertEquals(expected, actual.substring(0, Math.min(expected.length(), actual.length())));
    }

    public static <T extends View> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        // A view that matches is not searched further, so matches nested inside it are not
        // collected.
        if (type.isInstance(v)) out.add(type.cast(v));
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        return out;
    }

    /** The first visible TextView under root showing exactly text. */
    public static TextView text(View root, String text) {
        // isShown also needs every ancestor visible, so text hidden by a parent is skipped.
        for (TextView tv : all(root, TextView.class)) if (tv.isShown() && tv.getText().toString().equals(text)) return tv;
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    public static void click(View root, String text) {
        text(root, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static TableButton table(View root, String text) {
        // The trailing "|" makes the match whole: "Miza 1" matches a button whose texts start
        // "Miza 1|" but not one starting "Miza 10|".
        for (TableButton b : all(root, TableButton.class)) if (texts(b).startsWith(text + "|")) return b;
        throw new AssertionError("no button \"" + text + "\" in " + texts(root));
    }

    private static void touch(TableButton b, int action, long down) {
        // The event goes to the first child of the button's overlay at (5,5), timed now with the
        // given down time.
        b.getOverlayLayout().getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    /** Touches down and up, then lets the main looper run for idleMillis. */
    private static void tap(TableButton b, long idleMillis) {
        long down = SystemClock.uptimeMillis();
        touch(b, MotionEvent.ACTION_DOWN, down);
        // The up event reuses the down time, so both form one gesture.
        touch(b, MotionEvent.ACTION_UP, down);
        ShadowLooper.idleMainLooper(idleMillis, TimeUnit.MILLISECONDS);
    }

    public static void tap(TableButton b) {
        tap(b, 400);
    }

    public static void doubleTap(TableButton b) {
        // The first tap idles only 50 ms, so the second comes within that gap; the 400 ms after it
        // lets a pending single-tap action run.
        tap(b, 50);
        tap(b, 400);
    }

    public static void longPress(TableButton b) {
        long down = SystemClock.uptimeMillis();
        touch(b, MotionEvent.ACTION_DOWN, down);
        // The finger stays down for 700 ms of looper time before lifting.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        touch(b, MotionEvent.ACTION_UP, down);
    }

    /** Types code into the barcode-gun field and waits until the gun has taken it. */
    public static void scan(OrdersActivity orders, String code) throws Exception {
        EditText field = orders.findViewById(R.id.etBarcodeGun);
        field.setText(code);
        // The field is polled until empty, which shows the screen has consumed the code.
        SampleData.await("barcode taken", () -> field.length() == 0);
    }
}
