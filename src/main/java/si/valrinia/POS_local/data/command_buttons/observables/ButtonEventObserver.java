/*
 * Callback contract for being told whether scanning is now allowed.
 */
package si.valrinia.POS_local.data.command_buttons.observables;

public interface ButtonEventObserver {
    void gumbModeScanAllowedChanged(boolean allowScan_);
}
