/*
 * Runtime-permission helpers: one reads a single permission's outcome from a request result, and
 * the other requests one permission.
 */
package si.valrinia.POS_local.printing.printer;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class PermissionUtils {

    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        // Matches by index. With permissions [A, B] and results [DENIED, GRANTED], asking for B
        // stops at i=1 and returns true; a permission missing from the array gives false.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    public static void requestPermission(AppCompatActivity activity, int requestId, String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }
}
