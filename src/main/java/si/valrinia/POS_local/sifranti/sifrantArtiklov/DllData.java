/*
 * Gson-mapped code list of column widths and rows, where row 0 is the header. The static helpers
 * change the shared EntryActivity.sifrantArtiklov instance in place.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import si.valrinia.POS_local.EntryActivity;

public class DllData {
    static int cenaZDavkomIndex;
    static int kolicinaIndex;
    static int barcodeIndex;
    @SerializedName("ColumnWidths")
    public ArrayList<Integer> columnWidths;
    @SerializedName("Rows")
    public ArrayList<Row> rows;

    public static void separateHeaderAndDataRowsInSifrantArtiklov() {
        // Assigns the same list reference, header row included, not a separate list.
        EntryActivity.sifrantArtiklovDataRows = EntryActivity.sifrantArtiklov.rows;
    }


    public static void addQuantityColumnToSifrantArtiklov() {//quantity metoda
        // Only header row 0 gains a cell; data rows keep their own cell count. Calling both add
        // methods appends two columns in call order.
        EntryActivity.sifrantArtiklov.columnWidths.add(100);
        Column quantityHeaderColumn = new Column("#ffffff", false, "#000000", "left", "Header", "Količina", "middle");
        EntryActivity.sifrantArtiklov.rows.get(0).columns.add(quantityHeaderColumn);
    }

    public static void addCommentColumnToSifrantArtiklov() {//comment metoda
        EntryActivity.sifrantArtiklov.columnWidths.add(100);
        // Like the quantity column: a width of 100 and a "Komentar" header cell on row 0.
        Column commentHeaderColumn = new Column("#ffffff", false, "#000000", "left", "Header", "Komentar", "middle");
        EntryActivity.sifrantArtiklov.rows.get(0).columns.add(commentHeaderColumn);
    }



}
