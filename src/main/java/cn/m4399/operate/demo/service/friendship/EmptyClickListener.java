/*
 * Supplies a click listener whose onClick does nothing at all.
 */
package cn.m4399.operate.demo.service.friendship;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

    }
}
