/*
 * Mutable defaults, empty texts and false flags, copied by PanelConfig's constructor.
 */
package floatball;

final class PanelConfigBuilder {

    String text = "";
    String activeText = "";
    boolean activeIconVisible = false;
    boolean persistent = false;

    PanelConfigBuilder() {
    }
}
