/*
 * Plain holder for an order's rows and header row, used as the JSON shape that
 * StoreOrder_TableCursor saves for each table. Only these two fields are carried, so OrderList's
 * column indices are not stored.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor;

import com.google.gson.Gson;

import java.util.ArrayList;

import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class OrderListStruct{
    private ArrayList<Row> orderList;
    private Row headerRow;


    public OrderListStruct(ArrayList<Row> orderList, Row headerRow) {
        this.orderList = orderList;
        this.headerRow = headerRow;
    }

    public ArrayList<Row> getOrderList() {
        return orderList;
    }

    public void setOrderList(ArrayList<Row> orderList) {
        this.orderList = orderList;
    }

    public Row getHeaderRow() {
        return headerRow;
    }

    public void setHeaderRow(Row headerRow) {
        this.headerRow = headerRow;
    }

    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson fills OrderList fields by name without running its constructor, so the column indices
     * are not parsed from the header here.
     */
    public static OrderList fromJson(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, OrderList.class);
    }
}
