/*
 * Thin wrappers around two platform accessibility setters: the semantic action of a notification
 * action, and the heading flag of a view. Both platform methods exist only from API level 28, so
 * callers must guard by SDK version.
 */
package compat.accessibility;

import android.app.Notification;
import android.view.View;

public final class AccessibilityCompat {
    public static void setSemanticAction(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }

    public static void markAsAccessibilityHeading(View view) {
        view.setAccessibilityHeading(true);
    }
}
