/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package si.valrinia.POS_local.sifranti.sifrantArtiklov;

public class DllResponse {
}
