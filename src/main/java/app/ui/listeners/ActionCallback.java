/*
 * Two-method callback: onAction takes an int id and an action string, onActionDone takes nothing.
 */
package app.ui.listeners;

public interface ActionCallback {

    void onAction(int id, String action);

    void onActionDone();

}
