/*
 * Derives a server version string once, at construction, from the server class's package name and
 * logs it; isLow is true only when that string starts with v1_19.
 */
package net.calrilor.flexiblenpc.managers;

import net.calrilor.flexiblenpc.FlexibleNPC;

import org.bukkit.Bukkit;

public class CompatManager {
    FlexibleNPC plugin;
    private String version = "";
    public CompatManager(FlexibleNPC plugin) {
        this.plugin = plugin;
        this.setVersionCompat();
        Bukkit.getConsoleSender().sendMessage("§7FlexibleNPC loaded. selected version: §e"+this.version);
    }


    private void setVersionCompat() {
        String packageName = Bukkit.getServer().getClass().getPackage().getName();
        // Keeps the text after the last dot, so a package ending in .v1_19_R3 gives v1_19_R3; a
        // package with no dot is kept whole.
        version = packageName.substring(packageName.lastIndexOf('.') + 1);
    }


    public String getVersion() {
        return version;
    }

    /**
     * Function checks if it is 1.19
     *
     * @return Boolean
     */
    public boolean isLow() {
        return version.startsWith("v1_19");
    }

}
