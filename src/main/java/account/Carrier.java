/*
 * Identifies the device's carrier from the SIM operator code and gives each carrier its own logo,
 * label and privacy-protocol resources. detect and carrierNameOf classify the same operator codes,
 * one into an enum constant and the other into a short name. createLoginHandler picks a login
 * provider class from a provider name. The Other constant returns 0 for every resource and null
 * for any handler.
 */
package account;

import android.content.Context;
import android.telephony.TelephonyManager;
import app.operate.JsonMap;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.DrawableIds;
import app.res.ResourceIds;
import valdezo.ValdeZoLogin;
import cn.m4399.operate.account.onekey.cu.CuLoginManager;
import prisatia.PrisaTiaProvider;

public enum Carrier {
  Mobile {
    @Override
    public final int getAccountLogo() {
      return DrawableIds.mobile_account_default_app_logo;
    }

    @Override
    public final int getSpLabel() {
      return ResourceIds.m4399_login_sp_mobile;
    }

    @Override
    public final int getPrivacyProtocol() {
      return ResourceIds.m4399_login_privacy_protocol_mobile;
    }
  }, Unicom {
    @Override
    public final int getAccountLogo() {
      return DrawableIds.unicom_account_default_app_logo;
    }

    @Override
    public final int getSpLabel() {
      return ResourceIds.m4399_login_sp_unicom;
    }

    @Override
    public final int getPrivacyProtocol() {
      return ResourceIds.m4399_login_privacy_protocol_unicom;
    }
  }, Telecom {
    @Override
    public final int getAccountLogo() {
      return DrawableIds.ct_account_default_app_logo;
    }

    @Override
    public final int getSpLabel() {
      return ResourceIds.m4399_login_sp_telecom;
    }

    @Override
    public final int getPrivacyProtocol() {
      return ResourceIds.m4399_login_privacy_protocol_telecom;
    }
  }, Other {
    // Other overrides createLoginHandler so that it returns null whatever provider name is passed.
    @Override
    public final int getAccountLogo() {
      return 0;
    }

    @Override
    public final int getSpLabel() {
      return 0;
    }

    @Override
    public LoginProvider createLoginHandler(String providerName, String mode) {
      return null;
    }

    @Override
    public final int getPrivacyProtocol() {
      return 0;
    }
  };

  /**
   * Shared, mutable map from a carrier key to an alias string, filled once in the static block
   * below.
   */
  public static final JsonMap<String, String> carrierAliases = new JsonMap<String, String>();

  static {
    carrierAliases.put("mobile", "cmcc");
    carrierAliases.put("unicom", "wo");
    carrierAliases.put("telecom", "tianyi");
  }

  // Maps the SIM operator code (MCC + MNC) to a carrier
  public static Carrier detect() {
    // An empty operator string, returned when no TelephonyManager is available, matches no code
    // and yields Other.
    String operator = getSimOperator();
    if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator))
      return Mobile;
    if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator))
      return Unicom;
    if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator))
      return Telecom;
    return Other;
  }

  /**
   * Classifies the same operator codes as detect but returns a short name string. It returns
   * "unknown" for anything else, including null.
   */
  public static String carrierNameOf(String operator) {
    if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator))
      return "cmcc";
    if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator))
      return "unicom";
    if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator))
      return "tianyi";
    return "unknown";
  }

  /**
   * Looks up the detected carrier's label and the given label resource, then logs both through a
   * two-argument format resource.
   */
  public static void showLoginInfo(int labelRes) {
    String carrierName = ResourceUtils.getString(detect().getSpLabel());
    String loginName = ResourceUtils.getString(labelRes);
    Logger.logErrorValue(ResourceUtils.getStringFormat(ResourceIds.m4399_login_3rd_info, new Object[]{carrierName, loginName}));
  }

  public static String getSimOperator() {
    TelephonyManager telephonyManager = (TelephonyManager)SdkContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    return (telephonyManager != null) ? telephonyManager.getSimOperator() : "";
  }

  public abstract int getAccountLogo();

  /**
   * Chooses a provider by name prefix only: every Cu* name gives CuLoginManager, Ct* gives
   * PrisaTiaProvider and Cm* gives ValdeZoLogin, whichever constant it is called on (except
   * Other). Any other name returns null, and a null name throws NullPointerException from the
   * string switch.
   */
  public LoginProvider createLoginHandler(String providerName, String mode) {
    switch (providerName) {
      case "CuUnicom":
      case "CuTelecom":
      case "CuMobile":
        return new CuLoginManager(providerName, mode);
      case "CtUnicom":
      case "CtTelecom":
      case "CtMobile":
        return new PrisaTiaProvider(providerName, mode);
      case "CmTelecom":
      case "CmUnicom":
      case "CmMobile":
        return new ValdeZoLogin(providerName, mode);
    }
    return null;
  }

  public abstract int getSpLabel();

  public abstract int getPrivacyProtocol();
}
