package net.calrilor.flexiblenpc.objects;

import net.calrilor.flexiblenpc.FlexibleNPC;
import net.calrilor.flexiblenpc.enums.ModifyType;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The editor of one NPC: a button for each ModifyType, whose localized name is the type's name.
 */
public class NpcGui implements InventoryHolder {
    FlexibleNPC plugin;
    PlayerNpc npc;
    private Inventory inventory;

    public NpcGui(FlexibleNPC plugin, PlayerNpc npc) {
        this.plugin = plugin;
        this.npc = npc;
        this.inventory = Bukkit.createInventory(this, 9, plugin.getUtils().color("&8Edit npc"));
        for (ModifyType type : ModifyType.values()) {
            ItemStack item = new ItemStack(type == ModifyType.HOLOGRAM ? Material.NAME_TAG : Material.PLAYER_HEAD);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(plugin.getUtils().color("&e" + WordUtils.capitalizeFully(type.name())));
            meta.setLocalizedName(type.name());
            item.setItemMeta(meta);
            inventory.setItem(type.ordinal(), item);
        }
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Left makes the type the one the player moves by scrolling; right hides or shows it.
     */
    public void press(Player player, String key, boolean left) {
        ModifyType type = ModifyType.valueOf(key);
        if (!left) {
            plugin.getManager().toggleLimb(player, type);
            return;
        }
        plugin.getManager().modify.put(player, type);
        player.closeInventory();
        plugin.getUtils().sendMessage(player, "&8[&eflexiblenpc&8]&d!&7 Scroll to turn " + WordUtils.capitalizeFully(type.name())
                + ", sneak while scrolling to tilt it, right-click an npc to finish.");
    }
}
