/*
 * Callback told whether a button should now accept clicks.
 */
package callback;

public interface ButtonStateListener {
    void onStateChanged(boolean isClickable);
}
