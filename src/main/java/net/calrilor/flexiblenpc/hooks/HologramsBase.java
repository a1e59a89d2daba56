/*
 * Declares per-NPC hologram operations keyed by NPC UUID, implemented here by DecentHologramHook
 * over DHAPI and by NekoHolograms over TextDisplay entities.
 */
package net.calrilor.flexiblenpc.hooks;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;

public interface HologramsBase {
    void spawnHologram(UUID uuid);
    void removeHologram(UUID uuid);
    void setLine(UUID uuid, int i, String text);
    void setLines(UUID uuid, List<String> lines);
    void moveHologram(UUID uuid, Location location);
    Location getLocation(UUID uuid);
    void loadHologram(UUID uuid);
    List<String> getLines(UUID uuid);

    void addLine(UUID uuid, String text);
}
