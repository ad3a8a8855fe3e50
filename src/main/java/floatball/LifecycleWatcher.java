/*
 * Releases the connectivity receiver and itself when an activity of the same class as the SDK's
 * current one is destroyed.
 */
package floatball;

import android.app.Activity;

import adapter.LifecycleAdapter;

final class LifecycleWatcher extends LifecycleAdapter {

    final FabController controller;

    LifecycleWatcher(FabController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares class names, not instances. Nulling the receiver afterwards means a later
        // destroy finds nothing and does not unregister twice.
        if (activity.getClass().getName().equals(FabController.getActivity().getClass().getName())
                && null != controller.connectivityReceiver) {
            // Unregister once the SDK's current activity is destroyed.
            activity.getApplication().unregisterReceiver(controller.connectivityReceiver);
            activity.getApplication().unregisterActivityLifecycleCallbacks(controller.lifecycleWatcher);
            controller.connectivityReceiver = null;
        }
    }
}
