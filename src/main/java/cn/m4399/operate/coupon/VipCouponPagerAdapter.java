/*
 * A PagerAdapter that inflates one coupon card per CouponItem and fills in its quota, name,
 * description and icon. Items must be added with addItem before the adapter is set on a pager.
 * Each page's view is also its key object, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package cn.m4399.operate.coupon;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;

import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class VipCouponPagerAdapter extends PagerAdapter {

  /**
   * Raw list; instantiateItem casts each entry back to CouponItem.
   */
  private final ArrayList items = new ArrayList();

  public final void addItem(CouponItem item) {
    items.add(item);
  }

  @Override
  public final boolean isViewFromObject(View arg0, Object arg1) {
    return arg0 == arg1;
  }

  @Override
  public final int getCount() {
    return items.size();
  }

  @Override
  public final void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public final Object instantiateItem(ViewGroup container, int position) {
    View v = LayoutInflater.from(container.getContext())
      .inflate(LayoutIds.m4399_ope_vip_coupon_adapter, container, false);
    container.addView(v);

    CouponItem couponItem = (CouponItem) items.get(position);
    TextView tvQuota = (TextView) v.findViewById(IdRes.m4399_ope_id_tv_coupon_quota);
    TextView tvName = (TextView) v.findViewById(IdRes.m4399_ope_id_tv_coupon_name);
    TextView tvDesc = (TextView) v.findViewById(IdRes.m4399_ope_id_tv_coupon_desc);
    TextView tvIcon = (TextView) v.findViewById(IdRes.m4399_ope_new_coupon_icon);
    // 优惠券面额
    tvQuota.setText(String.valueOf(couponItem.quota));
    // 优惠券名称
    tvName.setText(Html.fromHtml(couponItem.name));
    // 优惠券描述
    tvDesc.setText(couponItem.desc);
    // icon_type 0, which is also the value when the field is missing, hides the icon. Type 1 uses
    // the exclusive background, and any other nonzero type uses the vip background.
    if (couponItem.iconType == 0) {
      tvIcon.setVisibility(View.GONE);
    } else {
      // 优惠券图标
      tvIcon.setText(couponItem.iconTitle);
      tvIcon.setBackgroundResource(couponItem.iconType == 1 ?
        DrawableIds.m4399_ope_coupon_shape_icon_available_exclusive :
        DrawableIds.m4399_ope_coupon_shape_icon_available_vip);
    }

    return v;
  }

  static final class CouponItem {
    // 优惠券面额
    private final int quota;
    // 优惠券名称
    private final String name;
    // 优惠券描述
    private final String desc;
    // 图标类型
    private final int iconType;
    // 图标文字
    private final String iconTitle;

    /**
     * Missing fields fall back to the opt defaults: 0 for quota and icon_type, and an empty string
     * for name, desc and icon_title.
     */
    public CouponItem(JSONObject json) {
      name = json.optString("name");
      quota = json.optInt("quota");
      desc = json.optString("desc");
      iconType = json.optInt("icon_type");
      iconTitle = json.optString("icon_title");
    }
  }
}
