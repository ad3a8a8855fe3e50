/*
 * Keeps two recording preferences in PrefStore: the chosen clip duration in seconds, under one key
 * for every user, and a voice switch stored per user that reads as on until changed. The static
 * getters serve callers elsewhere, while the nested settings dialog is what writes both values:
 * tapping one of four duration cells saves its value, and tapping the microphone switch flips the
 * stored flag and repaints the switch background. Each time the dialog fills its data, the
 * selected cell and the switch image are derived from the stored values.
 */
package cn.m4399.operate.video.record.container;

import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.operate.ItemTester;
import app.operate.ResourceUtils;
import app.store2.PrefStore;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;

import adapter.ItemAdapter;
import adapter.ItemHolder;

import java.util.ArrayList;

public final class RecordSettings {

    public static final int DEFAULT = 0;

    /**
     * The key carries the current user's uid, so each user keeps a separate voice setting. It is
     * built on each use, so a later change of user changes the key.
     */
    private static final String voiceSwitchKey = "key_voice_switch_";

    private static String voiceSwitchKey() {
        return voiceSwitchKey + OperateSdk.getInstance().getUser().uid;
    }

    /**
     * Falls back to 30 when nothing has been saved; within this class only the four grid values
     * are ever written under this key.
     */
    public static int getDuration() {
        return PrefStore.getIntValue(30, "key_select_duration_item");
    }

    /**
     * Defaults to true, so a user who has never tapped the switch reads as on.
     */
    public static boolean isVoiceSwitchOn() {
        return PrefStore.getBooleanValue(voiceSwitchKey(), true);
    }

    /*
     * Implementation
     */

    static final class RecordSettingsDialog extends AbsDialog {

        public RecordSettingsDialog(Activity activity, DialogParams params) {
            // The layout and a medium width are set on the params before they go to the base
            // dialog, so it is built with them.
            super(activity, params.setMessageRes(LayoutIds.m4399_record_set_main_dialog).setWidthRes(DimenRes.m4399_dialog_width_medium));
            setOwnerActivity(activity);
        }

        @Override
        protected final void initViews() {
            applyWidth();
        }

        @Override
        protected final void initData() {
            fillDurationOptions();

            setClickListener(IdRes.m4399_id_record_setting_quit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setClickListener(IdRes.m4399_record_id_micro_switch, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final View voiceSwitch = findViewById(IdRes.m4399_record_id_micro_switch);
                    voiceSwitch.setBackgroundResource(toggleVoiceSwitch(RecordSettingsDialog.this) ?
                            DrawableIds.m4399_record_set_voice_switch_on : DrawableIds.m4399_record_sett_voice_switch_off);
                }
            });

            // Sets the starting switch image from the stored flag, because the click listener
            // above only repaints it on taps.
            View voiceSwitch = findViewById(IdRes.m4399_record_id_micro_switch);
            voiceSwitch.setBackgroundResource(RecordSettings.isVoiceSwitchOn() ?
                    DrawableIds.m4399_record_set_voice_switch_on : DrawableIds.m4399_record_sett_voice_switch_off);
        }

        /**
         * Uses the same default of true as isVoiceSwitchOn, writes its negation and returns the
         * value read back, so a user's first tap stores and returns false.
         */
        private boolean toggleVoiceSwitch(RecordSettingsDialog recordSettingsDialog) {
            PrefStore.saveBoolean(voiceSwitchKey(), !PrefStore.getBooleanValue(voiceSwitchKey(), true));
            return RecordSettings.isVoiceSwitchOn();
        }

        private void fillDurationOptions() {
            ArrayList<Integer> list = new ArrayList<>();
            list.add(30);
            list.add(60);
            list.add(120);
            list.add(180);

            GridView glist = (GridView) findViewById(IdRes.m4399_record_setting_durations);
            final ItemAdapter<Integer> adapter = new ItemAdapter<>(glist, list, DurationItemHolder.class
                    , LayoutIds.m4399_record_set_duration_item);
            glist.setAdapter(adapter);
            glist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.select(position);
                    // Stores the seconds value rather than the position, so picking the second
                    // cell makes getDuration return 60.
                    PrefStore.saveInt(list.get(position), "key_select_duration_item");
                }
            });

            // 选中当前保存的时长
            adapter.setSelectedTester(new ItemTester<Integer>() {
                @Override
                public boolean test(Integer data) {
                    // Comparing an Integer with an int unboxes it, so values compare by number;
                    // with nothing saved, getDuration gives 30 and the first cell is drawn
                    // selected.
                    return data == RecordSettings.getDuration();
                }
            });
        }
    }

    private static final class DurationItemHolder extends ItemHolder {

        TextView durationView;

        @Override
        protected final void bindViews(View convertView) {
            durationView = (TextView) convertView.findViewById(IdRes.m4399_item_view_container);
        }

        @Override
        protected final void bindData(int position, Object data) {
            // The boxed seconds value is formatted into the item string resource, giving one label
            // per cell.
            durationView.setText(ResourceUtils.getStringFormat(
                    ResourceIds.m4399_record_setting_duration_item, (Integer) data));
        }
    }
}
