package cn.m4399.operate.main;

import cn.m4399.operate.support.xbus.XEvent;
import cn.m4399.operate.support.xbus.XEventTag;

/**
 * The event class that extended from {@code XEvent}.
 *
 */
public class PublicEvent extends XEvent {
    /**
     * Event type for a click report, used with obtain or tag.
     */
    public static final int E_CLICK_REPORT = 1;

    public PublicEvent(int type) {
        super(type);
    }

    /**
     * Get the {@link PublicEvent} by the type.
     *
     * @param type The type of the event.
     * @return The event.
     */
    public static PublicEvent obtain(int type) {
        // Every call builds a new event; no instance is pooled or reused.
        return new PublicEvent(type);
    }

    /**
     * Get the event tag by the type.
     *
     * @param type The type of the event.
     * @return The event tag.
     */
    public static XEventTag tag(int type) {
        // The tag pairs this class with the type.
        return new XEventTag(PublicEvent.class, type);
    }
}
