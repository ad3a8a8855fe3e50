/*
 * Walks a compiled layout XML resource and hands every attribute of each tag to the handlers whose
 * matchesView accepts that tag's id. Tags with no id, or whose id is not a resource reference, are
 * skipped. XML and IO errors are printed and swallowed, so handlers keep whatever they had parsed
 * before the failure.
 */
package ui.auth;

import app.operate.ResourceUtils;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * XML属性工具类
 */

public final class AttrUtils {
    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.625 is 26.25, and adding 0.5
     * gives 26.75, so 26.
     */
    public static int dpToPx(float name) {
        return (int) (name * ResourceUtils.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Returns the resource value of the first attribute named "id" on the current tag. It returns
     * 0 when the tag has no such attribute or the value is not a reference.
     */
    static int readIdAttribute(XmlResourceParser parser) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (parser.getAttributeName(i).equals("id")) {
                return parser.getAttributeResourceValue(i, 0);
            }
        }

        return 0;
    }

    /**
     * Only XmlPullParserException and IOException are caught. Other runtime exceptions, for
     * example from the resource lookup, reach the caller.
     */
    public static void applyAttributes(int layoutId, AttrHandler... attributes) {
        try {
            applyAttributesFromXml(layoutId, attributes);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void applyAttributesFromXml(int layoutId, AttrHandler... attributes) throws XmlPullParserException, IOException {
        XmlResourceParser parser = ResourceUtils.getResources().getXml(layoutId);
        try {
            // Every path through the loop body calls next() exactly once before the event is read
            // again, so no event is skipped and the loop ends at END_DOCUMENT.
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlResourceParser.START_TAG) {
                    parser.next();
                    continue;
                }

                int viewId = readIdAttribute(parser);
                // continue after next() skips the next() at the bottom of the loop; calling both
                // would drop an event.
                if (viewId == 0) {
                    parser.next();
                    continue;
                }

                int length = attributes.length;
                for (int i = 0; i < length; i++) {
                    AttrHandler attribute = attributes[i];
                    // Several handlers may match one id. Each of them receives the full attribute
                    // list, in the order the handlers were passed.
                    if (attribute.matchesView(viewId)) {
                        for (int idx = 0; idx < parser.getAttributeCount(); idx++) {
                            String attrName = parser.getAttributeName(idx);
                            String attrValue = parser.getAttributeValue(idx);
                            attribute.applyAttribute(parser.getAttributeResourceValue(idx, 0),
                                    attrName,
                                    attrValue);
                        }
                    }
                }

                parser.next();
            }
        } finally {
            // The parser is closed in finally, so it is closed even when parsing throws.
            parser.close();
        }
    }
}
