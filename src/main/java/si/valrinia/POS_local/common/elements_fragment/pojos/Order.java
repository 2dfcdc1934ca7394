/*
 * Holds one row of text values and lets Android pass it between components as a Parcel.
 * writeToParcel writes the column list as one string list, and CREATOR rebuilds an Order from that
 * same list, so the two must keep the same single-list layout. mockColumns builds a three-value
 * sample row.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One order line of a table, its column values as text.
 */
public class Order implements Parcelable {
    private ArrayList<String> columns;

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in.createStringArrayList());
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public Order(ArrayList<String> columns) {
        this.columns = columns;
    }

    public static ArrayList<String> mockColumns() {
        ArrayList<String> columns = new ArrayList<>();
        columns.add("1001");
        columns.add("Artikel");
        columns.add("1");
        return columns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(columns);
    }
}
