/*
 * Builds the receipt as a list of text lines: Format takes the header lines from FormatHead and
 * appends the item lines from FormatSpecification. The header holds the current time, an optional
 * buyer block taken from kupecRow and two column-title lines. The item part walks the order rows
 * and adds up a total. Column positions come from looking up names in the global buyer and article
 * header rows, so those rows must be loaded before formatting. A RowFormatter built with row_width
 * does all centering and padding.
 */
package si.valrinia.POS_local.orders_full.orders_activity.print_text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Column;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

public class OrderPrintFormatter {

    /**
     * row_width is passed to both parts, so every fitted line is padded to that width.
     */
    public static ArrayList<String> Format(OrderList list, Row kupecRow, int row_width) {
        ArrayList<String> lines = FormatHead(kupecRow, row_width);

        lines.addAll(FormatSpecification(list, row_width));

        return lines;
    }


    private static ArrayList<String> FormatHead(Row kupecRow, int row_width) {
        ArrayList<String> lines = new ArrayList<>();
        RowFormatter rf = new RowFormatter(row_width);

        // The timestamp is 19 characters long, so it is centered only when row_width is at least
        // 19; otherwise FitStringToNChars returns it unpadded.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String datum = formatter.format(date);
        lines.add(rf.FitStringToNChars(datum));

        if (kupecRow != null) {
            // kupecRow's columns are read by positions found in the buyer header row, so the row
            // must follow that header's column order.
            int partnerIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Partner");
            int idIndex;
            try {
                // the header may hold a broken character in place of the proper letter, so both spellings are tried
                idIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Identifikacijska \uFFFDtevilka");
                if (idIndex == -1) {
                    idIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Identifikacijska \u0161tevilka");
                }
            } catch (Exception e) {
                idIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Identifikacijska \u0161tevilka");
            }
            int ulicaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Ulica");
            int postaIndex;
            try {
                // This uses the same two-spelling lookup as the ID column. The proper spelling is
                // tried when the first attempt returns -1 or throws.
                postaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Po\uFFFDta");
                if (postaIndex == -1) {
                    postaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Po\u0161ta");
                }
            } catch (Exception e) {
                postaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Po\u0161ta");
            }
            int krajIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Kraj");

            String partner = kupecRow.columns.get(partnerIndex).getValue();
            String id = kupecRow.columns.get(idIndex).getValue();
            String ulica = kupecRow.columns.get(ulicaIndex).getValue();
            String posta = kupecRow.columns.get(postaIndex).getValue();
            String kraj = kupecRow.columns.get(krajIndex).getValue();

            lines.add("");
            lines.add(rf.FitStringToNChars(partner));
            lines.add(rf.FitStringToNChars(id));
            lines.add(rf.FitStringToNChars(ulica));
            // Postal code and place are joined without fitting, so this line stays left-aligned
            // and may run past row_width.
            lines.add(posta + " " + kraj);
        }

        // The two title lines between these rules follow the two lines each item prints below:
        // code and name, then price and quantity.
        lines.add(RowFormatter.hr(row_width));

        lines.add(rf.Fit2StringsToNCharsSpacearound("Šifra", "Naziv"));
        lines.add(rf.Fit2StringsToNCharsSpacearound("Cena", "Količina"));

        lines.add(RowFormatter.hr(row_width));

        return lines;
    }

    private static ArrayList<String> FormatSpecification(OrderList list, int row_width) {
        // indices in row for columns in sifrantArtiklov
        int barkodaIndex      = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Barkoda");
        int nazivIndex        = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Naziv");
        int cenaZDavkomIndex  = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Cena z davkom");
        int kolicinaIndex     = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Količina");
        int komentarIndex     = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Komentar");

        ArrayList<String> result = new ArrayList<>();
        RowFormatter rf = new RowFormatter(row_width);

        // skupaj sums kol * cena over non-separator rows; for example, quantity "2,5" and price
        // "1,20" add 3.0.
        double skupaj = 0;

        // per item: barkoda and naziv, optional (komentar), then cena and kolicina; separators become a short line
        for (int i=0; i < list.getOrderList().size(); i++) {
            List<Column> current = list.getOrderList().get(i).columns;

            // A separator row is recognised only by the value of column 0, whatever the article
            // column positions are.
            if (!current.get(0).getValue().equals("SEPARATION")) {
                String barkoda = current.get(barkodaIndex).getValue();
                String naziv = current.get(nazivIndex).getValue();
                String cenaZDavkom = current.get(cenaZDavkomIndex).getValue();
                String kolicina = current.get(kolicinaIndex).getValue();
                String komentar = current.get(komentarIndex).getValue();

                // Decimal commas become points because Double.parseDouble accepts only '.'. A
                // value that still fails to parse throws NumberFormatException and ends
                // formatting.
                double kol = Double.parseDouble(kolicina.replace(',', '.'));
                double cena = Double.parseDouble(cenaZDavkom.replace(',', '.'));
                skupaj += kol * cena;

                // The price is reformatted only after it has been added to the total, so the total
                // uses the unrounded value.
                cenaZDavkom = FormatCurrency(cenaZDavkom);

                result.add(rf.Fit2StringsToNCharsSpacearound(barkoda, naziv));
                if (komentar.length() > 0) {
                    result.add(rf.FitStringToNChars('(' + komentar + ')'));
                }
                // The quantity is printed as stored, so "2,5" shows as "2,5X".
                result.add(rf.Fit2StringsToNCharsSpacearound(cenaZDavkom, kolicina + "X"));
            } else {
                // This is a half-width dash line centered on the row; a row_width of 32 gives 16
                // dashes with 8 spaces on each side.
                result.add(rf.FitStringToNChars(RowFormatter.hr(row_width/2)));
            }
        }

        result.add(RowFormatter.hr(row_width));
        // "%5.2f" pads the total to at least five characters, so 3.0 prints as " 3.00". The
        // decimal separator follows the default locale.
        result.add("SKUPAJ: " + String.format("%5.2f", skupaj) + " EUR");
        result.add(RowFormatter.hr(row_width));
        result.add("");

        return result;
    }


    private static String FormatCurrency(String price) {
        // The input's decimal comma is normalised first, so "1,2" becomes "1.20 EUR"
        // (locale-dependent separator).
        return String.format("%.2f EUR", Double.parseDouble(price.replace(',', '.')));
    }
}
