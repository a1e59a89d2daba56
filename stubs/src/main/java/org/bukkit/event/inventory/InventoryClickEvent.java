// Stand-in for a player's click on a slot of an open inventory; cancelled, the item stays.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Only clicker, inventory, slot and action are kept; Bukkit's click type, raw slot, cursor and
 * view are absent.
 */
public class InventoryClickEvent extends Event {
    private final Player player;
    private final Inventory inventory;
    private final int slot;
    private final InventoryAction action;

    public InventoryClickEvent(Player player, Inventory inventory, int slot, InventoryAction action) {
        this.player = player;
        this.inventory = inventory;
        this.slot = slot;
        this.action = action;
    }

    public Player getWhoClicked() {
        return player;
    }

    public Inventory getClickedInventory() {
        return inventory;
    }

    public ItemStack getCurrentItem() {
        return inventory == null ? null : inventory.getItem(slot);
    }

    public InventoryAction getAction() {
        return action;
    }
}
