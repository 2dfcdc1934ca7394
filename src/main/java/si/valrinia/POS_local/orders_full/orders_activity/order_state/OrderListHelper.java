/*
 * Finds a header column by exact, case-sensitive value match and returns the first matching
 * position, or -1 when no header cell matches.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state;

import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class OrderListHelper {
    // Parse column index
    public static int parseColumnIndex(Row headerRow, String columnName){
        for(int i = 0; i < headerRow.columns.size(); i++){
            if(headerRow.columns.get(i).getValue().equals(columnName))
                return i;
        }
        return -1; //column doesn't exist
    }
}
