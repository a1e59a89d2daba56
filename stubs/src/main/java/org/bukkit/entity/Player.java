// Stand-in for an online player. Whatever reaches the player (messages, titles, sounds, plug-in
// messages, inventories, experience, the held slot) is printed and kept in received. An operator
// has every permission, anyone else none.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit's player, anything sent here is only recorded as text with colors stripped, and
 * sound volume, pitch and title timings are ignored.
 */
public class Player extends Entity implements CommandSender {
    private final String name;
    private final boolean op;
    private boolean sneaking;
    private int level;
    private int totalExperience;
    private Inventory openInventory;
    private final PlayerInventory inventory = new PlayerInventory(this);
    public final List<String> received = new CopyOnWriteArrayList<>();

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public void receive(String what) {
        received.add(ChatColor.stripColor(what));
        System.out.println("[to " + name + "] " + ChatColor.stripColor(what));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Any permission follows op alone, where Bukkit also weighs each permission's default and
        // any attached grants.
        return op;
    }

    public boolean isOp() {
        return op;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** A text that starts with / runs as this player's command; any other is said to everyone. */
    public void chat(String text) {
        // Unlike Bukkit, no chat or command-preprocess event is fired before the command runs or
        // the text is broadcast.
        if (text.startsWith("/")) Bukkit.dispatchCommand(this, text.substring(1));
        else Bukkit.broadcastMessage("<" + name + "> " + text);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title: " + title + " | subtitle: " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound: " + sound);
    }

    public void playSound(Entity entity, Sound sound, float volume, float pitch) {
        receive("sound: " + sound);
    }

    public void sendPluginMessage(JavaPlugin plugin, String channel, byte[] message) {
        if (!Bukkit.getServer().getMessenger().isOutgoingChannelRegistered(plugin, channel)) {
            throw new IllegalArgumentException("channel " + channel + " is not registered by " + plugin.getName());
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        StringBuilder text = new StringBuilder("plugin message on " + channel + ":");
        try {
            while (in.available() > 0) text.append(' ').append(in.readUTF());
        } catch (IOException e) {
            text.append(" (not UTF strings)");
        }
        receive(text.toString());
    }

    public void giveExpLevels(int levels) {
        level += levels;
        receive("experience: level " + level + ", points " + totalExperience);
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public void setTotalExperience(int totalExperience) {
        this.totalExperience = totalExperience;
        receive("experience: level " + level + ", points " + totalExperience);
    }

    /** The points from this level to the next, by the game's own formula. */
    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Bukkit returns an InventoryView here; this returns the chest itself, or null when none is
     * open.
     */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        receive("inventory opened: " + inventory);
    }

    public void closeInventory() {
        openInventory = null;
        receive("inventory closed");
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(BaseComponent component) {
            receive(component.toLegacyText());
        }
    }
}
