/*
 * Runs an NPC's action strings for a player. Each string is a bracketed tag such as [message] or
 * [console] followed by its data. send splits off the tag, substitutes the player's name and
 * dispatches by tag, and tags it does not list are ignored. The actions run one tick later, in
 * list order. Titles and subtitles are buffered per player in wait_title and wait_subtitle and
 * flushed a tick later, so a [title] and a [subtitle] in the same list are shown together.
 */
package net.calrilor.flexiblenpc.managers;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.calrilor.flexiblenpc.FlexibleNPC;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ActionsManager {
    FlexibleNPC plugin;
    public ActionsManager(FlexibleNPC plugin) {
        this.plugin = plugin;
    }

    public void runActions(Player player, List<String> actions) {
        if (actions == null || actions.isEmpty()) return;
        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
            @Override
            public void run() {
                for (String action : actions) {
                    send(player, action);
                }
            }
        }, 1);
    }

    private void send(Player player, String text) {
        // The tag is the first space-separated word, so "[message] Hi <player>" gives the tag
        // [message] and the data "Hi <player>".
        String action = text.split(" ")[0];
        // Quoting makes the brackets literal in the regex; every occurrence of the tag followed by
        // a space is removed, not only the leading one.
        String data = text.replaceAll(Pattern.quote(action) + " ", "");

        // Both <player> and %player_name% become the player's name, so "Hi <player>" becomes "Hi
        // Alex" for a player named Alex.
        data = data
                .replaceAll("<player>", player.getName())
                .replaceAll("%player_name%", player.getName());

        // Tags match case-insensitively.
        switch (action.toLowerCase()) {
            // The player-aware color overload is used for the chat, command and message tags, and
            // [broadcast] and titles use the plain one.
            case "[chat]" -> player.chat(plugin.getUtils().color(data, player));
            case "[console]" -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), plugin.getUtils().color(data, player));
            case "[player]" -> Bukkit.dispatchCommand(player, plugin.getUtils().color(data, player));
            case "[message]" -> player.sendMessage(plugin.getUtils().color(data, player));
            case "[connect]" -> this.connect(player, data);
            case "[broadcast]" -> Bukkit.broadcastMessage(plugin.getUtils().color(data));
            // The JSON tags parse the data as serialized chat components.
            case "[json_message]" -> player.spigot().sendMessage(new TextComponent(ComponentSerializer.parse(data)));
            case "[json_broadcast]" -> {
                for (Player other : Bukkit.getOnlinePlayers()) {
                    other.spigot().sendMessage(new TextComponent(ComponentSerializer.parse(data)));
                }
            }
            case "[title]", "[subtitle]" -> {
                boolean isTitle =  action.equalsIgnoreCase("[title]");
                // Stores the text in the matching buffer and schedules a flush; a later title set
                // before the flush overwrites the earlier one.
                Map<Player, String> map = isTitle ? wait_title : wait_subtitle;
                map.put(player, plugin.getUtils().color(data));
                this.sendTitle(player);
            }
            case "[give_exp]" -> player.giveExpLevels(Integer.parseInt(data));
            // Subtracts raw experience points, whereas [give_exp] adds whole levels.
            case "[take_exp]" -> player.setTotalExperience(player.getTotalExperience() - Integer.parseInt(data));
        }
    }

    /**
     * Pending title and subtitle text per player, cleared once the title has been sent.
     */
    private Map<Player, String> wait_title = new HashMap<>();
    private Map<Player, String> wait_subtitle = new HashMap<>();

    public void sendTitle(Player player) {
        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
            @Override
            public void run() {
                // A missing entry defaults to a colored blank; when both are that blank nothing is
                // sent, and otherwise the title shows for 60 ticks with no fade.
                String title = wait_title.getOrDefault(player, plugin.getUtils().color("&b "));
                String subtitle = wait_subtitle.getOrDefault(player, plugin.getUtils().color("&b "));

                if (title.equals(plugin.getUtils().color("&b ")) && subtitle.equals(plugin.getUtils().color("&b "))) return;
                player.sendTitle(title, subtitle, 0, 60, 0);
                wait_title.remove(player);
                wait_subtitle.remove(player);
            }
        }, 1);
    }

    public void connect(Player player, String server) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        try {
            // "Connect" followed by a server name is the BungeeCord plugin-message request that
            // moves the player to that server.
            out.writeUTF("Connect");
            out.writeUTF(server);
        } catch (Exception e) {
            plugin.getLogger().warning("Error in send " +player.getName()+ " to server "+server+".");
        }
        player.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
    }

}
