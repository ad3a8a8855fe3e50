/*
 * Holds the parsed intercept-popup data; link and both buttons are created up front so parsing and
 * the dialog never meet null objects, while unset strings stay null.
 */
package app.popup;

final class PopupModel {
    String content;
    LinkInfo link = new LinkInfo();
    String tips;
    ButtonInfo firstButton = new ButtonInfo();
    ButtonInfo secondButton = new ButtonInfo();

    static final class LinkInfo {
        String name;
        String url;
        int forumsId;
        int topicId;
    }

    static final class ButtonInfo {
        String function;
        String name;
    }
}
