/*
 * Holds the saved orders and moves them as one JSON document, via Gson, in the persistent string
 * named orders, serialized as an object with a list field. Each getStore call parses a fresh copy,
 * so changes become permanent only when passed to setStore.
 */
package si.valrinia.POS_local.data.persistent;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import si.valrinia.POS_local.common.OrderViewModel;

public class OrderStore {
    @SerializedName("list")
    ArrayList<OrderViewModel> list;

    public ArrayList<OrderViewModel> getList() {
        return list;
    }

    public void setList(ArrayList<OrderViewModel> list) {
        this.list = list;
    }

    public OrderStore(ArrayList<OrderViewModel> list) {
        this.list = list;
    }

    public static OrderStore getStore(){
        String orderStoreString = GPersistentString.Get("orders");
        OrderStore store;

        // If nothing has been saved yet, the result is a store with an empty, non-null list.
        if (orderStoreString.equals("")){
             ArrayList<OrderViewModel> orders = new ArrayList<>();
             store = new OrderStore(orders);
        }
        else{
            store = new Gson().fromJson(orderStoreString,OrderStore.class);
        }
        return store;
    }

    public static void setStore(OrderStore store){

        String orderStoreString = new Gson().toJson(store);

        GPersistentString.Set("orders",orderStoreString);
    }
}
