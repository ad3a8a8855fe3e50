/*
 * Opens an HTML page through HtmlFragment's builder. The page has the pay FAQ title resource and
 * loads the common-problem url that RechargeManager's current order carries.
 */
package cn.m4399.operate.recharge.faq;

import app.recharge.RechargeManager;
import app.res.ResourceIds;

import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.HtmlFragment;

/**
 * The pay FAQ: the pay config's common-problem page, opened over the recharge pages.
 */
public final class FaqFragment extends HtmlFragment {

    public static void open(AbsActivity activity) {
        HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
        builder.setFragmentClass(FaqFragment.class);
        builder.setTitleRes(ResourceIds.m4399_ope_pay_faq_fragment_title);
        // The url is read from the current order, so open needs an order in progress; with no
        // current order this line throws.
        builder.setUrl(RechargeManager.getInstance().getCurrentOrder().commonProblemUrl);
        builder.show(activity);
    }
}
