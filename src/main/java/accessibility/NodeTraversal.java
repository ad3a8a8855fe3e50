/*
 * Static helpers that set an accessibility node's traversal order relative to a given view,
 * placing the node after or before that view.
 */
package accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeTraversal {
    public static void setTraversalAfter(View before, AccessibilityNodeInfo target) {
        target.setTraversalAfter(before);
    }

    public static void setTraversalBefore(View after, AccessibilityNodeInfo target) {
        target.setTraversalBefore(after);
    }
}
