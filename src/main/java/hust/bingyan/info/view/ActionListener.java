/*
 * Single callback a list invokes when its user action fires.
 */
package hust.bingyan.info.view;

/**
 * Called when the user asks a list for an action, such as pull-to-refresh.
 */
public interface ActionListener {

    public void onAction();
}
