/*
 * Holds app credentials and a settable token, and posts login-exchange requests whose responses go
 * to LoginExchangeCallback or ChannelRequest. Each request gets its own TraceReporter, started
 * before sending, so the timing covers the network round trip. Failures are reported to the caller
 * and to an error report built here.
 */
package account;

import R.LoginCallback;
import R.PrivacyListener;
import app.operate.Result;
import cn.m4399.operate.support.network.Request;
import report.ErrorReportRequest;
import report.ReportBuilder;
import report.TraceReporter;

import java.util.HashMap;

public final class LoginManager {
  private final String appId;
  private final String appKey;
  private final String channel;
  /**
   * Mutable. It is read when a request starts and when a failure is reported, so setToken must
   * come first for its value to appear in either.
   */
  private String token;

  public LoginManager(String appId, String appKey, String channel) {
    this.appId = appId;
    this.appKey = appKey;
    this.channel = channel;
  }

  /**
   * Notifies the callback of the failure first, then sends an error report carrying the result,
   * this manager's credentials and the current token.
   */
  static void sendLoginResult(LoginManager loginManager, LoginCallback logincallback, Result result, String subject) {
    SdkFacade.notifyFailure(logincallback, result.getCode(), result.getMessage());
    ReportBuilder reportBuilder = new ReportBuilder(0);

    reportBuilder.putSubject(subject);
    reportBuilder.putResult(result);
    reportBuilder.putThirdPartyInfo(loginManager.appId, loginManager.appKey, loginManager.channel, loginManager.token);
    ErrorReportRequest.report(reportBuilder.toJson());
  }

  public final void loginExchange(String url, HashMap parameters, LoginCallback cb) {
    TraceReporter tracereporter = new TraceReporter();

    tracereporter.setFilter(appId, channel, token);
    tracereporter.setAction("login");
    tracereporter.startTimer();
    Request request = Request.post();
    request.setUrl(url);
    request.addBodyParams(parameters);
    request.enqueueAs(LoginExchangeData.class, new LoginExchangeCallback(this, tracereporter, cb));
  }

  public final void loginExchangeWithListener(String url, HashMap parameters, LoginCallback cb, PrivacyListener privacyListener) {
    TraceReporter tracereporter = new TraceReporter();
    tracereporter.setFilter(appId, channel, token);
    tracereporter.setAction("login");
    tracereporter.startTimer();
    Request request = Request.post();
    request.setUrl(url);
    request.addBodyParams(parameters);
    request.enqueueAs(LoginExchangeData.class, new ChannelRequest(this, tracereporter, cb, privacyListener));
  }

  public final void setToken(String token) {
    this.token = token;
  }
}
