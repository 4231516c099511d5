// Stand-in for the support library's permission check, under the name Apply calls:
// it hands on to support-compat's ContextCompat.
package a.b.g.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class a_2 {

    /** 0 (PERMISSION_GRANTED) when the permission is granted, else -1. */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
