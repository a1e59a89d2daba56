// Stand-in for a player's own inventory: the held hotbar slot.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class PlayerInventory {
    private final Player player;
    private int heldItemSlot;

    public PlayerInventory(Player player) {
        this.player = player;
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
        player.receive("held slot: " + slot);
    }
}
