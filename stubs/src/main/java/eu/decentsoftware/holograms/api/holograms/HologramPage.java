// Stand-in for one page of a DecentHolograms hologram.
package eu.decentsoftware.holograms.api.holograms;

import java.util.ArrayList;
import java.util.List;

public class HologramPage {
    private final List<HologramLine> lines = new ArrayList<>();

    public List<HologramLine> getLines() {
        return lines;
    }
}
