/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: told
 * when the SDK's auth page has opened.
 */
package app.ui;

public interface CompletionListener {
    void onComplete();
}
