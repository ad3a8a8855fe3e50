/*
 * Turns bus events into floating toasts showing a message text. loadEvents registers the listener
 * and fills messageMap from a bundled JSON asset that maps event ids to texts. Each event is shown
 * through showMessage, which creates a FloatingToast while fewer than five are active and
 * otherwise queues a ToastRunnable in ToastQueue. QueueAdvanceTask replays the queued messages as
 * slots free up. unregister detaches the listener.
 */
package app.toast;

import ui.auth.AttrUtils;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.R;
import cn.m4399.operate.main.PublicEvent;
import cn.m4399.operate.support.xbus.EventSubscriber;
import cn.m4399.operate.support.xbus.XBus;
import cn.m4399.operate.support.xbus.XEvent;

import app.operate.ResourceUtils;
import app.operate.SdkContext;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageToaster {
    /**
     * Maps event id to display text. It is filled by loadEvents and stays empty if the asset
     * cannot be read.
     */
    private final HashMap<Integer, String> messageMap = new HashMap<>();
    private final Activity activity;
    private final EventSubscriber listener = new EventSubscriber() {
        @Override
        public final void onEvent(XEvent event) {
            int what = event.what();
            // An event with no mapped text, or an empty one, shows its numeric id instead. This
            // also covers events that arrive before loadEvents has filled the map.
            if (!TextUtils.isEmpty(messageMap.get(what))) {
                showMessage(MessageToaster.this,
                        ResourceUtils.getStringFormat(R.string.m4399ope_notice_event_message,
                                messageMap.get(what)));
            } else {
                showMessage(MessageToaster.this,
                        ResourceUtils.getStringFormat(R.string.m4399ope_notice_event_message, what));
            }
        }
    };

    public MessageToaster(Activity activity) {
        this.activity = activity;
    }

    static void showMessage(MessageToaster th, String message) {
        // Up to five toasts can be active: at size 4 one more is created, and at size 5 the
        // message is queued.
        if (FloatingToast.activeToasts.size() <= 4) {
            try {
                View view = SdkContext.inflateLayout(R.layout.m4399ope_float_toast);
                TextView textView = (TextView) view.findViewById(R.id.m4399ope_float_toast_text);
                textView.setText(message);
                FloatingToast floatingToast = FloatingToast.create(th.activity);
                floatingToast.setContentView(view);
                floatingToast.setTopGravity();
                floatingToast.setAnimation();
                floatingToast.setWidth(AttrUtils.dpToPx(310.0F));
                // Posting to the main looper makes show, and the window work in it, run on the
                // main thread whichever thread delivered the event.
                new Handler(Looper.getMainLooper()).postDelayed(new ShowTask(floatingToast), 0L);
            } catch (Throwable ignored) {
            }
        } else {
            // When queued, the message waits until a QueueAdvanceTask runs it through showMessage
            // again. At that point it may be queued again if the list is still full.
            ToastQueue instance = ToastQueue.getInstance();
            ToastRunnable runnable = new ToastRunnable(th, message);
            instance.enqueue(runnable);
        }
    }

    public final void loadEvents() {
        // The listener is registered before the map is filled, so early events fall back to
        // showing their id.
        XBus.getDefault().register(PublicEvent.tag(1), listener);
        AssetManager assets = activity.getAssets();
        try {
            InputStream inputStream = assets.open("m4399_ope_event.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONArray jsonArr = new JSONArray(json);
            // A non-object element yields null, and the resulting exception ends the loop, keeping
            // the entries already added.
            for (int i = 0; i < jsonArr.length(); ++i) {
                JSONObject item = jsonArr.optJSONObject(i);
                String secondContent = item.optString("second_content");
                HashMap<Integer, String> map = messageMap;
                // A missing event_id reads as 0, and a later entry with the same id overwrites an
                // earlier one.
                Integer eventKey = item.optInt("event_id");
                if (TextUtils.isEmpty(secondContent)) {
                    // second_content is preferred; first_content is used only when second_content
                    // is missing or empty.
                    secondContent = item.optString("first_content");
                }
                map.put(eventKey, secondContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void unregister() {
        // Pairs with the registration in loadEvents; until this is called, the listener keeps the
        // activity reachable.
        XBus.getDefault().unregister(listener);
    }
}
