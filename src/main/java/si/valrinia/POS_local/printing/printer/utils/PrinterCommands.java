package si.valrinia.POS_local.printing.printer.utils;

/**
 * ESC/POS commands written to the thermal printer.
 */
public class PrinterCommands {
    public static final byte[] ESC_ALIGN_LEFT = {0x1b, 'a', 0x00};
    public static final byte[] FEED_LINE = {0x0a};
    public static final byte[] FONT_HEIGHT_DOUBLE_DISABLE = {0x1b, '!', 0x00};
}
