package net.calrilor.flexiblenpc.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.calrilor.flexiblenpc.FlexibleNPC;
import net.calrilor.flexiblenpc.objects.NekoConfig;
import net.calrilor.flexiblenpc.objects.PlayerNpc;

import org.bukkit.configuration.ConfigurationSection;

/**
 * skins.yml caches the part skins of each texture. npcs.yml holds one entry a NPC under its id:
 * npcs.<id>.uuid and npcs.<id>.actions, a list of "[type] data" lines.
 */
public class ConfigManager {
    FlexibleNPC plugin;
    public NekoConfig skins;
    public NekoConfig npcs;

    public ConfigManager(FlexibleNPC plugin) {
        this.plugin = plugin;
        this.skins = new NekoConfig(plugin, "skins.yml");
        this.npcs = new NekoConfig(plugin, "npcs.yml");
        // Fills npcs_id, which NPCs rebuilt from their entities read their id from.
        ConfigurationSection section = npcs.getConfig().getConfigurationSection("npcs");
        if (section == null) return;
        for (String id : section.getKeys(false)) {
            plugin.getManager().npcs_id.put(UUID.fromString(section.getString(id + ".uuid")), Integer.parseInt(id));
        }
    }

    /**
     * Gives the npc the lowest free id and writes its entry with no actions.
     */
    public void spawn(PlayerNpc npc) {
        int id = 1;
        while (npcs.contains("npcs." + id)) id++;
        npc.setId(id);
        npcs.getConfig().set("npcs." + id + ".uuid", npc.getUUID().toString());
        npcs.getConfig().set("npcs." + id + ".actions", new ArrayList<String>());
        plugin.getManager().npcs_id.put(npc.getUUID(), id);
        npcs.saveConfig();
    }

    public void delete(PlayerNpc npc) {
        npcs.getConfig().set("npcs." + npc.getId(), null);
        plugin.getManager().npcs_id.remove(npc.getUUID());
        npcs.saveConfig();
    }

    public List<String> getActions(PlayerNpc npc) {
        return npcs.getConfig().getStringList("npcs." + npc.getId() + ".actions");
    }
}
