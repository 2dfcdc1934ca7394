/*
 * Keeps one table's order in memory as an OrderList and writes it to GPersistentString after each
 * change, so the order outlasts the cursor. The constructor loads any saved order for the table.
 * If none exists, the list stays null until getOrderList or an add call creates an empty one
 * through clearOrderList. Each mutating call first changes the OrderList, then serializes rows and
 * header as an OrderListStruct under the table's key. Getters only read memory.
 */
package si.valrinia.POS_local.orders_full.orders_activity.order_state.order_table_cursor;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.data.persistent.GPersistentString;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

/**
 * Stores the order for a single table
 */
public class StoreOrder_TableCursor implements ITableCursor {

    // This is used as an identifier for table separation
    // NEVER CHANGE THIS
    // unless you wish for all your saved stuff to disappear

    private static String STORAGE_IDENTIFIER = "ORDER_LIST_";

    OrderList activeOrderList;
    int activeTableIndex = -1;
    boolean tableActivated = false;

    /**
     * Loading runs before activeTableIndex is set, so tryLoadOrderList takes the table number as
     * an argument instead of reading the field.
     */
    public StoreOrder_TableCursor(int table) throws Exception {
        if(table < 0) throw new Exception("Table numbers must be at least 0");

        // If order list for selected table exists, load order list
        tryLoadOrderList(table);

        activeTableIndex = table;
        tableActivated = true;
    }

    /**
     * Builds a new empty list with the global article header and saves it at once, which replaces
     * any stored order for this table.
     */
    @Override
    public void clearOrderList() {
        activeOrderList = new OrderList(new ArrayList<Row>(), GGlobals.sifrantArtiklovHeaderRow);
        saveCurrentOrderList();
    }

    @Override
    public OrderList getCurrentOrderList() {
        return activeOrderList;
    }

    @Override
    public int getTableIndex() {
        return activeTableIndex;


    }

    /**
     * The partner sits under its own key: for table 3 that is ORDER_LIST_PARTNER3, while the order
     * itself is stored under ORDER_LIST_3.
     */
    @Override
    public void setPartner(Partner partner) {
        GPersistentString.Set(STORAGE_IDENTIFIER + "PARTNER" + activeTableIndex, new Gson().toJson(partner));
    }

    @Override
    public Partner getPartner() {
        String partner = GPersistentString.Get(STORAGE_IDENTIFIER + "PARTNER" + activeTableIndex);
        return new Gson().fromJson(partner, Partner.class);
    }

    /**
     * Writing an empty string means the next tryLoadOrderList for this table finds nothing and
     * leaves the list unloaded.
     */
    @Override
    public void deleteOrder() {
        if(activeOrderList != null) activeOrderList.deleteOrder();
        String emptyOrderString = "";
        GPersistentString.Set(STORAGE_IDENTIFIER + activeTableIndex, emptyOrderString);
    }

    /**
     * Creates and saves an empty list only when no list was loaded or created before.
     */
    @Override
    public ArrayList<Row> getOrderList() {
        if(activeOrderList == null) this.clearOrderList();

        return activeOrderList.getOrderList();
    }

    /**
     * Unlike getOrderList and the add methods, this method and the readers and setters below use
     * activeOrderList without creating it. One of those methods must therefore have run first when
     * no order was stored.
     */
    @Override
    public Row getHeaderRow() {
        return activeOrderList.getHeaderRow();
    }

    @Override
    public BigDecimal getSumOfArticlesOnOrderList(){
        return activeOrderList.getSumOfArticlesOnOrderList();
    }

    @Override
    public BigDecimal getTotalKolicinaOfArticlesOnOrderList() {return activeOrderList.getTotalKolicinaOfArticlesOnOrderList();}

    @Override
    public void setAmount(int index, String amount) {
        activeOrderList.setAmount(index, amount);
        saveCurrentOrderList();
    }

    @Override
    public String getAmount(int index){
        return activeOrderList.getAmount(index);
    }

    @Override
    public void setComment(int index, String comment) {
        activeOrderList.setComment(index, comment);
        saveCurrentOrderList();
    }

    @Override
    public void removeArticleFromOrderList(int index) {
        activeOrderList.removeArticleFromOrderList(index);
        saveCurrentOrderList();
    }

    @Override
    public void addArticleOnOrderList(Row currentArticle, boolean addontop) {
        if(activeOrderList == null) this.clearOrderList();
        activeOrderList.addArticleOnOrderList(currentArticle, addontop);
        saveCurrentOrderList();
    }

    @Override
    public void addArticleOnOrderList(Row currentArticle, int index) {
        if(activeOrderList == null) this.clearOrderList();
        activeOrderList.addArticleOnOrderList(currentArticle, index);
        saveCurrentOrderList();
    }

    /**
     * Only the row list and header go into the JSON. When the order is loaded, the OrderList
     * constructor rebuilds its column indices from the header.
     */
    private void saveCurrentOrderList(){
        OrderListStruct struct = new OrderListStruct(activeOrderList.getOrderList(), activeOrderList.getHeaderRow());
        String orderListString = new Gson().toJson(struct);
        GPersistentString.Set(STORAGE_IDENTIFIER + activeTableIndex, orderListString);
    }

    /**
     * An empty stored string means the table has no order and activeOrderList stays null.
     * Otherwise the OrderList constructor also adds quantity and comment columns to the first row
     * if they are missing.
     */
    private void tryLoadOrderList(int table){
        // Try to load order list from memory
        String fromStorage = GPersistentString.Get(STORAGE_IDENTIFIER+table);
        if(!fromStorage.isEmpty()) {
            OrderListStruct struct = new Gson().fromJson(fromStorage, OrderListStruct.class);
            activeOrderList = new OrderList(struct.getOrderList(), struct.getHeaderRow());
        }
    }
}
