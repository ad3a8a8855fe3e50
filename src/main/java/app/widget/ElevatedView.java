/*
 * Overrides setElevation and setVisibility so that the inherited f() runs after the superclass
 * applies each value. h() is overridden to do nothing, and the constructor passes null to the
 * superclass.
 */
package app.widget;

public abstract class ElevatedView extends android.support.constraint.b_2 {
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void setElevation(float elevation) {
        super.setElevation(elevation);
        f();
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        f();
    }

    @Override
    protected final void h() {
    }

    protected ElevatedView() {
        super(null);
    }
}
