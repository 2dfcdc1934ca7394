package si.valrinia.POS_local.printing.printer.utils.sunmi_printer.utils;

import java.util.ArrayList;

/**
 * This class is used for various interactions with the Sunmi printer
 */
public class SunmiHandler{

    /**
     * Initialises the shared printer instance. The static print does not do this itself.
     */
    public SunmiHandler() {
        AidlUtil.getInstance().initPrinter();
    }

    /**
     * Each line gets a trailing newline and the whole invoice goes out as one print call. An empty
     * list prints empty text.
     */
    public static void print(ArrayList<String> invoice) {
        StringBuilder text = new StringBuilder("");
        for (String s : invoice) {
            text.append(s + "\n");
        }

        AidlUtil.getInstance().printText(text.toString(), 23, true, false);

    }
}
