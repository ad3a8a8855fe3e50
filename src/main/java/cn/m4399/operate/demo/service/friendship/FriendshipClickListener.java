/*
 * Handles two clicks on FriendshipFragment, told apart by the code set at construction. The
 * navigation bar's return button is built with 0 and the search button with 1.
 */
package cn.m4399.operate.demo.service.friendship;

import android.view.View;

public final class FriendshipClickListener implements View.OnClickListener {
    public final int mEvt;
    public final FriendshipFragment mFragment;

    public FriendshipClickListener(FriendshipFragment fragment, int evt) {
        mEvt = evt;
        mFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int evt = mEvt;
        FriendshipFragment fa = mFragment;
        // 0 leaves the page, any other value opens the friend search dialog
        switch (evt) {
            case 0:
                // refreshList does nothing but call goBack on the fragment.
                FriendshipFragment.refreshList(fa);
                return;
            default:
                int i = FriendshipFragment.DEFAULT_POSITION;
                new FriendSearchDialog(fa.requireActivity()).show();
        }
    }
}
