/*
 * Reads a cell value from a row by finding the column index of a named attribute in the header row
 * given at construction.
 */
package si.valrinia.POS_local.sifranti;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class SifrantHelper {
  Row headerRow;

    public SifrantHelper(Row headerRow) {
        this.headerRow = headerRow;
    }

    public String GetValue(Row row,String attribute)
    {
        int index = OrderListHelper.parseColumnIndex(headerRow, attribute);
        return row.columns.get(index).getValue();
    }
}
