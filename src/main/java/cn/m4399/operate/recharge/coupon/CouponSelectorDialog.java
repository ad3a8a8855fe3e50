/*
 * Shows RechargeManager's coupons in a list dialog with the current coupon selected. A row tap or
 * the negative button dismisses the dialog and hands a coupon id to onPicked. The positive button
 * dismisses it and opens CouponDialog on the configured receive URL; when that page closes,
 * onRefresh is told to reload. The owner activity set in the constructor is what the positive
 * button later reads through getOwnerActivity.
 */
package cn.m4399.operate.recharge.coupon;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ItemAdapter;
import adapter.ItemHolder;
import app.operate.ItemTester;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.recharge.RechargeManager;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * Lists the coupons the order may use. A tap hands the picked id ("" for none) to onPicked;
 * receiving more coupons, then onRefresh, reloads them.
 */
public final class CouponSelectorDialog extends AbsDialog {
    private final String currentCouponId;
    private final ResultCallback<String> onPicked;
    private final ResultCallback<Void> onRefresh;

    public CouponSelectorDialog(Activity activity, String currentCouponId, boolean userChosen,
            ResultCallback<String> onPicked, ResultCallback<Void> onRefresh) {
        super(activity, createParams());
        // CouponDialog is built later from getOwnerActivity, so this must be set here.
        setOwnerActivity(activity);
        this.currentCouponId = currentCouponId;
        this.onPicked = onPicked;
        this.onRefresh = onRefresh;
    }

    private static DialogParams createParams() {
        DialogParams params = new DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_pay_coupon_container);
        params.setWidthRes(DimenRes.m4399_dialog_width_304);
        // A cancel reaches neither onPicked nor onRefresh from this class.
        params.setCancelable(true);
        return params;
    }

    @Override
    protected void initViews() {
        ListView list = findViewById(IdRes.m4399_ope_id_lv);
        // The rows are RechargeManager's coupons as they stand when the dialog opens.
        final ItemAdapter<Coupon> adapter = new ItemAdapter<>(list,
                RechargeManager.getInstance().getCoupons(), CouponHolder.class,
                LayoutIds.m4399_ope_pay_retain_coupon_content);
        list.setAdapter(adapter);
        adapter.setSelectedTester(new ItemTester<Coupon>() {
            @Override
            public boolean test(Coupon coupon) {
                // A null current id matches no row, since coupon ids from optString are never
                // null, so no row is selected.
                return TextUtils.equals(coupon.id, currentCouponId);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(adapter.getItem(position).id);
            }
        });
    }

    @Override
    protected void initData() {
        setClickListener(IdRes.m4399_id_tv_negative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("");
            }
        });
        setClickListener(IdRes.m4399_id_tv_positive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here reopens this dialog; onRefresh is the only signal sent back.
                dismiss();
                CouponDialog receive = new CouponDialog(getOwnerActivity(),
                        OperateSdk.getInstance().getConfig().coupon.myEnterUrl, currentCouponId,
                        true, false);
                receive.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Fires on every dismissal of the receive page, whether or not a coupon
                        // was received.
                        onRefresh.onResult(Result.SUCCESS);
                    }
                });
                receive.show();
            }
        });
    }

    private void pick(String couponId) {
        // Dismissing first means the dialog is gone before onPicked runs.
        dismiss();
        // The id travels in a Result with code 0. For example, a tap on coupon "12" yields "12" as
        // the data, and the negative button yields "".
        onPicked.onResult(new Result<>(0, true, "", couponId));
    }

    /** One coupon: badge, quota, threshold, name and period. */
    static final class CouponHolder extends ItemHolder<Coupon> {
        private TextView icon, money, minRecharge, name, period;

        @Override
        protected void bindViews(View itemView) {
            icon = itemView.findViewById(IdRes.m4399_ope_pay_retain_coupon_tv_icon);
            money = itemView.findViewById(IdRes.m4399_ope_pay_retain_coupon_tv_money);
            minRecharge = itemView.findViewById(IdRes.m4399_ope_pay_retain_coupon_tv_min_recharge);
            name = itemView.findViewById(IdRes.m4399_ope_pay_retain_coupon_tv_name);
            period = itemView.findViewById(IdRes.m4399_ope_pay_retain_coupon_tv_period);
        }

        @Override
        protected void bindData(int position, Coupon coupon) {
            // Icon type 0 hides the badge. Type 1 uses the exclusive background, and any other
            // type, for example 2, uses the VIP one.
            icon.setVisibility(coupon.iconType == 0 ? View.GONE : View.VISIBLE);
            icon.setText(coupon.iconTitle);
            icon.setBackgroundResource(coupon.iconType == 1
                    ? DrawableIds.m4399_ope_coupon_shape_icon_available_exclusive
                    : DrawableIds.m4399_ope_coupon_shape_icon_available_vip);
            money.setText(String.valueOf(coupon.quota));
            // A threshold of 0 shows the no-threshold text. A threshold such as 50 is formatted
            // into the condition string instead.
            minRecharge.setText(coupon.minRecharge == 0
                    ? ResourceUtils.getString(ResourceIds.m4399_ope_pay_retain_coupon_no_threshold)
                    : ResourceUtils.getStringFormat(ResourceIds.m4399_ope_message_pay_success_condition,
                            coupon.minRecharge));
            // Names are parsed as HTML, so markup in a name shows as styling.
            name.setText(Html.fromHtml(coupon.name));
            // The period is the raw expire_time string formatted into the period text.
            period.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_message_coupon_period,
                    coupon.period));
        }
    }
}
