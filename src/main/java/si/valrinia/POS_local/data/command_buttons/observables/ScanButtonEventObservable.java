/*
 * Keeps a process-wide list of observers and pushes each scan-allowed change to all of them, in
 * the order they subscribed.
 */
package si.valrinia.POS_local.data.command_buttons.observables;

import java.util.ArrayList;

public class ScanButtonEventObservable {
    /**
     * Nothing in this class removes an observer, and an observer subscribed twice is notified
     * twice.
     */
    static ArrayList<ButtonEventObserver> observers = new ArrayList<>();

    public static void subscribe(ButtonEventObserver observer) {
        observers.add(observer);
    }


    public static void broadcast(boolean allowScan_)
    {
        for(ButtonEventObserver o : observers)
        {
            // An exception from one observer is dropped so the remaining observers still get the
            // value.
            try{
                o.gumbModeScanAllowedChanged(allowScan_);
            }catch(Exception ex){

            }
        }
    }
}
