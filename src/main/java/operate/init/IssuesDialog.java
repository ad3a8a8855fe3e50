/*
 * Shows the issues collected by the lint checks in a dialog whose title comes from the prompt
 * config and whose only button is a dismissing confirm action. createParams builds the dialog
 * parameters before construction, and initData fills the inflated layout with the prompt message
 * and one underlined, clickable row per issue. Tapping a row opens the help page anchored at that
 * issue's key.
 */
package operate.init;

import app.operate.ActivityHelper;
import app.operate.SdkContext;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class IssuesDialog extends ActionDialog {
    private final List<SdkLint.Issue> issues;
    private final String message;
    private final String helpUrl;

    public IssuesDialog(Activity activity, ArrayList<SdkLint.Issue> issues,
                        ConfigModel.PromptConfig promptConfig) {
        // The parameters come from a static helper because instance fields cannot be read before
        // the super constructor returns.
        super(activity, createParams(promptConfig));
        this.issues = issues;
        this.message = promptConfig.promptMessage;
        this.helpUrl = promptConfig.issuesUrl;
    }

    @Override
    protected final void initData() {
        TextView tips = findViewById(IdRes.m4399_ope_lint_issues_message);
        tips.setText(message);

        ViewGroup items = (LinearLayout) findViewById(IdRes.m4399_ope_init_issues_container);
        // Rows are added in list order; an empty list leaves the container without rows, but the
        // message is still shown.
        for (SdkLint.Issue item : issues) {
            TextView desc = (TextView) SdkContext.inflateLayout(LayoutIds.m4399_ope_init_issue_item);
            desc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            desc.setText(item.title);
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The anchor is the issue key, so a help URL H and the key
                    // permissions_required open H#permissions_required.
                    ActivityHelper.startActivityNewTask(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(helpUrl + "#" + item.key)));
                }
            });
            items.addView(desc);
        }
    }

    private static AbsDialog.DialogParams createParams(ConfigModel.PromptConfig promptConfig) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessage(promptConfig.promptTitle);
        params.setWidthRes(DimenRes.m4399_dialog_width_medium);
        params.setMessageRes(LayoutIds.m4399_ope_init_issues_dialog);
        params.setNegativeButton(ResourceIds.m4399_action_confirm, new DismissClickListener());
        return params;
    }
}
