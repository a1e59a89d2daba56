package net.calrilor.flexiblenpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.UUID;

import net.calrilor.flexiblenpc.objects.NekoConfig;
import net.calrilor.flexiblenpc.objects.NpcSkin;
import net.calrilor.flexiblenpc.objects.PlayerNpc;
import net.calrilor.flexiblenpc.utils.Utils;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The rules and error paths that the features rest on.
 */
class RulesTest extends ServerTest {
    @Test
    void aDeletedIdIsGivenAgain() {
        PlayerNpc[] npcs = new PlayerNpc[4];
        for (int i = 0; i < 3; i++) {
            npcs[i] = new PlayerNpc(plugin, null, UUID.randomUUID());
            plugin.getConfigManager().spawn(npcs[i]);
        }
        // npcs[1] is the second of the three spawned, and the test expects its id to be 2 and the
        // next spawn to take that freed number.
        plugin.getConfigManager().delete(npcs[1]);
        npcs[3] = new PlayerNpc(plugin, null, UUID.randomUUID());
        plugin.getConfigManager().spawn(npcs[3]);
        assertEquals(2, npcs[3].getId());
        // The manager's UUID-to-id map must agree with the id the NPC holds.
        assertEquals(2, plugin.getManager().npcs_id.get(npcs[3].getUUID()));
    }

    @Test
    void aTextureValueGivesItsUrlBack() {
        Utils utils = plugin.getUtils();
        assertEquals("http://127.0.0.1/texture/ab", utils.base64ToUrl(utils.urlToBase64("http://127.0.0.1/texture/ab")));
    }

    @Test
    void aCachedSkinReadsBackAsWritten() {
        NpcSkin skin = new NpcSkin(plugin, "code");
        // Each part gets a URL built from its own name, so a part read back into the wrong slot
        // would fail the comparison.
        NpcSkin.PARTS.forEach(part -> skin.setPart(part, plugin.getUtils().urlToBase64("http://127.0.0.1/" + part)));
        plugin.getConfigManager().skins.setSkin("code", skin);
        plugin.getConfigManager().skins.saveConfig();
        // A fresh NekoConfig reads skins.yml from disk, so this compares what was saved and not
        // the cached object.
        NpcSkin read = new NekoConfig(plugin, "skins.yml").getSkin("code");
        NpcSkin.PARTS.forEach(part -> assertEquals(skin.getPart(part), read.getPart(part)));
        assertEquals(skin.getRightLeg2(), read.getRightLeg2());
    }

    /** Each pixel of the test skin is its own source: x in red, y in green. */
    static String source(BufferedImage image, int x, int y) {
        // Red is bits 16 to 23 and green bits 8 to 15, so a pixel made at (20,36) returns "20,36".
        int rgb = image.getRGB(x, y);
        return (rgb >> 16 & 0xFF) + "," + (rgb >> 8 & 0xFF);
    }

    @Test
    void aPartSkinHoldsItsSliceOfTheLimb() {
        BufferedImage skin = skin(false);
        BufferedImage head = plugin.getSkinManager().cut(skin, "head");
        BufferedImage body1 = plugin.getSkinManager().cut(skin, "body1");
        BufferedImage arm2 = plugin.getSkinManager().cut(skin, "right_arm2");
        BufferedImage leftLeg1 = plugin.getSkinManager().cut(skin, "left_leg1");
        // The head part is the skin's own head and hat.
        assertEquals("8,8", source(head, 8, 8));
        assertEquals("63,15", source(head, 63, 15));
        // body1's front is the top 8 rows of the body's front; its hat the overlay's.
        assertEquals("20,20", source(body1, 8, 8));
        assertEquals("27,27", source(body1, 15, 15));
        assertEquals("20,36", source(body1, 40, 8));
        // Top and right faces.
        assertEquals("20,16", source(body1, 8, 0));
        assertEquals("16,20", source(body1, 0, 8));
        // arm2's front is the bottom 4 rows of the arm's 4-wide front, stretched to 8x8.
        assertEquals("44,28", source(arm2, 8, 8));
        assertEquals("47,31", source(arm2, 15, 15));
        // The left leg's back, and its overlay's back in the hat.
        assertEquals("28,52", source(leftLeg1, 24, 8));
        assertEquals("12,52", source(leftLeg1, 56, 8));
    }

    @Test
    void aFailedUploadIsToldAndSpawnsNothing() throws Exception {
        server.disablePlugins();
        // This line repeats skin-upload-url after the default one and points it at /texture/none,
        // so the upload is expected to fail.
        config("skin-upload-url: http://127.0.0.1:" + web.getPort() + "/texture/none");
        enable();
        run("Steve: /flexiblenpc spawn Alex");
        until(() -> got(steve, "The skin upload failed"));
        // These ticks give a late spawn time to appear before the world is checked for entities.
        ticks(5);
        assertTrue(server.getWorld().getEntities().isEmpty());
    }

    @Test
    void aWrongCommandShowsTheUsage() throws Exception {
        run("Steve: /flexiblenpc spawn Alex big");
        run("Steve: /flexiblenpc setline 1 text");
        assertTrue(got(steve, "/flexiblenpc spawn <name|url> [size]"));
        assertTrue(got(steve, "You have not selected any npc."));
        // Guest joins with false where Steve joined with true, and its select is expected to get
        // the server's permission refusal.
        Player guest = server.join("Guest", false);
        run("Guest: /flexiblenpc select");
        assertTrue(got(guest, "you do not have permission"));
    }
}
