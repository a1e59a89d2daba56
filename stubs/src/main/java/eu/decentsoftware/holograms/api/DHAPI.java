// Stand-in for the DecentHolograms API: holograms kept by name with their location and one page of
// lines. The console host counts it as the enabled plug-in DecentHolograms only when started with
// --decentholograms.
package eu.decentsoftware.holograms.api;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.api.holograms.HologramLine;
import eu.decentsoftware.holograms.api.holograms.HologramPage;

import java.util.List;

import org.bukkit.Location;

public final class DHAPI {
    public static Hologram createHologram(String name, Location location, boolean saveToFile, List<String> lines) {
        if (Hologram.ALL.containsKey(name)) throw new IllegalArgumentException("hologram " + name + " already exists");
        Hologram hologram = new Hologram(name, location.clone());
        setHologramLines(hologram, lines);
        Hologram.ALL.put(name, hologram);
        return hologram;
    }

    public static Hologram getHologram(String name) {
        return Hologram.ALL.get(name);
    }

    public static HologramPage getHologramPage(Hologram hologram, int index) {
        return hologram.getPages().get(index);
    }

    public static void setHologramLine(Hologram hologram, int index, String text) {
        hologram.getPages().get(0).getLines().set(index, new HologramLine(text));
    }

    public static void setHologramLines(Hologram hologram, List<String> lines) {
        List<HologramLine> page = hologram.getPages().get(0).getLines();
        page.clear();
        lines.forEach(line -> page.add(new HologramLine(line)));
    }

    public static void moveHologram(Hologram hologram, Location location) {
        hologram.setLocation(location.clone());
    }
}
