/*
 * Stand-in for the Sunmi printer service itself: it records what it is asked to print. A run
 * registers it as the service that the action woyou.aidlservice.jiuiv5.IWoyouService binds to.
 */
package woyou.aidlservice.jiuiv5;

import java.util.ArrayList;
import java.util.List;

public class RecordingWoyouService extends IWoyouService.Stub {
    public final List<String> calls = new ArrayList<>();

    @Override
    public void printerInit() {
        calls.add("init");
    }

    @Override
    public void sendRAWData(byte[] data) {
        StringBuilder hex = new StringBuilder("raw");
        for (byte b : data) hex.append(String.format(" %02x", b));
        calls.add(hex.toString());
    }

    @Override
    public void printTextWithFont(String text, String typeface, float fontSize) {
        calls.add("text " + fontSize + " " + text);
    }

    @Override
    public void lineWrap(int lines) {
        calls.add("lineWrap " + lines);
    }
}
