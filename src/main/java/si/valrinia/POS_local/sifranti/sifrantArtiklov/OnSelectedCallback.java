/*
 * Callback that receives the index of the selected entry as an int.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

public interface OnSelectedCallback {
    void onSelected(int idx);
}
