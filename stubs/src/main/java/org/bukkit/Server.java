// Stand-in for the Minecraft server's state as the API sees it: one world, the online players, the
// scheduler, the plug-in manager, the messenger and the commands that plug-ins declare. The console
// host (stubs.v1_20_R3.HostServer) extends it with loading plug-ins and reading console lines.
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    protected final World world = new World();
    protected final Map<String, Player> players = new LinkedHashMap<>();
    protected final BukkitScheduler scheduler = new BukkitScheduler();
    protected final PluginManager pluginManager = new PluginManager();
    protected final Messenger messenger = new Messenger();
    protected final ConsoleCommandSender console = new ConsoleCommandSender();
    /** Command name or alias: the plug-in that declared it and its permission (or null). */
    protected final Map<String, Object[]> commands = new HashMap<>();

    public World getWorld() {
        return world;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        System.out.println("[command] " + sender.getName() + ": /" + line);
        String[] words = line.trim().split(" +");
        Object[] command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (command[1] != null && !sender.hasPermission((String) command[1])) {
            sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        return ((JavaPlugin) command[0]).onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public int broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }
}
