/*
 * Routes Bukkit events into the plugin's NPC manager and GUI. Chunk loads register NPCs through
 * loadChunk. A right-click on an NPC's Interaction entity runs its configured actions, or, when
 * sneaking with the edit permission, selects the NPC and opens its NpcGui. Clicks inside that GUI
 * are cancelled and forwarded to NpcGui.press by item key. While a player is in modify mode,
 * hotbar scrolling drives the manager's scroll and an unsneaking right-click deselects. Operators
 * get a delayed update notice on join.
 */
package net.calrilor.flexiblenpc.listeners;

import java.util.List;
import java.util.UUID;

import net.calrilor.flexiblenpc.FlexibleNPC;
import net.calrilor.flexiblenpc.objects.NpcGui;
import net.calrilor.flexiblenpc.objects.PlayerNpc;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;

public class EventsListener implements Listener {
    FlexibleNPC plugin;

    public EventsListener(FlexibleNPC instance) {
        plugin = instance;
    }

    @EventHandler
    public void onLoadChunk(ChunkLoadEvent event) {
        this.plugin.getManager().loadChunk(event.getChunk());
    }

    @EventHandler
    public void onScroll(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        if (!this.plugin.getManager().inModify(player)) return;
        // Slot 4 is the center: a new slot above it counts as down and one below as up, so moving
        // to slot 6 scrolls down and moving to slot 2 scrolls up.
        boolean down = event.getNewSlot() > 4;
        // Cancelling keeps the held slot from changing while the player is in modify mode.
        event.setCancelled(true);
        // A change to slot 4 itself is still cancelled but does not scroll.
        if (event.getNewSlot() == 4) return;

        this.plugin.getManager().scroll(player, down);
    }

    @EventHandler
    public void onEntityClick(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        if (!(event.getRightClicked() instanceof Interaction)) return;
        if (!this.plugin.getManager().isFlexibleNPC(event.getRightClicked())) return;
        // In modify mode an unsneaking click only deselects; a sneaking click falls through to the
        // normal handling below.
        if (this.plugin.getManager().inModify(player) && !player.isSneaking()) {
            this.plugin.getManager().deselect(player);
            return;
        }

        // The stored data is colon-separated with the NPC UUID in the second field.
        String[] data = this.plugin.getManager().getFlexibleNPCData(event.getRightClicked()).split(":");
        UUID uuid = UUID.fromString(data[1]);
        PlayerNpc npc = this.plugin.getManager().npcs.get(uuid);

        // On a miss the chunk is reloaded to register its NPCs, and this click ends there.
        if (npc == null) {
            this.plugin.getManager().loadChunk(event.getRightClicked().getLocation().getChunk());
            return;
        }

        if (!player.isSneaking()) {
            // Unsneaking clicks run the NPC's configured action list through the actions manager.
            List<String> actions = plugin.getConfigManager().getActions(npc);
            this.plugin.getActionsManager().runActions(player, actions);
            return;
        } else {
            // Without the edit permission a sneaking click does nothing.
            if (!player.hasPermission("flexiblenpc.npc.edit")) return;
            // Records this NPC as the player's selection before the GUI opens.
            this.plugin.getManager().selected.put(player, npc);
            NpcGui gui = new NpcGui(plugin, npc);
            player.openInventory(gui.getInventory());
        }

    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();

        if (event.getClickedInventory() == null) return;
        if (!(event.getClickedInventory().getHolder() instanceof NpcGui)) return;
        NpcGui gui = (NpcGui) event.getClickedInventory().getHolder();
        // Every click in an NpcGui is cancelled, so items cannot be taken out even when the item
        // carries no key.
        event.setCancelled(true);
        ItemStack item = event.getCurrentItem();

        // GUI items carry their key in the localized name, and items without one are ignored.
        if (item == null || item.getItemMeta().getLocalizedName() == null) return;

        String key = item.getItemMeta().getLocalizedName();

        // PICKUP_HALF, a right click on an item, counts as right; every other action counts as
        // left.
        boolean left = !event.getAction().equals(InventoryAction.PICKUP_HALF);

        gui.press(player, key, left);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {

        Player p = event.getPlayer();

        // Operators and holders of the * permission get the notice 3 seconds (60 ticks) after
        // joining, and only when hasNewUpdate is set.
        if (p.hasPermission("*") || p.isOp()) {
            if(plugin.hasNewUpdate) {
                Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
                    @Override
                    public void run() {
                        p.sendMessage("§8[§eflexiblenpc§8]§d!§7 §aThere is a new update available.");
                        p.sendMessage("§8[§eflexiblenpc§8]§d!§7 §ahttps://www.spigotmc.org/resources/109428/");
                        p.playSound(p.getLocation(), Sound.BLOCK_BELL_USE, 1,1);
                    }
                }, (3 * 20L));

            }
        }
    }
}
