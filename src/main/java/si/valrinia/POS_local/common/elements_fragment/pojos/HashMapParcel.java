/*
 * Wraps a HashMap with Parcelable values so it can be put into a Bundle, as TablesFragment does
 * with its map from index to ColorCombination. writeToParcel writes the entry count, then each key
 * through writeValue and each value through writeParcelable. The Parcel constructor reads the same
 * sequence back into a new map sized to that count.
 */
package si.valrinia.POS_local.common.elements_fragment.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class HashMapParcel<K, V extends Parcelable> implements Parcelable {
    private HashMap<K, V> hashMap;

    // Constructor to initialize from a HashMap
    public HashMapParcel(HashMap<K, V> hashMap) {
        // Keeps the given reference. writeToParcel needs it non-null because it calls size on it.
        this.hashMap = hashMap;
    }

    // Constructor to reconstruct from Parcel
    protected HashMapParcel(Parcel in) {
        int size = in.readInt();
        hashMap = new HashMap<>(size);

        for (int i = 0; i < size; i++) {
            // Keys and values are loaded with this class's class loader. Keys must be of a type
            // writeValue supports, such as Integer.
            @SuppressWarnings("unchecked")
            K key = (K) in.readValue(getClass().getClassLoader());

            @SuppressWarnings("unchecked")
            V value = in.readParcelable(getClass().getClassLoader());
            hashMap.put(key, value);
        }
    }

    // Getter for the internal HashMap
    public HashMap<K, V> getHashMap() {
        return hashMap;
    }

    // Parcelable interface implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hashMap.size());

        for (Map.Entry<K, V> entry : hashMap.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    public static final Creator<HashMapParcel> CREATOR = new Creator<HashMapParcel>() {
        @Override
        public HashMapParcel createFromParcel(Parcel in) {
            return new HashMapParcel(in);
        }

        @Override
        public HashMapParcel[] newArray(int size) {
            return new HashMapParcel[size];
        }
    };
}
