/*
 * Turns a payment result code into display data: a subject string, icon, colour and history-text
 * resource looked up from a fixed table. It also holds free-form details, a tip and an inquiry
 * URL. applyCode can be called again to switch an existing object to a new code.
 */
package payment;

import util.StringUtils;
import app.operate.ResourceUtils;
import app.recharge.RechargeManager;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.ResourceIds;
import cn.m4399.operate.provider.RequestSigner;

import android.text.TextUtils;

import java.util.Locale;

public final class PayStatus {
  private static final int[] successStatus;
  /**
   * Each row holds, in order, a subject string resource, an icon drawable, a colour and a
   * history-text string resource. Rows are indexed by code: 0 success, 1 cancelled, 2 processing,
   * 3 failed, 4 timeout.
   */
  private static final int[][] statusTable;

  static {
    successStatus = new int[]{ ResourceIds.m4399_ope_pay_status_success_subject, DrawableIds.m4399_ope_pay_status_success, ColorRes.m4399_color_primary, ResourceIds.m4399_ope_pay_history_status_success };

    statusTable = ((new int[][]{ { ResourceIds.m4399_ope_pay_status_success_subject, DrawableIds.m4399_ope_pay_status_success,
        ColorRes.m4399_color_primary, ResourceIds.m4399_ope_pay_history_status_success
    },
      { ResourceIds.m4399_ope_pay_status_cancelled_subject, DrawableIds.m4399_ope_pay_status_failed,
          ColorRes.m4399_ope_pay_status_failed_color, ResourceIds.m4399_ope_pay_history_status_unfinished
      },
      { ResourceIds.m4399_ope_pay_status_processing_subject, DrawableIds.m4399_ope_pay_status_processing,
          ColorRes.m4399_ope_pay_status_processing_color, ResourceIds.m4399_ope_pay_history_status_unfinished
      },
      { ResourceIds.m4399_ope_pay_status_failed_subject, DrawableIds.m4399_ope_pay_status_failed,
          ColorRes.m4399_ope_pay_status_failed_color, ResourceIds.m4399_ope_pay_history_status_failed
      },
      { ResourceIds.m4399_ope_pay_status_timeout_subject, DrawableIds.m4399_ope_pay_status_failed,
          ColorRes.m4399_ope_pay_status_failed_color, ResourceIds.m4399_ope_pay_history_status_unfinished
      } }));
  }

  public int status = 0;
  public int lastCode;
  public int icon;
  public int color;

  public String subject;
  public String details;
  public String tip;
  public int historyText;
  private String inquiryUrl;

  public PayStatus(int code) {
    applyCode(code);
  }

  // Code 41 uses the success entry; codes outside 0..4 fall back to the failed entry
  public final void applyCode(int code) {
    // Both fields keep the raw code, so code 7 stores 7 even though the failed row (index 3)
    // supplies the display values.
    status = lastCode = code;
    int[] aInt = code == 41 ? successStatus : statusTable[
      code > -1 && code < 5 ? code : 3];
    // Only the subject is resolved to a string here; icon, colour and history text stay as
    // resource ids.
    subject = ResourceUtils.getString(aInt[0]);
    icon = aInt[1];
    color = aInt[2];
    historyText = aInt[3];
  }

  public final String getInquiryUrl() {
    // An explicitly set URL wins, while null or empty falls back to one built from the current pay
    // id, e.g. payNotifyUrl + "?ac=display&porder=" + payId. Locale.US keeps the formatting
    // independent of the device locale.
    if (!TextUtils.isEmpty(inquiryUrl)) {
      return inquiryUrl;
    }
    String str = RechargeManager.getInstance().getPayModel().getPayId();
    return String.format(Locale.US, "%s?ac=display&porder=%s", RequestSigner.payNotifyUrl, str);
  }

  public final void setInquiryUrl(String inquiryUrl) {
    this.inquiryUrl = inquiryUrl;
  }

  @Override
  public final String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("PayStatus{code=");
    stringBuilder.append(status);
    stringBuilder.append(", subject='");
    stringBuilder.append(subject);
    stringBuilder.append('\'');
    stringBuilder.append(", details='");
    stringBuilder.append(details);
    stringBuilder.append('\'');
    stringBuilder.append(", tip='");
    stringBuilder.append(tip);
    stringBuilder.append('\'');
    stringBuilder.append(", icon=");
    stringBuilder.append(icon);
    stringBuilder.append(", color=");
    stringBuilder.append(color);
    stringBuilder.append(", inquiryUrl='");
    // details and tip print as null if they were never set.
    return StringUtils.concat(stringBuilder, inquiryUrl, "'}");
  }
}
