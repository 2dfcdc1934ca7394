package si.valrinia.POS_local.orders_full.orders_activity.full_order_activities.full_activity;

/**
 * A table's name and colour as the user set them; colour -1 means none.
 */
public class TableParams {
    private String name;
    private int defaultColor;

    public TableParams(String name, int color) {
        this.name = name;
        this.defaultColor = color;
    }

    public String getName() {
        return name;
    }

    public int getDefaultColor() {
        return defaultColor;
    }
}
