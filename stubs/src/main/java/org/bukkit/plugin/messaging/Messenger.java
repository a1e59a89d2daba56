// Stand-in for the plug-in message channels a plug-in has registered to send on.
package org.bukkit.plugin.messaging;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Channel names go unchecked here, while Bukkit rejects invalid or reserved ones.
 */
public class Messenger {
    private final Set<List<Object>> outgoing = ConcurrentHashMap.newKeySet();

    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
        outgoing.add(List.of(plugin, channel));
    }

    public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) {
        return outgoing.contains(List.of(plugin, channel));
    }

    public void unregisterOutgoingPluginChannel(JavaPlugin plugin) {
        outgoing.removeIf(entry -> entry.get(0) == plugin);
    }
}
