/*
 * Implements the hologram interface with one Bukkit TextDisplay entity per NPC, tracked in the
 * holograms map by NPC UUID and also stored on the PlayerNpc. All lines live in the display's
 * single text joined by newlines, and the two parse overloads convert between that string and a
 * line list, coloring on each pass. Line edits read the text back into a list, change it and write
 * the whole list again. loadHologram waits 4 ticks, then reuses the display stored on the NPC or
 * spawns a new one.
 */
package net.calrilor.flexiblenpc.hooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.calrilor.flexiblenpc.FlexibleNPC;
import net.calrilor.flexiblenpc.objects.PlayerNpc;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.TextDisplay;

public class NekoHolograms implements HologramsBase {
    FlexibleNPC plugin;
    /**
     * Keyed by NPC UUID; the line, position and location methods read from it, so spawnHologram or
     * loadHologram must have run for that UUID.
     */
    Map<UUID, TextDisplay> holograms = new HashMap<>();

    public NekoHolograms(FlexibleNPC plugin) {
        this.plugin = plugin;
    }

    @Override
    public void spawnHologram(UUID uuid) {
        PlayerNpc npc = plugin.getManager().npcs.get(uuid);
        if (npc == null) return;
        Location location = npc.getLocation().clone();
        location.add(0, 2.3, 0);

        List<String> lines = List.of(plugin.getUtils().color("&eflexiblenpc"));
        TextDisplay hologram = location.getWorld().spawn(location, TextDisplay.class);
        // Names the entity after its NPC in the form flexiblenpc:<uuid>:hologram.
        hologram.setCustomName("flexiblenpc:" + uuid.toString() + ":hologram");
        hologram.setText(this.parse(lines));
        // The CENTER billboard turns the text to face each viewer.
        hologram.setBillboard(Display.Billboard.CENTER);

        holograms.put(uuid, hologram);
        // Storing the display on the NPC as well is what lets loadHologram find it again later.
        npc.setHologram(hologram);
    }

    @Override
    public void removeHologram(UUID uuid) {
        holograms.get(uuid).remove();
    }

    @Override
    public void setLine(UUID uuid, int line, String text) {
        List<String> lines = new ArrayList<>(parse(holograms.get(uuid).getText()));
        // Replaces by index in the parsed list, where index 0 is the first newline-separated line;
        // an index past the end throws IndexOutOfBoundsException from ArrayList.set.
        lines.set(line, text);
        holograms.get(uuid).setText(this.parse(lines));
    }

    @Override
    public void setLines(UUID uuid, List<String> lines) {
        holograms.get(uuid).setText(this.parse(lines));
    }

    @Override
    public void moveHologram(UUID uuid, Location location) {
        holograms.get(uuid).teleport(location);
    }

    @Override
    public Location getLocation(UUID uuid) {
        return holograms.get(uuid).getLocation();
    }

    @Override
    public void loadHologram(UUID uuid) {
        // The work is deferred 4 ticks; the NPC's stored display is then re-registered in the map,
        // or spawnHologram creates one if the NPC has none.
        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
            @Override
            public void run() {
                PlayerNpc npc = plugin.getManager().npcs.get(uuid);
                TextDisplay hologram = npc.getHologram();
                if (hologram == null) {
                    spawnHologram(uuid);
                    return;
                }
                holograms.put(uuid, hologram);
                npc.setHologram(hologram);
            }
        }, 4);

    }

    @Override
    public List<String> getLines(UUID uuid) {
        return new ArrayList<>(parse(holograms.get(uuid).getText()));
    }

    @Override
    public void addLine(UUID uuid, String text) {
        List<String> lines = new ArrayList<>(parse(holograms.get(uuid).getText()));
        lines.add(text);
        holograms.get(uuid).setText(this.parse(lines));
    }

    public void setColor(UUID uuid, String hex, double alpha) {

    }

    /**
     * Joins the lines with newline characters and colors the result, so ["a", "b"] becomes the
     * two-line text a, newline, b.
     */
    public String parse(List<String> lines) {
        return plugin.getUtils().color(StringUtils.join(lines, "\n"));
    }
    /**
     * Colors first, then splits on newlines; List.of is immutable, so callers wrap the result in
     * an ArrayList before editing it.
     */
    public List<String> parse(String text) {

        return List.of(plugin.getUtils().color(text).split("\n"));
    }
}
