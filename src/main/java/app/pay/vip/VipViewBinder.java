/*
 * Binds VIP data into views. bindVipCard draws a card from status info, bindVipBanner draws a
 * banner from the pay-info detail, and refreshVipInfo stores VIP JSON on the user before binding
 * the card. refreshVipInfo hides the VIP block when the status cache has no level; otherwise it
 * writes level and score, adjusts the level view for type 2, and binds the full card. RetainDialog
 * binds the compact card, and bindVipBanner picks a prompt line from the level, the score and the
 * pending recharge.
 */
package app.pay.vip;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.PaySdk;
import app.res.ResourceIds;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.recharge.status.PayStatusInfo;

import app.operate.ResourceUtils;

import event.ClickEventTracker;

import app.recharge.RechargeManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class VipViewBinder {

  static void bindVipCard(final ViewGroup viewGroup, final PayStatusInfo.VipInfo vipInfo,
      boolean isVipRetain) {
    final TextView mVipLevelTv =
        (TextView) viewGroup.findViewById(IdRes.m4399_ope_pay_vip_level);
    mVipLevelTv.setText(String.format("%s ", vipInfo.level));

    TextView mVipLevelContentTv = (TextView) viewGroup.findViewById(
        IdRes.m4399_ope_pay_vip_level_integral);

    TextView mVipScoreTv = (TextView) viewGroup.findViewById(
        IdRes.m4399_ope_pay_vip_level_integral_score);
    mVipScoreTv.setText(String.valueOf(vipInfo.score));

    TextView mNeedScoreTv = (TextView) viewGroup.findViewById(
        IdRes.m4399_ope_pay_vip_level_integral_need_score);
    // The need-score text is formatted with nextScore.
    mNeedScoreTv.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_vip_info_score_prop,
        vipInfo.nextScore));

    LinearLayout.LayoutParams params;

    // The full card, used by refreshVipInfo, shows the info text and logs a click event chosen by
    // type.
    if (isVipRetain) {
      mVipLevelContentTv.setText(vipInfo.text);
      viewGroup.findViewById(IdRes.m4399_ope_pay_vip_rl)
               .setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClickEventTracker.reportEventId(vipInfo.type == 2 ? 143 : 142);
        }
      });
    } else {
      // The compact card, used by RetainDialog, shows retainText with smaller text sizes and
      // tighter margins and padding.
      mVipLevelContentTv.setText(vipInfo.retainText);
      mVipLevelTv.setTextSize(24);
      mVipLevelContentTv.setTextSize(10);
      mVipScoreTv.setTextSize(10);
      mNeedScoreTv.setTextSize(10);

      LinearLayout mIntegralLl = (LinearLayout) viewGroup.findViewById(
          IdRes.m4399_ope_pay_vip_card_integral_ll);
      params = (LinearLayout.LayoutParams) mIntegralLl.getLayoutParams();
      params.topMargin = ResourceUtils.dpToPx(10);
      params.bottomMargin = ResourceUtils.dpToPx(6);
      mIntegralLl.setLayoutParams(params);

      LinearLayout mVipLl = (LinearLayout) viewGroup.findViewById(
          IdRes.m4399_ope_pay_vip_container_inner);
      mVipLl.setPadding(mVipLl.getPaddingLeft(), ResourceUtils.dpToPx(6), mVipLl.getPaddingRight(),
          ResourceUtils.dpToPx(10));
    }

    ProgressBar mVipProgress = (ProgressBar) viewGroup.findViewById(IdRes.m4399_ope_upd_progress);
    // The percentage of score toward nextScore is computed in double and then truncated, e.g.
    // score 30 and nextScore 120 give 25.
    mVipProgress.setProgress((int) (vipInfo.score * 1.0 / vipInfo.nextScore * 100));

    boolean isPortrait =
        PaySdk.getInstance().getConfig().isPortrait();
    // The landscape background is used only for the full card outside portrait; every compact card
    // and every portrait card use the portrait background.
    RoundedBitmapDrawable drawable =
        RoundedBitmapDrawableFactory.create(ResourceUtils.getResources(),
            BitmapFactory.decodeResource(ResourceUtils.getResources(),
                isVipRetain && !isPortrait ? DrawableIds.m4399_ope_pay_vip_card_bg :
                    DrawableIds.m4399_ope_pay_vip_card_bg_port));
    // Corners are rounded by 8 dp, converted to pixels.
    drawable.setCornerRadius(ResourceUtils.dpToPx(8));
    ImageView mVipIv = (ImageView) viewGroup.findViewById(IdRes.m4399_ope_pay_vip_iv_card);
    mVipIv.setBackground(drawable);
  }

  public static void bindVipBanner(final ViewGroup viewGroup,
      final PayInfoResponse.VipDetail vipDetail) {
    // Returns without touching any view, so the container keeps whatever visibility it had before.
    if (vipDetail == null || !vipDetail.show) {
      return;
    }

    String text = null;
    // A missing level, or the text "null", leaves text null, which hides the container below; any
    // other level must be numeric, or parseInt throws.
    if (!TextUtils.isEmpty(vipDetail.vipLevel) && !vipDetail.vipLevel.equals("null")) {
      int level = Integer.parseInt(vipDetail.vipLevel);
      if (level == 0) {
        // Non-vip
        text = vipDetail.noVipText;
      } else if (level == vipDetail.levels.length()) {
        // Reached maximum
        text = vipDetail.maxText;
      } else {
        // In-level looping up, to get the suitable vip level.
        String upgradePrompt = null;
        // Adds computeAssign() from the pay model times rate; for example, score 100, assign 20
        // and rate 10 give 300.
        int currentScore = vipDetail.score
            + RechargeManager.getInstance().getPayModel().computeAssign() * vipDetail.rate;
        // Each following level whose score threshold is met overwrites the prompt, so the prompt
        // ends on the highest reachable level. The loop stops at the first missing or unmet level.
        // For example, at level 2 with thresholds 3:200 and 4:400 and a current score of 300, the
        // prompt comes from level 3. If level+1 is not met, text stays null and the banner is
        // hidden.
        for (int l = level + 1; l <= vipDetail.levels.length(); l++) {
          JSONObject levelInfo = vipDetail.levels.optJSONObject(String.valueOf(l));
          if (levelInfo == null || currentScore < levelInfo.optInt("score")) {
            break;
          }

          // With two or more field names, the values under the first two are filled into
          // upgradeText; otherwise only the first is.
          if (vipDetail.upgradeFields.length() > 1) {
            upgradePrompt = String.format(vipDetail.upgradeText,
                levelInfo.optInt(vipDetail.upgradeFields.optString(0)),
                levelInfo.optInt(vipDetail.upgradeFields.optString(1)));
          } else {
            upgradePrompt = String.format(vipDetail.upgradeText,
                levelInfo.optInt(vipDetail.upgradeFields.optString(0)));
          }
        }
        text = upgradePrompt;
      }
    }

    LinearLayout vipContainer = (LinearLayout) viewGroup.findViewById(
        IdRes.m4399_ope_pay_vip_container_ll);
    vipContainer.setVisibility(text == null ? View.GONE : View.VISIBLE);

    if (text != null) {
      TextView level = (TextView) viewGroup.findViewById(IdRes.m4399_ope_pay_vip_level);
      // One device brand gets a trailing space after the level text; all others get it unchanged.
      level.setText("vivo".equals(Build.BRAND) ? String.format("%s ", vipDetail.levelText) :
          vipDetail.levelText);

      TextView desc = (TextView) viewGroup.findViewById(IdRes.m4399_ope_pay_vip_desc);
      desc.setText(text);

      vipContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The event id depends on whether the detail marks the highest level.
          ClickEventTracker.reportEventId(vipDetail.highest ? 141 : 140);
        }
      });
    }
  }

  public static void refreshVipInfo(ViewGroup viewGroup) {
    PayStatusInfo.VipInfo vipInfo = RechargeManager.getInstance().getStatusCache().getInfo().vip;
    // With no VIP info or an empty level, the whole VIP block is hidden and nothing else is bound.
    if (vipInfo == null || TextUtils.isEmpty(vipInfo.level)) {
      viewGroup.findViewById(IdRes.m4399_ope_pay_vip_rl).setVisibility(View.GONE);
      return;
    }

    PayInfoResponse.VipDetail vipDetail = RechargeManager.getInstance().getPayInfo().vipDetail;
    try {
      // Stores a JSON string such as {"level":"3","score":120}. The level comes from pay info, or
      // from the status cache when pay info has no VIP detail, and the score from the status cache.
      OperateSdk.getInstance()
          .getUser()
          .vipInfo = new JSONStringer().object()
                                       .key("level")
                                       .value(vipDetail != null ? vipDetail.vipLevel
                                           : vipInfo.level)
                                       .key("score")
                                       .value(vipInfo.score)
                                       .endObject()
                                       .toString();
    } catch (JSONException e) {
      // A JSONException from the stringer is rethrown unchecked.
      throw new RuntimeException(e);
    }

    TextView vipLevelTv = (TextView) viewGroup.findViewById(IdRes.m4399_ope_pay_vip_level);
    // Type 2 shows the upgrade icon and a bold 15 sp level; other types do not reset those views.
    if (vipInfo.type == 2) {
      viewGroup.findViewById(IdRes.m4399_ope_pay_vip_upgrade_icon_iv).setVisibility(View.VISIBLE);
      vipLevelTv.setTextSize(15);
      vipLevelTv.setTypeface(Typeface.DEFAULT_BOLD);
    }
    // Binds the full card after the user's VIP JSON has been stored.
    bindVipCard(viewGroup, vipInfo, true);
  }
}
