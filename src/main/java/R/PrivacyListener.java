/*
 * Callback that takes a string and a raw ArrayList.
 */
package R;

import java.util.ArrayList;

public interface PrivacyListener {
    void onPrivacyList(String str, ArrayList arrayList);
}
