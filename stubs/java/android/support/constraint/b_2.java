package android.support.constraint;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the constraint-layout helper view that app.widget.ElevatedView extends under the
 * shrunk name b_2. The served constraint-layout (1.1.3) has no class with these members.
 * f() is the helper's layout-feature pass, run after its visibility or elevation changed; h() is
 * a hook for subclasses. This stand-in references no views, so f() has nothing to apply.
 */
public abstract class b_2 extends View {

    public b_2(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void f() {
    }

    protected abstract void h();
}
