/*
 * Keeps a process-wide, mutable list of command button names in display order as static state. The
 * defaults leave out the scan button. setWithButton puts a missing name at the front, and
 * setWithoutButton deletes a present one. Each builds a replacement array and leaves the list
 * unchanged when the name's presence already matches.
 */
package si.valrinia.POS_local.data.command_buttons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpecifiedCommandButtons {
    public static final String COMMAND_BUTTON_NOVO_NAROCILO = "btnNovoNarocilo";
    public static final String COMMAND_BUTTON_CHOOSE_ARTICLE = "btnChooseArticle";
    public static final String COMMAND_BUTTON_SCAN = "btnScan";
    public static final String COMMAND_BUTTON_COMMENT = "btnKomentar";
    public static final String COMMAND_BUTTON_IZVOZI = "btnIzvozi";
    public static final String COMMAND_BUTTON_IZBRISI = "btnBrisi";
    public static final String COMMAND_BUTTON_KOLICINA = "btnKolicina";
    public static final String COMMAND_BUTTON_KUPCI = "btnKupci";
    public static final String COMMAND_BUTTON_TISKAJ = "btnTiskaj";
    public static final String COMMAND_BUTTON_SHRANI = "btnShrani";
    public static final String COMMAND_BUTTON_HITROST_SKENIRANJA = "btnHitrostSkeniranja";
    public static final String COMMAND_BUTTON_SEPARATION = "btnLocitev";

    /**
     * Default names and order. getCommandButtons hands out this array itself, not a copy, and
     * later adds or removes swap in a new array, so a caller holding the old one does not see
     * them.
     */
    static String[] commandButtons = {
            COMMAND_BUTTON_KOLICINA,
            COMMAND_BUTTON_COMMENT,
            COMMAND_BUTTON_TISKAJ,
            COMMAND_BUTTON_SHRANI,
            COMMAND_BUTTON_IZBRISI,
            COMMAND_BUTTON_SEPARATION,
            COMMAND_BUTTON_NOVO_NAROCILO,
            COMMAND_BUTTON_IZVOZI,
            COMMAND_BUTTON_KUPCI,
            COMMAND_BUTTON_CHOOSE_ARTICLE,
            COMMAND_BUTTON_HITROST_SKENIRANJA};

    public static String[] getCommandButtons() {
        return commandButtons;
    }

    public static void setWithoutScanButton() {
        setWithoutButton(COMMAND_BUTTON_SCAN);
    }

    public static void setWithScanButton() {
        setWithButton(COMMAND_BUTTON_SCAN);
    }

    public static void setWithoutTiskaj() {
        setWithoutButton(COMMAND_BUTTON_TISKAJ);
    }

    public static void setWithTiskaj() {
        setWithButton(COMMAND_BUTTON_TISKAJ);
    }

    public static void setWithoutButton(String button) {
        if (commandButtons == null) {
            return;
        }
        if (Arrays.asList(commandButtons).contains(button)) {
            List<String> buttons = new ArrayList<String>(Arrays.asList(commandButtons));
            buttons.remove(button);
            commandButtons = buttons.toArray(new String[0]);
        }
    }

    public static void setWithButton(String button) {
        if (commandButtons == null) {
            return;
        }
        if (!Arrays.asList(commandButtons).contains(button)) {
            List<String> arrlist = new ArrayList<>();
            arrlist.add(button);
            arrlist.addAll(Arrays.asList(commandButtons));
            // The new list is longer than the current array, so toArray allocates a fresh array
            // instead of filling the old one; adding scan to the 11 defaults gives 12 names with
            // scan first.
            commandButtons = arrlist.toArray(commandButtons);
        }
    }
}
