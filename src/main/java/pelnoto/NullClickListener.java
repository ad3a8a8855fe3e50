/*
 * Click listener that does nothing; attaching it still makes a view clickable.
 */
package pelnoto;

import android.view.View;

final class NullClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
