/*
 * Implements the hologram interface on DHAPI, keeping one Hologram per NPC UUID in the holograms
 * map. spawnHologram or loadHologram has to run for an NPC before the line, position and location
 * methods can find its hologram in that map. Holograms are named after the UUID with dashes turned
 * into underscores, so loadHologram can find one DHAPI already holds under that name and spawn a
 * fresh one otherwise. Line edits work on page 0: addLine reads it through getLines, appends, and
 * writes the whole list back.
 */
package net.calrilor.flexiblenpc.hooks;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.api.holograms.HologramLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.calrilor.flexiblenpc.FlexibleNPC;
import net.calrilor.flexiblenpc.objects.PlayerNpc;

import org.bukkit.Location;

public class DecentHologramHook implements HologramsBase {
    FlexibleNPC plugin;
    public DecentHologramHook(FlexibleNPC plugin) {
        this.plugin = plugin;
    }

    /**
     * Keyed by NPC UUID; filled by spawnHologram and loadHologram, and entries are dropped by
     * removeHologram.
     */
    public Map<UUID, Hologram> holograms = new HashMap<UUID, Hologram>();

    @Override
    public void spawnHologram(UUID uuid) {
        // An NPC that is already tracked returns early, so a second call creates no second DHAPI
        // hologram.
        if (this.holograms.containsKey(uuid)) return;
        PlayerNpc npc = plugin.getManager().npcs.get(uuid);

        Location location = npc.getLocation().clone();
        // The clone keeps the NPC's own Location unchanged while the anchor is raised 2.3 blocks
        // above it.
        location.add(0, 2.3, 0);

        // Name example: a UUID 123e4567-e89b-12d3-a456-426614174000 becomes
        // 123e4567_e89b_12d3_a456_426614174000, the same name loadHologram searches for.
        Hologram hologram = DHAPI.createHologram(uuid.toString().replaceAll("-", "_"), location, true, List.of("&eflexiblenpc"));
        holograms.put(uuid, hologram);
    }

    @Override
    public void removeHologram(UUID uuid) {
        Hologram hologram = holograms.get(uuid);
        if (hologram == null) return;
        hologram.delete();
        holograms.remove(uuid);
    }

    @Override
    public void setLine(UUID uuid, int line, String text) {
        Hologram hologram = holograms.get(uuid);
        DHAPI.setHologramLine(hologram, line, text);
    }

    @Override
    public void setLines(UUID uuid, List<String> lines) {
        Hologram hologram = holograms.get(uuid);
        DHAPI.setHologramLines(hologram, lines);
    }

    @Override
    public void moveHologram(UUID uuid, Location location) {
        Hologram hologram = holograms.get(uuid);
        DHAPI.moveHologram(hologram, location);
    }

    @Override
    public Location getLocation(UUID uuid) {
        Hologram hologram = holograms.get(uuid);
        return hologram.getLocation();
    }

    @Override
    public List<String> getLines(UUID uuid) {
        Hologram hologram = holograms.get(uuid);
        List<String> lines = new ArrayList<>();
        if (hologram != null) {
            // Only page index 0 is read, so lines on later pages are not returned; an untracked
            // UUID yields an empty list.
            for (HologramLine line : DHAPI.getHologramPage(hologram, 0).getLines()) {
                lines.add(line.getText());
            }
        }
        return lines;
    }

    @Override
    public void addLine(UUID uuid, String text) {
        Hologram hologram = this.holograms.get(uuid);
        if (hologram == null) return;
        // The line is appended to a fresh copy of the current lines, and the whole list is then
        // rewritten through setLines.
        List<String> lines = this.getLines(uuid);
        lines.add(text);
        this.setLines(uuid, lines);
    }

    @Override
    public void loadHologram(UUID uuid) {
        Hologram hologram = DHAPI.getHologram(uuid.toString().replaceAll("-", "_"));
        if (hologram == null) {
            this.spawnHologram(uuid);
            return;
        }
        holograms.put(uuid, hologram);
    }

}
