/*
 * Settings entry that lets the user choose the demo game in a custom AlertDialog, either from
 * predefined radio buttons or by typing any key and choosing a type in a spinner. The radio, text
 * and spinner listeners all write into the shared draft descriptor. onConfirm checks the draft,
 * saves it through DemoSettings.saveGame and reloads current from the settings. The summary shows
 * key, type name and type, set in init and again after each save.
 */
package cn.m4399.operate.demo.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.preference.DialogPreference;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import ea.EaParams;
import cn.m4399.operate.demo.DismissClickListener;
import app.res.PaySdk;

public class GamePreference extends DialogPreference {
    /** Radio button id, game key and game type of each predefined game. */
    private static final int[][] OPTION_RESOURCES = new int[][]{
            {2131296483, 2131689717, 2131689629},
            {2131296484, 2131689718, 2131689629},
            {2131296485, 2131689719, 2131689628},
            {2131296479, 2131689713, 2131689632},
            {2131296480, 2131689714, 2131689628},
            {2131296481, 2131689715, 2131689630},
            {2131296482, 2131689716, 2131689626},
    };

    /** The game saved in the settings. */
    private GameDescriptor current;
    /**
     * displayNames and typeKeys are parallel arrays: the spinner shows displayNames and its
     * position indexes typeKeys.
     */
    private String[] displayNames;
    @SuppressWarnings("WeakerAccess")
    String[] typeKeys;
    /**
     * Set when the saved key equals a predefined one; the text field and spinner are then left at
     * their defaults.
     */
    private boolean keyMatched;
    /** Changes made in the dialog, saved on confirm. */
    final GameDescriptor draft = new GameDescriptor();

    public GamePreference(Context context) {
        super(context);
        init();
    }

    public GamePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private String getResString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Loads the saved game before building the summary; a null typeName, when the saved type
     * matches no entry, is formatted as "null".
     */
    private void init() {
        current = GameDescriptor.load();

        displayNames = getContext().getResources().getStringArray(2130903046);
        typeKeys = getContext().getResources().getStringArray(2130903047);

        String summary = String.format("%s  %s  %s",
                current.key,
                current.typeName,
                current.type
        );
        setSummary(summary);
    }

    /**
     * Only a newly checked button writes the draft; the uncheck event of the previous button is
     * ignored, so it cannot overwrite the values just set.
     */
    public static void onRadioChecked(GamePreference pref, int[] res, boolean checked) {
        if (checked) {
            pref.draft.key = pref.getResString(res[1]);
            String type = pref.getResString(res[2]);
            pref.draft.type = type;
            pref.draft.typeName = GameDescriptor.lookupTypeName(type);
        }
    }

    @Override
    protected final void onClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(2131689617)
                .setIcon(2131558402)
                .setPositiveButton(2131689538, (dialog, which) -> onConfirm(this, dialog)) /* On ok */
                .setNegativeButton(2131689537, new DismissClickListener(0));

        int[][] optionRes = OPTION_RESOURCES;
        // Reset on every opening because the dialog view is built anew each time.
        keyMatched = false;
        View dialogView = LayoutInflater.from(builder.getContext()).inflate(2131493115, null);
        // Listen to all radio buttons checked.
        for (int[] res : optionRes) {
            RadioButton button = (RadioButton) dialogView.findViewById(res[0]);
            // The button for the saved game is checked before its listener is attached, so this
            // does not write the draft; confirming without a change keeps whatever the draft
            // already held, which is empty on the first opening.
            if (TextUtils.equals(getResString(res[1]), current.key)) {
                button.setChecked(true);
                keyMatched = true;
            }
            button.setOnCheckedChangeListener((buttonView, isChecked) -> onRadioChecked(this, res, isChecked));

        }
        // Listen to exclusive radio button pair checking.
        RadioGroup first = (RadioGroup) dialogView.findViewById(2131296488);
        RadioGroup second = (RadioGroup) dialogView.findViewById(2131296489);
        // The predefined buttons sit in two RadioGroups, and one listener on both clears the other
        // group when one gets a check, so only one game is selected across them.
        RadioGroupExclusiveListener exclusiveListener = new RadioGroupExclusiveListener(first, second);
        first.setOnCheckedChangeListener(exclusiveListener);
        second.setOnCheckedChangeListener(exclusiveListener);

        // To display game list by their key.
        EditText editKeyText = (EditText) dialogView.findViewById(2131296487);
        final Spinner spinner = (Spinner) dialogView.findViewById(2131296486);
        // Built from displayNames, so spinner positions line up with typeKeys.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, displayNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, editKeyText));

        // Listen to the key.
        editKeyText.addTextChangedListener(new KeyTextWatcher(this, editKeyText, spinner));

        // Show current key set and type when not matched with pre defined cases.
        if (!keyMatched) {
            // The text watcher is already registered, so setting the text copies the saved key
            // into the draft. The selection set afterwards then reaches SpinnerSelectionListener,
            // which replaces the type. Index 0 is used when the saved type matches no entry.
            editKeyText.setText(current.key);
            int idx = 0;
            // Find current type name.
            for (int i = 0; i < displayNames.length; i++)
                if (TextUtils.equals(typeKeys[i], current.type)) {
                    idx = i;
                    break;
                }
            spinner.setSelection(idx, true);
        }

        builder.setView(dialogView).show();
    }

    @Override
    public final int getDialogLayoutResource() {
        return 2131493115;
    }

    public static void onConfirm(GamePreference pref, DialogInterface dialog) {
        // Validate data.
        GameDescriptor descriptor = pref.draft;
        // The save block below runs only when both the key and the type are non-empty.
        boolean valid = !TextUtils.isEmpty(descriptor.key)
                && !TextUtils.isEmpty(descriptor.type);
        // The dialog is dismissed even when nothing valid was entered.
        boolean toSave = true;
        if (valid) {
            // A predefined key must keep its predefined type.
            for (int[] res : OPTION_RESOURCES) {
                if (TextUtils.equals(pref.getResString(res[1]), descriptor.key)
                        && !TextUtils.equals(pref.getResString(res[2]), descriptor.type)) {
                    Spanned msg = Html.fromHtml(pref.getResString(2131689650));
                    Toast.makeText(pref.getContext(), msg, Toast.LENGTH_SHORT).show();
                    // Returns before the SDK refresh and dismiss below, so a predefined key paired
                    // with another type saves nothing.
                    return;
                }
            }

            // For this one type, a default package name is stored only when GamePrefs reports
            // none, so an entered name is kept.
            if (TextUtils.equals(pref.getResString(2131689630), descriptor.type)
                    && GamePrefs.getGamePackageName() == null) {
                // No package name set yet, fall back to the default one.
                GamePrefs.saveString("game_package_name_key",
                        pref.getResString(2131689676));
            }

            pref.setSummary(String.format(
                    "%s  %s  %s",
                    descriptor.key, descriptor.typeName, descriptor.type
            ));

            DemoSettings.saveGame((String) descriptor.key, (String) descriptor.type);
            // Reloads from the settings so current matches the values just committed.
            pref.current = GameDescriptor.load();
        }
        if (toSave) {
            // Runs whether or not anything was saved, since toSave is never cleared.
            PaySdk.getInstance();
            EaParams.refresh();
            dialog.dismiss();
        }
    }
}
