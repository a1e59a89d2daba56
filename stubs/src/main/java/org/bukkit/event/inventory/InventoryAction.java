// Stand-in for what a click in an inventory does.
package org.bukkit.event.inventory;

public enum InventoryAction {
    PICKUP_ALL,
    PICKUP_HALF
}
