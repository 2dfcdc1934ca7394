/*
 * Describes one grid element: display name, colors, index, status, tag and a list of Order
 * objects. It implements Parcelable so a list of them can sit in the fragment arguments, and
 * TableButton reads its name and colors to draw itself. The public constructor does not set id,
 * colorBackground or colorForeground; the shown code only carries them through the parcel, while
 * the color getters return foregroundColor and backgroundColor.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Table implements Parcelable {
    int id;
    String colorBackground;
    private String description;
    String colorForeground;
    private String index;
    private String status;
    private String tag;
    private String foregroundColor;
    private String backgroundColor;


    private ArrayList<Order> orders;

    // Parcelable Creator
    public static final Creator<Table> CREATOR = new Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel in) {
            return new Table(in);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };

    // Constructor to initialize the Table object
    public Table(String backgroundColor, String description, String foregroundColor, String index, String status, String tag, ArrayList<Order> orders) {

        this.backgroundColor = backgroundColor;
        this.description = description;
        this.foregroundColor = foregroundColor;
        this.index = index;
        this.status = status;
        this.tag = tag;
        this.orders = orders;
    }

    // Constructor to create the object from a Parcel
    protected Table(Parcel in) {
        id = in.readInt();
        colorBackground = in.readString();
        description = in.readString();
        colorForeground = in.readString();
        index = in.readString();
        status = in.readString();
        tag = in.readString();
        foregroundColor = in.readString();
        backgroundColor = in.readString();
        orders = in.createTypedArrayList(Order.CREATOR);
    }

    // Method to describe the contents (optional)
    @Override
    public int describeContents() {
        return 0;
    }

    // Method to write the object's data to the Parcel
    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(colorBackground);
        dest.writeString(description);
        dest.writeString(colorForeground);
        dest.writeString(index);
        dest.writeString(status);
        dest.writeString(tag);
        dest.writeString(foregroundColor);
        dest.writeString(backgroundColor);
        // Writes the orders one by one; a null list is written as a marker that
        // createTypedArrayList turns back into null.
        dest.writeTypedList(orders);
    }


    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The display name is the description field.
     */
    public String getName() {
        return description;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public String getIndex() {
        return index;
    }

    /**
     * Stores the int as decimal text, so after setIndex(7), getIndex returns "7".
     */
    public void setIndex(int index) {
        this.index = "" + index;
    }

    public ArrayList<Order> getOrders() {
        return orders;
    }



    /**
     * Builds ten Order objects, each from Order.mockColumns(); the list is returned and not stored
     * on any Table.
     */
    public static ArrayList<Order> mockOrders() {
        ArrayList<Order> mockOrders = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mockOrders.add(new Order(Order.mockColumns()));
        }
        return mockOrders;
    }


    public String getTag() {
        return this.tag;
    }

    public String getStatus() {
        return this.status;
    }
}
