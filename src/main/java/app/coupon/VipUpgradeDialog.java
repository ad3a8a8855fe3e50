/*
 * Builds the VIP notice dialog from VipNotice.NoticeData: the content array becomes the rows of
 * the list, and the text fields fill the title, the tips and the button. initViews fills the
 * benefits list, and initData sets the texts, the two click listeners and a background
 * VipReadTask. Both buttons close the dialog through the overridden dismiss, so the active flag
 * decides in one place whether the VIP coupon step follows.
 */
package app.coupon;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import adapter.ItemAdapter;
import app.operate.SdkContext;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleIds;

import cn.m4399.operate.coupon.VipCoupon;
import cn.m4399.operate.support.app.AbsDialog;
import pelnoto.PelnoTo;

import java.util.ArrayList;

/**
 * The VIP notice: title, tips, the benefits (content) and a button to the notice's page. Showing
 * it marks the notice read; closing a notice that followed a payment goes on to the VIP coupons.
 */
final class VipUpgradeDialog extends AbsDialog {
    private final VipNotice.NoticeData notice;
    private final boolean active;

    VipUpgradeDialog(Activity activity, VipNotice.NoticeData notice, boolean active) {
        super(activity, new DialogParams()
                .setMessageRes(LayoutIds.m4399_ope_vip_upgrade_dialog)
                .setWidthRes(DimenRes.m4399_operate_vip_upgrade_dialog_width)
                .setThemeRes(StyleIds.m4399_Operate_Theme_Dialog_Content_Translucent));
        // The ok button's listener reads getOwnerActivity() to open PelnoTo, so the owner has to
        // be set here.
        setOwnerActivity(activity);
        this.notice = notice;
        this.active = active;
    }

    @Override
    protected void initViews() {
        ArrayList<Object> benefits = new ArrayList<>();
        // The null check runs on each pass, so a null content array gives an empty list;
        // optJSONObject gives null for an entry that is not an object, so such a row is added as
        // null.
        for (int i = 0; notice.content != null && i < notice.content.length(); i++) {
            benefits.add(notice.content.optJSONObject(i));
        }
        ListView list = findViewById(IdRes.m4399_ope_id_lv);
        // Each row is bound by an UpgradeItemHolder with the item layout; the list is built once
        // per initViews call.
        list.setAdapter(new ItemAdapter<>(list, benefits, UpgradeItemHolder.class,
                LayoutIds.m4399_ope_vip_upgrade_dialog_item));
    }

    @Override
    protected void initData() {
        setText(IdRes.m4399_ope_id_tv_title, notice.title);
        setText(IdRes.m4399_ope_id_tv_tips, notice.tips);
        setText(IdRes.m4399_ope_id_btn_ok, notice.buttonName);
        setClickListener(IdRes.m4399_ope_id_btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When active is true, dismiss() first calls VipCoupon.show(), and PelnoTo is
                // shown after that.
                dismiss();
                new PelnoTo(getOwnerActivity(), notice.buttonUrl, false).show();
            }
        });
        setClickListener(IdRes.m4399_ope_id_iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This runs on the SDK executor, off the main thread, each time initData runs.
        SdkContext.getExecutor().execute(new VipReadTask());
    }

    @Override
    public void dismiss() {
        // The dialog is closed before VipCoupon.show(); active alone decides this, whichever
        // button closed the dialog.
        super.dismiss();
        if (active) {
            VipCoupon.show();
        }
    }
}
