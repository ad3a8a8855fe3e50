package account;

/**
 * The one-tap carrier-login facade. Smallest form, for the error traces of the network layer
 * (ErrorReportRequest, ReportBuilder): the one instance and the ids that the login sets up.
 */
public final class SdkFacade {
    private static final SdkFacade instance = new SdkFacade();

    String appId = "";
    String clientId = "";

    public static SdkFacade getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * The version of the one-tap login it fronts, as the SDK's user agent names it.
     */
    public String getVersion() {
        return "1.0";
    }
}
