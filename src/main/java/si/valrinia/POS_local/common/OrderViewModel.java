/*
 * Plain data holder for a saved order, mapped to JSON by Gson through SerializedName keys that
 * equal the field names. Besides display strings for date, buyer, total, comment and content, it
 * carries an exported flag and the Row list, header Row and Partner that the summary was built
 * from, so the full order is serialized together with it.
 */
package si.valrinia.POS_local.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor.Partner;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class OrderViewModel {

    /**
     * Gson uses this no-argument constructor when it creates instances during deserialization,
     * then fills the fields from the JSON keys.
     */
    public OrderViewModel(){

    }
    /**
     * Stores the list, header row and partner by reference, so later changes the caller makes to
     * that list show up in this object and in anything serialized from it.
     */
    public OrderViewModel(String _buyer, String _comment, String _date, String _content, String _total,boolean _exported, ArrayList<Row> _originalOrderList, Row _originalHeaderRow,
                          Partner _originalPartner){
        buyer = _buyer;
        comment = _comment;
        date = _date;
        content = _content;
        total = _total;
        exported = _exported;
        originalOrderList = _originalOrderList;
        originalHeaderRow = _originalHeaderRow;
        originalPartner = _originalPartner;
    }
    @SerializedName("date")
    String date;

    @SerializedName("buyer")
    String buyer;

    /**
     * Total is kept as a String, as are date and content, so it is serialized as whatever text the
     * caller formatted rather than as a number.
     */
    @SerializedName("total")
    String total;

    @SerializedName("comment")
    String comment;

    @SerializedName("content")
    String content;

    @SerializedName("exported")
    boolean exported;

    @SerializedName("originalOrderList")
    ArrayList<Row> originalOrderList;

    @SerializedName("originalHeaderRow")
    Row originalHeaderRow;

    @SerializedName("originalPartner")
    Partner originalPartner;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getExported() { return exported; }

    public void setExported(boolean exported) { this.exported = exported; }

    public ArrayList<Row> getOriginalOrderList() {
        return originalOrderList;
    }

    public void setOriginalOrderList(ArrayList<Row> originalOrderList) {
        this.originalOrderList = originalOrderList;
    }

    public Row getOriginalHeaderRow() {
        return originalHeaderRow;
    }

    public void setOriginalHeaderRow(Row originalHeaderRow) {
        this.originalHeaderRow = originalHeaderRow;
    }

    public Partner getOriginalPartner() {
        return originalPartner;
    }

    public void setOriginalPartner(Partner originalPartner) {
        this.originalPartner = originalPartner;
    }
}
