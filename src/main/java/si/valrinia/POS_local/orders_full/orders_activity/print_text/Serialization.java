package si.valrinia.POS_local.orders_full.orders_activity.print_text;

import java.util.List;

import si.valrinia.POS_local.GGlobals;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderList;
import si.valrinia.POS_local.orders_full.orders_activity.order_state.OrderListHelper;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Column;
import si.valrinia.POS_local.sifranti.sifrantArtiklov.Row;

/**
 * Turns an order into one line of text: "partner|davcna|", then one ";"-terminated entry per row.
 * Item fields are barkoda, cena, kolicina and komentar, separated by commas.
 */
public class Serialization {
    public static String simpleSerializeOrderList(OrderList list, Row kupecRow) {
        StringBuilder builder = new StringBuilder("");

        // append buyer data or empty string if buyer row is empty
        if (kupecRow != null) {
            int partnerIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Partner");
            int davcnaIndex;
            try {
                // the header may hold broken characters in place of the proper letters, so both spellings are tried
                davcnaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Dav\uFFFDna \uFFFDtevilka");
                if (davcnaIndex == -1) {
                    davcnaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Davčna številka");
                }
            } catch (Exception e) {
                davcnaIndex = OrderListHelper.parseColumnIndex(GGlobals.sifrantKupcevHeaderRow, "Davčna številka");
            }

            String partner = kupecRow.columns.get(partnerIndex).getValue();
            String davnca = kupecRow.columns.get(davcnaIndex).getValue();

            builder.append(partner + "|" + davnca + "|");
        } else {
            // Without a buyer both fields are empty, but both "|" are kept, so the item part
            // always starts after the second "|".
            builder.append("||");
        }

        // indices for getting data from sifrantArtiklov
        int barkodaIndex      = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Barkoda");
        int cenaZDavkomIndex  = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Cena z davkom");
        int kolicinaIndex     = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Količina");
        int komentarIndex     = OrderListHelper.parseColumnIndex(GGlobals.sifrantArtiklovHeaderRow, "Komentar");

        for (int i = 0; i < list.getOrderList().size(); i++) {
            List<Column> current = list.getOrderList().get(i).columns;

            // A null first column is treated as an item row, not a separation.
            if (current.get(0).getValue() != null && current.get(0).getValue().equals("SEPARATION")) {
                builder.append("LOCITEV;");
            } else {
                String barkoda = current.get(barkodaIndex).getValue();
                String cena = current.get(cenaZDavkomIndex).getValue();
                String kolicina = current.get(kolicinaIndex).getValue();
                String komentar = current.get(komentarIndex).getValue();

                // Commas separate the fields and ";" the items, so the price and kolicina have
                // their decimal comma replaced by a point and komentar its commas and ";" by
                // spaces.
                builder.append(barkoda + ',' + cena.replace(',', '.') + ',' + kolicina.replace(',', '.') + ',' + komentar.replace(',', ' ').replace(';', ' ') + ';');
            }
        }

        return builder.toString();
    }
}
