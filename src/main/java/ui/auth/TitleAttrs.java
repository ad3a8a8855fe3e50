/*
 * Reads the privacy web page title's text size and color from a separate layout. applyXml walks
 * that layout the same way AttrUtils does, but for this handler alone. It lets XML and IO errors
 * propagate, so AuthLayoutBuilder catches and prints them.
 */
package ui.auth;

import app.operate.ResourceUtils;
import app.res.IdRes;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

final class TitleAttrs extends AttrHandler {
    int titleTvColor;
    int titleTvSize;

    @Override
    final boolean matchesView(int id) {
        return IdRes.ct_account_webview_title == id;
    }

    @Override
    final void applyAttribute(int key, String name, String value) {
        if ("textSize".equals(name)) {
            titleTvSize = parseSp(16, value);
        } else if ("textColor".equals(name)) {
            // The default, 0xff333333, applies only when the value fails to parse.
            titleTvColor = parseColor(0xff333333, value);
        }
    }

    /**
     * Each tag whose id matches passes every attribute through applyAttribute, so a later tag with
     * the same id overwrites earlier values. The parser is closed in finally even when parsing
     * throws.
     */
    final void applyXml(int id) throws XmlPullParserException, IOException {
        XmlResourceParser parser = ResourceUtils.getResources().getXml(id);
        try {
        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlResourceParser.START_TAG) {
                int viewId = AttrUtils.readIdAttribute(parser);
                // Advancing here and then continuing skips the next() at the bottom of the loop,
                // so no event is skipped.
                if (viewId == 0) {
                    parser.next();
                    continue;
                }

                if (this.matchesView(viewId)) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String name = parser.getAttributeName(i);
                        String value = parser.getAttributeValue(i);
                        this.applyAttribute(
                                parser.getAttributeResourceValue(i, 0), name, value);
                    }
                }
            }

            parser.next();
        }
        } finally {
            parser.close();
        }
    }

    @Override
    public final String toString() {
        return "CmPrivacyActivity{" +
                "titleTvSize=" + titleTvSize +
                ", titleTvColor=" + titleTvColor +
                '}';
    }
}
