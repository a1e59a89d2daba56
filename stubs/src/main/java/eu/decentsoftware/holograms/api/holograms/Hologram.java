// Stand-in for a DecentHolograms hologram: its name, location and pages of lines.
package eu.decentsoftware.holograms.api.holograms;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

public class Hologram {
    /** Every hologram there is, by name; they outlive a reload of the plug-ins, as saved ones do. */
    public static final Map<String, Hologram> ALL = new ConcurrentHashMap<>();

    private final String name;
    private Location location;
    private final List<HologramPage> pages = List.of(new HologramPage());

    public Hologram(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<HologramPage> getPages() {
        return pages;
    }

    public void delete() {
        ALL.remove(name);
    }
}
