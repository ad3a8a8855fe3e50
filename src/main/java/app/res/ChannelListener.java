/*
 * Adds nothing to ChannelCallback; it gives the same callback a second type name.
 */
package app.res;

public interface ChannelListener extends ChannelCallback {
}
