package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ThemeHolder;

public final class DialogViews {
  /**
   * Converts dp to whole pixels, rounded to the nearest pixel. For example, 49dp at density 2.75
   * gives 49 * 2.75 + 0.5 = 135.25, which becomes 135px. Negative values such as MATCH_PARENT (-1)
   * and WRAP_CONTENT (-2) pass through unchanged.
   */
  public static int dpToPx(Context context, float dp) {
    if (dp < 0) {
      return (int) dp;
    }
    float density;
    try {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      density = metrics.density;
    } catch (Exception e) {
      // Without display metrics, the dp value is used as pixels.
      return (int) dp;
    }
    return (int) (dp * density + 0.5f);
  }

  /**
   * Create a title bar: the given custom bar with the title over it, or the title with a back
   * button as the navigation.
   *
   * @param customBar The view to put into the title bar. If it's null, use the default title bar
   *     with a back button as the navigation.
   * @param backResId The id given to the back button.
   * @param title The title text.
   * @param backClickListener The listener of the back button.
   * @return The created title bar.
   */
  public static RelativeLayout createTitleBar(
      Context context,
      View customBar,
      int backResId,
      String title,
      View.OnClickListener backClickListener) {
    final UiTheme uiTheme = ThemeHolder.of(context).theme();
    RelativeLayout titleBarLayout = new RelativeLayout(context);
    // A custom bar sets its own height. The default bar is fixed at 49dp.
    int height = customBar != null ? RelativeLayout.LayoutParams.WRAP_CONTENT : dpToPx(context, 49f);
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    titleBarLayout.setLayoutParams(params);
    titleBarLayout.setId(1118481);

    // Add title.
    TextView titleText = new TextView(context);
    RelativeLayout.LayoutParams textParams =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    titleText.setLayoutParams(textParams);
    titleText.setTextColor(uiTheme.getTitleColor());
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, uiTheme.getTitleSize());
    titleText.setText(title);

    // The title is added after the custom view so it draws on top. In this branch no back button
    // or background is set, and backResId and backClickListener are not used.
    if (customBar != null) {
      titleBarLayout.addView(customBar);
      titleBarLayout.addView(titleText);
      return titleBarLayout;
    }

    // Add title.
    titleBarLayout.addView(titleText);

    // Add back button.
    ImageButton backButton = new ImageButton(context);
    RelativeLayout.LayoutParams backParams =
        new RelativeLayout.LayoutParams(
            dpToPx(context, uiTheme.getBackWidth()), dpToPx(context, uiTheme.getBackHeight()));
    backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    backParams.setMargins(dpToPx(context, 12f), 0, 0, 0);
    backButton.setLayoutParams(backParams);
    backButton.setId(backResId);
    backButton.setOnClickListener(backClickListener);
    backButton.setBackgroundColor(Color.TRANSPARENT);
    titleBarLayout.addView(backButton);

    try {
      ThemeHolder holder = ThemeHolder.of(context);
      titleBarLayout.setBackgroundColor(holder.theme().getBarColor());
    } catch (Exception e) {
      // A fixed fallback color is used when the theme cannot be read.
      titleBarLayout.setBackgroundColor(0xff0086d0);
    }
    int backDrawableId = TipsTask.getResourceId(context, "umcsdk_return_bg");
    backButton.setImageResource(backDrawableId);

    return titleBarLayout;
  }
}
