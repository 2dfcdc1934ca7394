/*
 * Value holder for the partner chosen for a table: name, sifra, idx and an optional Row.
 * StoreOrder_TableCursor saves the whole object as JSON under a key per table, and deepCopy gives
 * an instance that does not share its Row.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor;

import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class Partner{
    private String name;
    private String sifra;
    private int idx;
    private Row row;



    public Partner(String name, String sifra, int idx, Row row) {
        this.name = name;
        this.sifra = sifra;
        this.idx = idx;
        this.row = row;
    }

    /**
     * Only the Row is deep-copied; the strings are immutable and idx is a primitive, so sharing
     * them does not link the copies, and a null row stays null.
     */
    public Partner deepCopy(){
        Row rowCopy = null;
        if(row != null) {
            rowCopy = row.deepCopy();
        }
        return new Partner(name, sifra, idx, rowCopy);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSifra() {
        return sifra;
    }

    public void setSifra(String sifra) {
        this.sifra = sifra;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public Row getRow() {
        return row;
    }

    public void setRow(Row row) {
        this.row = row;
    }

}
