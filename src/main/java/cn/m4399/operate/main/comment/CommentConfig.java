/*
 * Server response model for the comment prompt. isSuccess accepts a body whose code is 200. parse
 * then fills the limits, the prompt text and three button labels from the auto section, or from
 * the manual section when auto is absent, and reads the toast texts from the comment section.
 */
package cn.m4399.operate.main.comment;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Comment config.
 */
final class CommentConfig implements JsonResultHandler, Serializable {

  /**
   * Daily prompt limit, compared with the count stored under key_comment_experience_again_times.
   */
  int times;
  /**
   * Limit on the count stored under key_comment_not_prompt_times.
   */
  int totalTimes;
  /**
   * Becomes the countdown threshold in CommentManager; a zero value also makes
   * CommentDialog.dismiss call showCommentIfNeeded.
   */
  int cycle;
  String content;
  boolean showCloseIcon;
  ButtonConfig closeButton;
  ButtonConfig positiveButton;
  ButtonConfig negativeButton;

  String notCommentText;
  String commentSuccessText;

  /**
   * The type Button comment config.
   */
  static final class ButtonConfig implements Serializable {
    String text;

    static void parseButton(ButtonConfig button, JSONObject buttonObject) {
      if (buttonObject == null) {
        return;
      }
      button.text = buttonObject.optString("name");
      buttonObject.optString("func");
    }
  }

  @Override
  public boolean isSuccess(int code, JSONObject body) {
    JsonRuleChecker validator = new JsonRuleChecker();
    validator.addExpectedValue(200, "code");
    validator.addOptionalPath("result");
    return validator.validate(body);
  }

  @Override
  public void parse(JSONObject body) {
    JSONObject autoConfig = body.optJSONObject("auto");
    JSONObject manualConfig = body.optJSONObject("manual");

    // Both sections use the same layout and auto wins when both exist. If neither is present, the
    // button fields stay null, and CommentDialog treats that as a state it cannot render.
    if (autoConfig != null) {
      parseAutoConfig(autoConfig);
    } else if (manualConfig != null) {
      parseAutoConfig(manualConfig);
    }

    JSONObject tips = body.optJSONObject("comment");
    if (tips != null) {
      notCommentText = tips.optString("not_comment");
      commentSuccessText = tips.optString("comment_success");
    }
  }

  private  void parseAutoConfig(JSONObject autoConfig) {
    times = autoConfig.optInt("times");
    totalTimes = autoConfig.optInt("total_times");
    cycle = autoConfig.optInt("cycle");
    content = autoConfig.optString("content");
    showCloseIcon = autoConfig.optJSONObject("btn_x") != null;

    JSONArray buttons = autoConfig.optJSONArray("buttons");
    // The three buttons are created whenever a section is parsed. Array entries 0, 1 and 2 fill
    // close, positive and negative, and a short or missing array leaves empty labels that hide
    // those buttons.
    closeButton = new ButtonConfig();
    positiveButton = new ButtonConfig();
    negativeButton = new ButtonConfig();
    if (buttons != null) {
      if (buttons.length() > 0) {
        ButtonConfig.parseButton(closeButton, buttons.optJSONObject(0));
      }
      if (buttons.length() > 1) {
        ButtonConfig.parseButton(positiveButton, buttons.optJSONObject(1));
      }
      if (buttons.length() > 2) {
        ButtonConfig.parseButton(negativeButton, buttons.optJSONObject(2));
      }
    }
  }
}
