package net.calrilor.flexiblenpc;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.calrilor.flexiblenpc.hooks.DecentHologramHook;
import net.calrilor.flexiblenpc.hooks.HologramsBase;
import net.calrilor.flexiblenpc.hooks.NekoHolograms;
import net.calrilor.flexiblenpc.listeners.EventsListener;
import net.calrilor.flexiblenpc.managers.ActionsManager;
import net.calrilor.flexiblenpc.managers.CompatManager;
import net.calrilor.flexiblenpc.managers.ConfigManager;
import net.calrilor.flexiblenpc.managers.Manager;
import net.calrilor.flexiblenpc.managers.SkinManager;
import net.calrilor.flexiblenpc.objects.PlayerNpc;
import net.calrilor.flexiblenpc.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Creates the managers, the hologram backend and the listener, and handles /flexiblenpc.
 */
public class FlexibleNPC extends JavaPlugin {
    /**
     * Set off the main thread when the published version differs from this one.
     */
    public boolean hasNewUpdate = false;

    private Utils utils;
    private CompatManager compatManager;
    private Manager manager;
    private ConfigManager configManager;
    private ActionsManager actionsManager;
    private SkinManager skinManager;
    private HologramsBase holograms;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        utils = new Utils(this);
        compatManager = new CompatManager(this);
        // The manager comes before the config manager, which fills its npcs_id from npcs.yml.
        manager = new Manager(this);
        configManager = new ConfigManager(this);
        actionsManager = new ActionsManager(this);
        skinManager = new SkinManager(this);
        holograms = Bukkit.getPluginManager().isPluginEnabled("DecentHolograms") ? new DecentHologramHook(this) : new NekoHolograms(this);
        Bukkit.getPluginManager().registerEvents(new EventsListener(this), this);
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
        checkUpdate();
    }

    private void checkUpdate() {
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            try (InputStream in = new URL(getConfig().getString("update-url")).openStream()) {
                hasNewUpdate = !new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().equals(getDescription().getVersion());
            } catch (Exception e) {
                getLogger().warning("Could not read the published version: " + e);
            }
        });
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use /" + label + ".");
            return true;
        }
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        PlayerNpc npc = manager.selected.get(player);
        if (List.of("move", "delete", "addline", "setline").contains(sub) && npc == null) {
            utils.sendMessage(player, "&8[&eflexiblenpc&8]&d!&c You have not selected any npc.");
            return true;
        }
        switch (sub) {
            case "spawn" -> {
                if (args.length < 2 || (args.length > 2 && !args[2].matches("\\d+(\\.\\d+)?"))) usage(player);
                else manager.spawn(player.getLocation(), player, args[1], args.length > 2 ? Float.parseFloat(args[2]) : 1f);
            }
            case "select" -> manager.selectNpc(player);
            case "move" -> {
                npc.teleport(player.getLocation());
                holograms.moveHologram(npc.getUUID(), player.getLocation().add(0, 2.3, 0));
                utils.sendMessage(player, "&8[&eflexiblenpc&8]&d!&a You have moved npc " + npc.getId());
            }
            case "delete" -> {
                npc.delete();
                manager.selected.remove(player);
                manager.modify.remove(player);
                utils.sendMessage(player, "&8[&eflexiblenpc&8]&d!&a You have deleted npc " + npc.getId());
            }
            case "addline" -> {
                if (args.length < 2) usage(player);
                else holograms.addLine(npc.getUUID(), String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
            }
            case "setline" -> {
                // The player counts lines from 1, the backends from 0.
                if (args.length < 3 || !args[1].matches("\\d+") || Integer.parseInt(args[1]) < 1 || Integer.parseInt(args[1]) > holograms.getLines(npc.getUUID()).size()) usage(player);
                else holograms.setLine(npc.getUUID(), Integer.parseInt(args[1]) - 1, String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
            }
            default -> usage(player);
        }
        return true;
    }

    private void usage(Player player) {
        for (String line : List.of("spawn <name|url> [size]", "select", "move", "delete", "addline <text>", "setline <line> <text>")) {
            utils.sendMessage(player, "&8[&eflexiblenpc&8]&d!&7 /flexiblenpc " + line);
        }
    }

    public Utils getUtils() {
        return utils;
    }

    public CompatManager getCompatManager() {
        return compatManager;
    }

    public Manager getManager() {
        return manager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public ActionsManager getActionsManager() {
        return actionsManager;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public HologramsBase getHolograms() {
        return holograms;
    }
}
