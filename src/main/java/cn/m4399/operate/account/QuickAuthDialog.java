/*
 * Lists stored accounts for quick authorization and lets the user pick one. onCreate fills the
 * title and a tip formatted with the account count. It then sets up a ListView whose
 * QuickAuthAdapter builds rows with QuickAuthViewHolder. Each row's login button passes its
 * AccountItem to SdkFacade.selectAccount and dismisses the dialog. The close icon cancels the
 * dialog instead.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import account.SdkFacade;
import adapter.ItemAdapter;
import adapter.ItemHolder;
import cn.m4399.operate.support.network.ImageRequest;
import cn.m4399.operate.support.network.NetworkImageView;
import quickauth.AccountItem;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;
import app.operate.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

final class QuickAuthDialog extends AlertDialog {
    /**
     * The same list object is handed to the adapter. Row clicks look items up here by position, so
     * both stay in step.
     */
    final List<AccountItem> accounts;
    private final String title;

    public QuickAuthDialog(Activity context, String title, ArrayList<AccountItem> accounts) {
        super(context, StyleIds.m4399_Theme_Dialog_Base);
        this.title = title;
        this.accounts = accounts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.m4399_ope_quick_auth);

        ((TextView) findViewById(IdRes.m4399_ope_id_tv_title)).setText(title);

        TextView tip = (TextView) findViewById(IdRes.m4399_ope_id_tv_content);
        tip.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_account_quick_auth_choice_tip, accounts.size()));

        ListView listView = (ListView) findViewById(IdRes.m4399_ope_id_lv);
        // An empty layout with 20 dp of bottom padding serves as a footer, leaving space under the
        // last row, e.g. 60 px at density 3.
        View footerView = new LinearLayout(getContext());
        footerView.setPadding(0, 0, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, getContext().getResources().getDisplayMetrics()));
        // Added before setAdapter, which ListView required before API 19.
        listView.addFooterView(footerView);
        listView.setAdapter(new QuickAuthAdapter(this, listView, accounts, LayoutIds.m4399_ope_quick_auth_item));

        findViewById(IdRes.m4399_ope_id_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so a registered cancel listener also runs before the
                // dialog closes.
                cancel();
            }
        });
    }

    // Adapter with view holder pattern.
    static final class QuickAuthViewHolder extends ItemHolder {

        private NetworkImageView avatarView;
        private TextView titleView;
        private TextView labelView;

        private QuickAuthViewHolder() {
        }

        @Override
        protected void bindViews(View view) {
            avatarView = (NetworkImageView) view.findViewById(IdRes.m4399_ope_id_img_avatar);
            titleView = (TextView) view.findViewById(IdRes.m4399_ope_id_tv_title);
            labelView = (TextView) view.findViewById(IdRes.m4399_ope_id_tv_latest_label);
        }

        @Override
        protected void bindData(int position, Object data) {
            AccountItem item = (AccountItem) data;
            // The avatar request uses a referer header, the default avatar as both placeholder and
            // error image, and RoundedAvatarTransform for the final drawable.
            ImageRequest request = ImageRequest.create(3);
            request.setUrl(item.getAvatarUrl());
            request.addRefererHeader();
            request.setPlaceholderRes(DrawableIds.m4399_ope_avatar_default);
            request.setErrorRes(DrawableIds.m4399_ope_avatar_default);
            request.setTransformations(new RoundedAvatarTransform());
            request.applyTo(avatarView);

            titleView.setText(item.getTitle());
            // Only the first row shows the latest label. INVISIBLE keeps the label's space in the
            // other rows, and setting visibility on every bind resets recycled rows.
            labelView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    final class QuickAuthAdapter extends ItemAdapter<AccountItem> {

        final QuickAuthDialog dialog;

        QuickAuthAdapter(QuickAuthDialog dialog, ListView listView, List<AccountItem> datas, int layoutRes) {
            super(listView, datas, QuickAuthViewHolder.class, layoutRes);
            this.dialog = dialog;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // super.getView supplies the row view. The click listener is set again on every call,
            // so a recycled row always selects the item at its current position.
            convertView = super.getView(position, convertView, parent);
            View loginBtn = convertView.findViewById(IdRes.m4399_ope_id_tv_login);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from the dialog's list when the click happens, using the
                    // position captured for this row.
                    final AccountItem item = dialog.accounts.get(position);
                    SdkFacade.getInstance().selectAccount(item);
                    dialog.dismiss();
                }
            });
            return convertView;
        }
    }
}
