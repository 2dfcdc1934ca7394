/*
 * Wraps another ITableCursor and forwards every call to it, while also recording in persistent
 * storage whether each table currently holds an order. The record is one JSON map from table index
 * to a flag, kept under the TABLE_COLOR key. Add calls set the table's flag to true,
 * clearOrderList and deleteOrder set it to false, and removal sets it to false only once the list
 * is empty. Amount, comment and partner changes leave the flag as it is. The flag is written after
 * the wrapped call, so it reflects the state that call left.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class StoreTableColors_TableCursor implements ITableCursor{


    public StoreTableColors_TableCursor(ITableCursor next){
        this.next = next;
    }


    @Override
    public void deleteOrder() {
        next.deleteOrder();
        setValue(false);
    }

    @Override
    public void removeArticleFromOrderList(int index) {
        next.removeArticleFromOrderList(index);
        if(next.getOrderList().size()==0)setValue(false);
    }

    @Override
    public void addArticleOnOrderList(Row currentArticle,boolean addOnTop) {
        next.addArticleOnOrderList(currentArticle ,addOnTop);
        setValue(true);
    }

    @Override
    public void addArticleOnOrderList(Row currentArticle, int index) {
        next.addArticleOnOrderList(currentArticle, index);
        setValue(true);
    }

    @Override
    public void clearOrderList() {
        next.clearOrderList();
        setValue(false);
    }

    @Override
    public ArrayList<Row> getOrderList() {

        return next.getOrderList();
    }

    @Override
    public Row getHeaderRow() {
        return next.getHeaderRow();
    }

    @Override
    public BigDecimal getSumOfArticlesOnOrderList() {
        return next.getSumOfArticlesOnOrderList();
    }

    @Override
    public BigDecimal getTotalKolicinaOfArticlesOnOrderList() {
        return next.getTotalKolicinaOfArticlesOnOrderList();
    }

    @Override
    public void setAmount(int index, String amount) {
        next.setAmount(index,amount);
    }

    @Override
    public String getAmount(int index) {
        return next.getAmount(index);
    }

    @Override
    public void setComment(int index, String comment) {
        next.setComment(index,comment);
    }

    @Override
    public OrderList getCurrentOrderList() {
        return next.getCurrentOrderList();
    }

    @Override
    public int getTableIndex() {
        return  next.getTableIndex();
    }

    @Override
    public void setPartner(Partner partner) {
        next.setPartner(partner);
    }

    @Override
    public Partner getPartner() {
        return next.getPartner();
    }

    ITableCursor next;
    public static final String PREF = "TABLE_COLOR";

    // Stores whether this table has an order, in a table index -> full map
    void setValue(boolean isFull){
        int idx = next.getTableIndex();
        String jsonString = GPersistentString.Get(PREF);
        HashMap<Integer, Boolean> deserializedMap = new HashMap<>();

        Gson gson = new Gson();
        if(!jsonString.isEmpty()) {
            // TypeToken keeps the generic key and value types, so Gson turns the JSON string keys
            // back into Integer instead of returning a map with string keys.
            Type hashMapType = new TypeToken<HashMap<Integer, Boolean>>() {
            }.getType();

            deserializedMap = gson.fromJson(jsonString, hashMapType);
        }

        deserializedMap.put(idx, isFull);
        String modifiedJsonString = gson.toJson(deserializedMap);

        GPersistentString.Set(PREF, modifiedJsonString);
    }
}
