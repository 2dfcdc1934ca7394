/*
 * Shared static state and helpers for the point-of-sale screens: the application context, the
 * header rows of the article and customer tables, theme colours, the currently chosen buyer, price
 * parsing, button backgrounds, table-cursor creation and article lookup by code. All fields are
 * static, so every caller reads and writes the same values. SetBuyer and SetBuyerNull change the
 * cursor's partner, buyerName, the buyer button text and buyerSetIndex together, and kupec() reads
 * that index back. barkodaToRow reads sifrantArtiklovHeaderRow, so that row must be set before any
 * lookup.
 */
package si.valrinia.POS_local;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import si.valrinia.POS_local.data.command_buttons.buttons.SetBuyerButton;
import si.valrinia.POS_local.data.persistent.GPersistentCurrentTable;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.ITableCursor;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.Partner;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.StoreOrder_TableCursor;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.StoreTableColors_TableCursor;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class GGlobals {
    /**
     * Null until some code assigns it; nothing in this class sets it.
     */
    public static Context APPLICATION_CONTEXT = null;

    /**
     * barkodaToRow scans sifrantArtiklovHeaderRow for column titles, so it must be non-null before
     * any code lookup.
     */
    public static Row sifrantArtiklovHeaderRow = null;
    public static Row sifrantKupcevHeaderRow = null;

    public static int scaningSpeed = 3000;

    public static String deviceModel = android.os.Build.MODEL;

    public static int BLUE = Color.parseColor("#10279E");
    public static int LIGHTBLUE = Color.parseColor("#08709E");
    public static int RED = Color.parseColor("#B90A15");
    public static int WHITESTROKE = Color.parseColor("#D1D7FA");
    public static int NEARLYWHITE = Color.parseColor("#f4f4f7");

    public static int PURPLEBADGE = Color.parseColor("#E8EBFD");

    /**
     * Index into EntryActivity.sifrantKupcev.rows of the chosen buyer, with -1 meaning none;
     * kupec() returns null for -1.
     */
    public static int buyerSetIndex = -1;
    public static SetBuyerButton buyerButton = null;
    public static String buyerName;

    /**
     * Expects a comma as the decimal separator and dots as thousands separators: '1.234,56' loses
     * every dot to give '1234,56', then the comma becomes a dot, giving 1234.56. A dot-decimal
     * input such as '12.50' becomes 1250. Empty or non-numeric text makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    public static BigDecimal parseItemPrice(String itemPriceString) {

        // drop thousands separators, then use '.' as the decimal separator
        String replacement = Matcher.quoteReplacement("");
        // Quoting is needed because replaceAll takes a regex, where a bare '.' would match every
        // character and erase the whole string.
        String searchString = Pattern.quote(".");
        String itemPriceStringEdited = itemPriceString.replaceAll(searchString, replacement).replace(',','.');

        BigDecimal itemPrice = new BigDecimal(itemPriceStringEdited);

        return itemPrice;
    }

    public static void addOnOrderList(ITableCursor tableCursor, Row scanedItem){
        boolean operation = false;
        // Only the exact setting value 'NA VRHU' sets the flag passed to addArticleOnOrderList;
        // any other value leaves it false.
        if(GPersistentString.Get("dodajanjepostavk").equals("NA VRHU")) operation = true;

        tableCursor.addArticleOnOrderList(scanedItem, operation);
    }

    /**
     * Each drawable getter builds a new GradientDrawable per call, so a caller can change the one
     * it gets without affecting other views; radius and stroke width are in pixels.
     */
    public static GradientDrawable getBluebuttonDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10);
        shape.setColor(GGlobals.BLUE);
        return shape;
    }

    public static GradientDrawable getWhitebuttonDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10);
        shape.setColor(Color.WHITE);
        shape.setStroke(1, WHITESTROKE);
        return shape;
    }
    public static GradientDrawable getRedbuttonDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10);
        shape.setColor(GGlobals.RED);
        return shape;
    }

    public static GradientDrawable getTealbuttonDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10);
        shape.setColor(GGlobals.LIGHTBLUE);
        return shape;
    }

    /**
     * The Context-taking variants read colours from app resources through ContextCompat and use a
     * smaller corner radius than the plain button shapes.
     */
    public static GradientDrawable getWhitebackBlueStroke(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(4);
        shape.setColor(ContextCompat.getColor(context, R.color.white));
        shape.setStroke(2, ContextCompat.getColor(context, R.color.tina_blue));
        return shape;
    }

    public static GradientDrawable getPurplebackBlueStroke(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(4);
        shape.setColor(Color.parseColor("#D1D7FA"));   //purple_background
        shape.setStroke(2, ContextCompat.getColor(context, R.color.tina_blue));
        return shape;
    }

    public static GradientDrawable getWhiteback(Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(4);
        shape.setColor(ContextCompat.getColor(context, R.color.white));
        return shape;
    }

    public static Row kupec(){
        if (buyerSetIndex == -1) { return null; }
        return EntryActivity.sifrantKupcev.rows.get(buyerSetIndex);
    }

    /**
     * buyerButton must already be set, or the setText call throws NullPointerException.
     */
    public static void SetBuyerNull(ITableCursor tableCursor){
        tableCursor.setPartner(null);
        GGlobals.buyerName = "";
        GGlobals.buyerButton.setText("Partner");
        GGlobals.buyerSetIndex = -1;
    }

    /**
     * Column 0 of the customer row is taken as osnova and column 1 as the display name; i must be
     * a valid row index or get throws IndexOutOfBoundsException. The Partner gets the same index
     * that buyerSetIndex stores, so kupec() and the cursor point at the same row.
     */
    public static void SetBuyer(ITableCursor tableCursor, int i){
        Row kupec = EntryActivity.sifrantKupcev.rows.get(i);
        String osnova = kupec.columns.get(0).getValue(), kupecName = kupec.columns.get(1).getValue();
        GGlobals.buyerName = kupecName;
        GGlobals.buyerButton.setText(kupecName);
        GGlobals.buyerSetIndex = i;

        tableCursor.setPartner(new Partner(kupecName, osnova, i, kupec));
    }

    /**
     * The order cursor is wrapped in the colours cursor, for the table from
     * GPersistentCurrentTable; the overload below takes the table index from the caller.
     */
    public static ITableCursor tableCursorFactoryCreate() throws Exception {
        ITableCursor tableCursor =
                new StoreTableColors_TableCursor(
                        new StoreOrder_TableCursor(
                                GPersistentCurrentTable.Get()));

        return tableCursor;
    }

    public static ITableCursor tableCursorFactoryCreate(int tableIndex) throws Exception {
        ITableCursor tableCursor =
                new StoreTableColors_TableCursor(
                        new StoreOrder_TableCursor(
                                tableIndex));

        return tableCursor;
    }

    /**
     * If no header column is titled 'Barkoda', the index stays 0 and the first column is searched.
     * Any exception from the barcode lookup or its deepCopy triggers a second search in the 'Šifra
     * artikla' column, which also defaults to 0; an exception there propagates to the caller.
     */
    public static Row barkodaToRow(String selectedItemCode){
        Row articleRow;
        int barcodeIndex = 0;
        for(int i = 0; i < GGlobals.sifrantArtiklovHeaderRow.columns.size(); i++){
            if(GGlobals.sifrantArtiklovHeaderRow.columns.get(i).getValue().equals("Barkoda")){
                barcodeIndex = i;
                break;
            }
        }
        try {
            articleRow = new Row().getArticleByContentInColumn(EntryActivity.sifrantArtiklovDataRows, selectedItemCode, barcodeIndex).deepCopy();
        }catch (Exception e){
            // not found by barcode, look it up by article code
            int sifraIndex = 0;
            for(int i = 0; i < GGlobals.sifrantArtiklovHeaderRow.columns.size(); i++){
                if(GGlobals.sifrantArtiklovHeaderRow.columns.get(i).getValue().equals("Šifra artikla")){
                    sifraIndex = i;
                    break;
                }
            }
            articleRow = new Row().getArticleByContentInColumn(EntryActivity.sifrantArtiklovDataRows, selectedItemCode, sifraIndex).deepCopy();
        }
        return articleRow;
    }
}
