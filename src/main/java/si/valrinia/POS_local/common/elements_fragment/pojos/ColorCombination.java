/*
 * Holds three color strings for one grid button (background, text and border) and implements
 * Parcelable so it can travel in a Bundle. TablesFragment passes these values to TableButton's hex
 * setters, which run them through Color.parseColor, so each must be a form parseColor accepts,
 * such as "#RRGGBB".
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import android.os.Parcel;
import android.os.Parcelable;

public class ColorCombination implements Parcelable {
    private String backgroundHex;
    private String foregroundHex;
    private String borderHex;


    // Constructor with parameters
    public ColorCombination(String backgroundHex, String foregroundHex, String borderHex) {
        this.backgroundHex = backgroundHex;
        this.foregroundHex = foregroundHex;
        this.borderHex = borderHex;
    }

    // Parcel constructor
    protected ColorCombination(Parcel in) {
        backgroundHex = in.readString();
        foregroundHex = in.readString();
        borderHex = in.readString();
    }

    /**
     * Parcel uses CREATOR to rebuild instances, for example when HashMapParcel calls
     * readParcelable.
     */
    public static final Creator<ColorCombination> CREATOR = new Creator<ColorCombination>() {
        @Override
        public ColorCombination createFromParcel(Parcel in) {
            return new ColorCombination(in);
        }

        @Override
        public ColorCombination[] newArray(int size) {
            return new ColorCombination[size];
        }
    };

    // Getters and Setters
    public String getBackgroundHex() {
        return backgroundHex;
    }

    public void setBackgroundHex(String backgroundHex) {
        this.backgroundHex = backgroundHex;
    }

    public String getForegroundHex() {
        return foregroundHex;
    }

    public void setForegroundHex(String foregroundHex) {
        this.foregroundHex = foregroundHex;
    }

    public String getBorderHex() {
        return borderHex;
    }

    public void setBorderHex(String borderHex) {
        this.borderHex = borderHex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(backgroundHex);
        dest.writeString(foregroundHex);
        dest.writeString(borderHex);
    }
}
