/*
 * Immutable texts and flags copied from a PanelConfigBuilder, plus mutable layout values; hasIcon
 * takes activeIconVisible and hasActiveIcon takes persistent.
 */
package floatball;

final class PanelConfig {

    final String text;
    final String activeText;
    final boolean hasIcon;
    final boolean hasActiveIcon;
    String[] lines;
    float cornerRadius;
    float marginX;
    float marginY;

    PanelConfig(PanelConfigBuilder builder) {
        this.text = builder.text;
        this.activeText = builder.activeText;
        this.hasIcon = builder.activeIconVisible;
        this.hasActiveIcon = builder.persistent;
    }
}
