/*
 * Full-screen dialog listing one ranking's roles as editable rows, with three flows. The top
 * inputs submit a score through submitPurchase, then refetch the role list through
 * ExchangeCallback so the rows can be redrawn. The choice inputs go through requestChoices, fetch
 * a rank page and open an AmountPickerDialog. A row's purchase button runs confirmPurchase, which
 * may first submit a changed score and then calls submitOrder to fetch the channels for
 * DialogHelper. priceItems and the selectedIds derived from it are the state these flows share.
 */
package app.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.common.ReturnClickListener;
import app.facade.RankService;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.ranking.RankingApi;
import app.ranking.RoleInfo;
import cn.m4399.operate.api.Ranking;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.app.ProgressDialog2;

public final class ExchangeDialog extends AbsDialog {
    public static final int MODE_DEFAULT = 0;
    /**
     * Holds the distinct server ids of priceItems, in first-seen order. refreshItemList rebuilds
     * it, ListedInputWatcher reads it, and requestChoices uses its first entry.
     */
    final ArrayList<Integer> selectedIds = new ArrayList<>();
    private final Ranking product;
    /**
     * Replaced by handleRefreshResult after a successful refetch. Any change here is followed by
     * refreshItemList so the rows and selectedIds match it.
     */
    private List<RoleInfo> priceItems;

    public ExchangeDialog(FragmentActivity activity, Ranking ranking, List<RoleInfo> list) {
        super(activity, createParams());
        setOwnerActivity(activity);
        this.product = ranking;
        this.priceItems = list;
    }

    private static AbsDialog.DialogParams createParams() {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setCancelable(true);
        params.setThemeRes(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        params.setWidthRes(-1);
        params.setMessageRes(2131493099);
        return params;
    }

    /**
     * Result side of ExchangeCallback, reached after an accepted score submit. The spinner closes
     * either way; on success the top inputs are cleared and the rows are rebuilt from the new
     * list.
     */
    public static void handleRefreshResult(ExchangeDialog owner, Dialog dialog, EditText amountInput, EditText countInput, Result result) {
        owner.getClass();
        dialog.dismiss();
        if (result.isSuccess()) {
            // Clearing the fields fires DoubleInputWatcher, which disables the top button again
            // until both fields are refilled.
            amountInput.setText("");
            countInput.setText("");
            owner.priceItems = (List<RoleInfo>) result.getData();
            owner.refreshItemList(true);
            return;
        }
        ActivityHelper.showToastText(result.getMessage());
    }

    /**
     * Reuses the still-open spinner, and a fresh ExchangeCallback receives the role list, so
     * handleRefreshResult dismisses the spinner.
     */
    public static void queryPrice(ExchangeDialog owner, Dialog dialog, EditText amountInput, EditText countInput) {
        String id = owner.product.rankingId;
        ExchangeCallback callback = new ExchangeCallback(owner, dialog, amountInput, countInput);
        RankingApi.fetchRoleList(id, callback);
    }

    public static void showChoiceList(ExchangeDialog owner, Dialog dialog, int productIndex, int count, List<RoleInfo> list) {
        owner.getClass();
        dialog.dismiss();
        // Passes this dialog's own selectedIds list object along with the product and the parsed
        // values.
        new AmountPickerDialog(owner.getOwnerActivity(), owner.product, productIndex, count, owner.selectedIds, list).show();
    }

    public static void requestChoices(ExchangeDialog owner, EditText amountInput, EditText countInput) {
        String rankId = owner.product.rankingId;
        // The spinner opens before parsing, so each early return must dismiss it; on success
        // ChoiceListCallback dismisses it.
        ProgressDialog2 dialog = ProgressDialog2.show(owner.getOwnerActivity(), 2131689996);
        int productIndex;
        int count;
        try {
            productIndex = Integer.parseInt(amountInput.getText().toString());
            count = Integer.parseInt(countInput.getText().toString());
        } catch (NumberFormatException e) {
            dialog.dismiss();
            return;
        }
        // Needs selectedIds to be non-empty. ListedInputWatcher enables the button only when it
        // was non-empty at the last text change.
        int selectedId = owner.selectedIds.get(0);
        ChoiceListCallback listCallback = new ChoiceListCallback(owner, dialog, productIndex, count);
        RankService.getInstance().fetchRankPage(rankId, selectedId, productIndex, count, listCallback);
    }

    /**
     * Reads a row's price, pay channel and quantity. An unchanged price goes straight to
     * submitOrder; a changed one is submitted first, and PriceConfirmCallback carries the order
     * values to onPriceConfirmed.
     */
    public static void confirmPurchase(ExchangeDialog owner, EditText amountInput, RoleInfo item, EditText countInput, EditText unitInput) {
        String rankingId = owner.product.rankingId;
        float price;
        int payChannel;
        int quantity;
        try {
            price = Float.parseFloat(amountInput.getText().toString());
            payChannel = Integer.parseInt(countInput.getText().toString());
            quantity = Integer.parseInt(unitInput.getText().toString());
        } catch (NumberFormatException e) {
            // No spinner is open yet, so a parse failure just ignores the tap. For example,
            // "9999999999" passes the 10-character filter but overflows int.
            return;
        }
        String roleId = item.roleId;
        String roleAvatar = item.roleAvatar;
        int serverId = item.serverId;
        String roleName = item.roleName;
        float current = item.score;
        // Comparing exact floats works for untouched rows, because the field was filled with
        // String.valueOf(score), which parses back to the same float. For example, a score of 12.5
        // shows "12.5", parses to 12.5f and skips the score submit.
        if (price == current) {
            owner.submitOrder(owner.product, roleId, serverId, rankingId, payChannel, quantity);
        } else {
            ProgressDialog2 dialog = ProgressDialog2.show(owner.getOwnerActivity(), 2131689996);
            PriceConfirmCallback priceCallback = new PriceConfirmCallback(owner, dialog, item, price, roleId, serverId, rankingId, payChannel, quantity);
            RankService.getInstance().submitRankScore(rankingId, serverId, roleId, roleAvatar, roleName, price, priceCallback);
        }
    }

    /**
     * The amount field is parsed as an int and the role field is sent as raw text, in the
     * positions confirmPurchase uses for the server id and role id, with no avatar, no name and a
     * score of 0.
     */
    public static void submitPurchase(ExchangeDialog owner, EditText amountInput, EditText countInput) {
        ProgressDialog2 dialog = ProgressDialog2.show(owner.getOwnerActivity(), 2131689996);
        String rankId = owner.product.rankingId;
        int productIndex;
        try {
            productIndex = Integer.parseInt(amountInput.getText().toString());
        } catch (NumberFormatException e) {
            dialog.dismiss();
            return;
        }
        String roleIdText = countInput.getText().toString();
        ExchangeCallback exchangeCallback = new ExchangeCallback(owner, dialog, amountInput, countInput);
        RankService.getInstance().submitRankScore(rankId, productIndex, roleIdText, null, null, 0.0f, exchangeCallback);
    }

    public static void onPriceConfirmed(ExchangeDialog owner, Dialog dialog, RoleInfo item, float price, String roleId, int serverId, String rankingId, int payChannel, int quantity, String message, Boolean confirmed) {
        owner.getClass();
        dialog.dismiss();
        if (Boolean.TRUE.equals(confirmed)) {
            // Stores the accepted price on the row's RoleInfo, so a later tap with the same price
            // skips the score submit.
            item.score = price;
            owner.submitOrder(owner.product, roleId, serverId, rankingId, payChannel, quantity);
            return;
        }
        ActivityHelper.showToastText(message);
    }

    /**
     * Opens its own spinner, and OrderSubmitCallback dismisses it when the channel list arrives.
     */
    private void submitOrder(Ranking ranking, String roleId, int serverId, String rankingId, int payChannel, int quantity) {
        ProgressDialog2 dialog = ProgressDialog2.show(getOwnerActivity(), 2131689996);
        OrderSubmitCallback orderSubmitCallback = new OrderSubmitCallback(this, dialog, roleId, serverId, payChannel, quantity, ranking);
        RankService.getInstance().fetchRankList(rankingId, serverId, roleId, payChannel, quantity, orderSubmitCallback);
    }

    /**
     * Rebuilds selectedIds and then the row views from priceItems. Pass true to drop the rows that
     * are already shown.
     */
    private void refreshItemList(boolean clearFirst) {
        ArrayList<Integer> selectedIds = this.selectedIds;
        // The server-id dedup keeps first-seen order; for example, server ids 3, 5, 3 give [3, 5].
        selectedIds.clear();
        for (RoleInfo role : this.priceItems) {
            if (!selectedIds.contains(role.serverId)) {
                selectedIds.add(role.serverId);
            }
        }
        ViewGroup container = (LinearLayout) this.findViewById(2131297024);
        if (clearFirst) {
            container.removeAllViews();
        }
        // This view is shown only when there is at least one role.
        this.setViewVisible(2131296551, this.priceItems.size() > 0);
        for (RoleInfo role : this.priceItems) {
            View view = this.getLayoutInflater().inflate(2131493100, null);
            TextView serverIdText = (TextView) view.findViewById(2131297022);
            TextView roleIdText = (TextView) view.findViewById(2131297021);
            EditText priceInput = (EditText) view.findViewById(2131297020);
            EditText quantityInput = (EditText) view.findViewById(2131297019);
            EditText maxInput = (EditText) view.findViewById(2131297018);
            TextView purchaseButton = (TextView) view.findViewById(2131297023);
            TripleInputWatcher watcher = new TripleInputWatcher(purchaseButton, priceInput, quantityInput, maxInput);
            // The caps come from string lengths: String.valueOf(Float.MAX_VALUE) is
            // "3.4028235E38", 12 characters, and Integer.MAX_VALUE gives 10. They limit only the
            // length, not the value.
            InputFilter[] priceFilter = {new InputFilter.LengthFilter(String.valueOf(Float.MAX_VALUE).length())};
            priceInput.setFilters(priceFilter);
            InputFilter[] quantityFilter = {new InputFilter.LengthFilter(String.valueOf(Integer.MAX_VALUE).length())};
            quantityInput.setFilters(quantityFilter);
            maxInput.setFilters(quantityFilter);
            priceInput.addTextChangedListener(watcher);
            quantityInput.addTextChangedListener(watcher);
            maxInput.addTextChangedListener(watcher);
            // Set after the watcher is attached, so TripleInputWatcher runs once and leaves the
            // button disabled while quantity and max are empty.
            priceInput.setText(String.valueOf(role.score));
            serverIdText.setText(String.valueOf(role.serverId));
            roleIdText.setText(role.roleId);
            // Each row's listener captures that row's inputs and RoleInfo, so a tap acts only on
            // its own row.
            purchaseButton.setOnClickListener(new PurchaseClickListener(this, priceInput, role, quantityInput, maxInput));
            container.addView(view);
        }
    }

    @Override
    protected final void initViews() {
    }

    @Override
    protected final void initData() {
        NavigationBar bar = new NavigationBar(this.findViewById(2131296576));
        bar.setOnReturnClick(new ReturnClickListener(1, this));
        bar.setTitle(this.product.rankingName);
        TextView rankNameText = (TextView) this.findViewById(2131297042);
        TextView rankId = (TextView) this.findViewById(2131297044);
        TextView interval = (TextView) this.findViewById(2131297040);
        rankNameText.setText(this.product.rankingName);
        rankId.setText(this.product.rankingId);
        interval.setText(this.product.interval);
        // Runs before the watchers are attached, so selectedIds is filled before
        // ListedInputWatcher first reads it.
        this.refreshItemList(false);
        EditText priceInput = (EditText) this.findViewById(2131297016);
        EditText quantityInput = (EditText) this.findViewById(2131297015);
        TextView actionButton = (TextView) this.findViewById(2131297017);
        DoubleInputWatcher watcher = new DoubleInputWatcher(actionButton, priceInput, quantityInput);
        priceInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(Integer.MAX_VALUE).length())});
        priceInput.addTextChangedListener(watcher);
        quantityInput.addTextChangedListener(watcher);
        // Type 0 sends this button to submitPurchase; the choice button below uses type 1, which
        // goes to requestChoices.
        actionButton.setOnClickListener(new InputClickListener(this, priceInput, quantityInput, 0));
        EditText selectedInput = (EditText) this.findViewById(2131297014);
        EditText selectedQuantity = (EditText) this.findViewById(2131297013);
        TextView choiceButton = (TextView) this.findViewById(2131297025);
        ListedInputWatcher listedWatcher = new ListedInputWatcher(this, choiceButton, selectedInput, selectedQuantity);
        InputFilter[] filters = {new InputFilter.LengthFilter(String.valueOf(Integer.MAX_VALUE).length())};
        selectedInput.setFilters(filters);
        selectedQuantity.setFilters(filters);
        selectedInput.addTextChangedListener(listedWatcher);
        selectedQuantity.addTextChangedListener(listedWatcher);
        choiceButton.setOnClickListener(new InputClickListener(this, selectedInput, selectedQuantity, 1));
    }
}
