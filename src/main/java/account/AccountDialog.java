/*
 * Shows a confirm/cancel dialog whose layout comes from the auth UI config and whose privacy line
 * is built by PrivacyTextBuilder. Subclasses supply onConfirm and onPrivacyClick. onCreate wires
 * the buttons and sends taps on privacy links to onPrivacyClick, together with the owner activity.
 */
package account;

import R.AuthUiConfig;
import R.PrivacyText;
import app.res.IdRes;
import app.res.StyleIds;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public abstract class AccountDialog extends Dialog {
   private final int layoutRes;
   private final AuthUiConfig uiConfig;

   public AccountDialog(Activity activity, AuthUiConfig config) {
      super(activity, StyleIds.ct_account_dialog_theme);
      this.layoutRes = config.getPrivacyDialogRes();
      this.uiConfig = config;
      // The owner activity must be set here, because the privacy text's getActivity returns it
      // when a link is tapped.
      this.setOwnerActivity(activity);
   }

   public abstract void onConfirm();

   @Override
   protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(this.layoutRes);
      this.findViewById(IdRes.ct_account_dialog_cancel).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            AccountDialog.this.dismiss();
         }
      });
      // Confirm runs onConfirm first and then dismisses, while cancel only dismisses.
      this.findViewById(IdRes.ct_account_dialog_confirm).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            AccountDialog.this.onConfirm();
            AccountDialog.this.dismiss();
         }
      });
      TextView privacyView = (TextView)this.findViewById(IdRes.ct_account_dialog_privacy);
      // LinkMovementMethod is what lets the ClickableSpans in the privacy text receive taps;
      // without it the links do nothing.
      privacyView.setMovementMethod(LinkMovementMethod.getInstance());
      // Sets the colour drawn behind a link while it is pressed.
      privacyView.setHighlightColor(this.getContext().getResources().getColor(17170445));
      privacyView.setText(new PrivacyTextBuilder() {
         @Override
         public final Activity getActivity(View view) {
            return AccountDialog.this.getOwnerActivity();
         }

         @Override
         protected final void openPrivacy(Activity activity, PrivacyText.UrlPrivacy urlPrivacy) {
            AccountDialog.this.onPrivacyClick(activity, urlPrivacy);
         }
      }.buildPrivacyText(this.uiConfig));
   }

   public abstract void onPrivacyClick(Activity activity, PrivacyText.UrlPrivacy urlPrivacy);
}
