package net.calrilor.flexiblenpc.objects;

import java.io.File;
import java.io.IOException;

import net.calrilor.flexiblenpc.FlexibleNPC;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file in the plugin's data folder, made when missing and loaded when created.
 */
public class NekoConfig {
    FlexibleNPC plugin;
    private File file;
    private FileConfiguration config;

    public NekoConfig(FlexibleNPC plugin, String name) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), name);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            plugin.getLogger().warning("Could not create " + name + ": " + e);
        }
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public boolean contains(String path) {
        return config.contains(path);
    }

    public void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save " + file.getName() + ": " + e);
        }
    }

    /**
     * The part skins stored under code, one value a part name.
     */
    public NpcSkin getSkin(String code) {
        NpcSkin skin = new NpcSkin(plugin, code);
        for (String part : NpcSkin.PARTS) {
            skin.setPart(part, config.getString(code + "." + part));
        }
        return skin;
    }

    public void setSkin(String code, NpcSkin skin) {
        for (String part : NpcSkin.PARTS) {
            config.set(code + "." + part, skin.getPart(part));
        }
    }
}
