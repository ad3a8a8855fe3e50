/*
 * Walks a selector drawable XML and records the resource entry names of the drawable for the item
 * with state_checked "false" and the item with "true". findDrawableName turns one item's drawable
 * reference into an entry name, or returns a default. loadCheckStates must run before uncheckedImg
 * and checkedImg are read. Any throwable during parsing sets both names to their defaults and
 * discards names found earlier.
 */
package ui.auth;

import app.operate.ResourceUtils;

import android.content.res.XmlResourceParser;

final class PrivacyStateParser {
    private static final String CHECKED_ATTR_NAME = "state_checked";
    private static final String CHECK_STATE_TRUE = "true";
    private static final String CHECK_STATE_FALSE = "false";
    private static final String DRAWABLE_ATTR = "drawable";

    private static final String DEFAULT_UNCHECKED = "ct_account_auth_privacy_uncheck";
    private static final String DEFAULT_CHECKED = "ct_account_auth_privacy_checked";

    /**
     * Only the first attribute named "drawable" is used. A tag without one returns defaultName, as
     * does a failed entry-name lookup.
     */
    private static String findDrawableName(XmlResourceParser parser, String defaultName) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (PrivacyStateParser.DRAWABLE_ATTR.equals(parser.getAttributeName(i))) {
                int resId = parser.getAttributeResourceValue(i, 0);
                int height = AttrHandler.screenHeightDp;

                try {
                    return ResourceUtils.getResources().getResourceEntryName(resId);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                return defaultName;
            }
        }
        return defaultName;
    }

    String uncheckedImg;
    String checkedImg;

    /**
     * Tags are visited in document order, so if several items share a state value the last one
     * wins. Values are compared to "true" and "false" exactly.
     */
    final void loadCheckStates(int selectorId) {
        XmlResourceParser parser = null;
        try {
            parser = ResourceUtils.getResources().getXml(selectorId);

            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    int attrCount = parser.getAttributeCount();
                    // Stays empty for tags without state_checked, such as the selector root, and
                    // empty matches neither branch.
                    String checkState = "";

                    for (int i = 0; i < attrCount; i++) {
                        if (PrivacyStateParser.CHECKED_ATTR_NAME.equals(parser.getAttributeName(i))) {
                            checkState = parser.getAttributeValue(i);
                            break;
                        }
                    }

                    if (PrivacyStateParser.CHECK_STATE_FALSE.equals(checkState)) {
                        uncheckedImg = findDrawableName(parser, PrivacyStateParser.DEFAULT_UNCHECKED);
                    } else if (PrivacyStateParser.CHECK_STATE_TRUE.equals(checkState)) {
                        checkedImg = findDrawableName(parser, PrivacyStateParser.DEFAULT_CHECKED);
                    }
                }

                parser.next();
            }
        } catch (Throwable throwable) {
            // On failure both names are reset, even ones already read successfully.
            throwable.printStackTrace();
            uncheckedImg = PrivacyStateParser.DEFAULT_UNCHECKED;
            checkedImg = PrivacyStateParser.DEFAULT_CHECKED;
        } finally {
            // Null when getXml itself threw, in which case there is nothing to close.
            if (parser != null) {
                parser.close();
            }
        }
    }
}
