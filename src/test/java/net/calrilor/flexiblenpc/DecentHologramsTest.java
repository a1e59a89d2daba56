package net.calrilor.flexiblenpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import eu.decentsoftware.holograms.api.holograms.Hologram;

import java.util.List;

import net.calrilor.flexiblenpc.hooks.DecentHologramHook;
import net.calrilor.flexiblenpc.objects.PlayerNpc;

import org.junit.jupiter.api.Test;

/**
 * The hologram features with the DecentHolograms plug-in on the server.
 */
class DecentHologramsTest extends ServerTest {
    @Override
    boolean decentHolograms() {
        return true;
    }

    @Test
    void setsTheLinesAndFindsTheHologramAgain() throws Exception {
        PlayerNpc npc = spawn("Alex");
        assertInstanceOf(DecentHologramHook.class, plugin.getHolograms());
        run("Steve: /flexiblenpc addline second");
        run("Steve: /flexiblenpc setline 1 &bfirst");
        restart();
        assertEquals(1, Hologram.ALL.size());
        assertEquals(List.of("&bfirst", "second"), plugin.getHolograms().getLines(npc.getUUID()));
    }
}
