/*
 * Callback through which menus and sheets report the chosen item as a resource id.
 */
package net.alnetro.powerstripplus.widget.popup;

public interface ItemSelectedListener {
    public void onItemSelected(int itemId);
}
