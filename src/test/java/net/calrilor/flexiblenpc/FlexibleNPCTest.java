package net.calrilor.flexiblenpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.calrilor.flexiblenpc.enums.ModifyType;
import net.calrilor.flexiblenpc.hooks.NekoHolograms;
import net.calrilor.flexiblenpc.objects.NpcGui;
import net.calrilor.flexiblenpc.objects.PlayerNpc;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

/**
 * One test a feature of the plug-in, run as the server and its players run it.
 */
class FlexibleNPCTest extends ServerTest {
    List<Entity> entities() {
        return server.getWorld().getEntities();
    }

    static String skinOf(ItemDisplay display) {
        return ((SkullMeta) display.getItemStack().getItemMeta()).getOwnerProfile().getTextures().getSkin().toString();
    }

    @Test
    void startsWithItsParts() {
        assertEquals("v1_20_R3", plugin.getCompatManager().getVersion());
        assertInstanceOf(NekoHolograms.class, plugin.getHolograms());
        assertTrue(server.getMessenger().isOutgoingChannelRegistered(plugin, "BungeeCord"));
        assertTrue(new File(plugin.getDataFolder(), "npcs.yml").exists() && new File(plugin.getDataFolder(), "skins.yml").exists());
    }

    @Test
    void spawnsFromAnAccountName() throws Exception {
        PlayerNpc npc = spawn("Alex");
        assertEquals(11, npc.getDisplay().stream().map(display -> skinOf((ItemDisplay) display)).distinct().count());
        assertEquals(11, web.getUploads());
        assertEquals(13, entities().size());
        assertEquals(1, npc.getId());
        assertTrue(plugin.getConfigManager().npcs.contains("npcs.1.uuid"));
        assertEquals(List.of("§eflexiblenpc"), plugin.getHolograms().getLines(npc.getUUID()));

        run("Steve: /flexiblenpc spawn Nobody");
        assertTrue(got(steve, "the name entered does not belong to an account with a skin."));
        ticks(5);
        assertEquals(13, entities().size());
    }

    @Test
    void spawnsFromAUrlWidenedOnceThenFromTheCache() throws Exception {
        String url = plugin.getUtils().getMojangSkinUrl("Slim");
        PlayerNpc npc = spawn(url + " 0.5");
        assertEquals(0.5f, npc.getHead().getTransformation().getScale().x);
        // The slim arm's top is 3 pixels wide; widened, its fourth column is filled.
        BufferedImage arm = ImageIO.read(new URL(skinOf(npc.getRightArm1())));
        assertNotEquals(0, arm.getRGB(15, 0) >>> 24);
        // The left arm and its sleeve are widened as the right ones; the sleeve's outer side stays.
        BufferedImage left = ImageIO.read(new URL(skinOf(npc.getLeftArm1())));
        assertEquals(List.of("38,52", "54,52", "48,52"), List.of(RulesTest.source(left, 15, 8), RulesTest.source(left, 47, 8), RulesTest.source(left, 32, 8)));

        spawn(url);
        assertEquals(11, web.getUploads());
        assertEquals(skinOf(npc.getBody1()), skinOf(plugin.getManager().selected.get(steve).getBody1()));

        run("Steve: /flexiblenpc spawn http://127.0.0.1:" + web.getPort() + "/users/profiles/minecraft/Alex");
        assertTrue(got(steve, "The indicated url is not of a correct image / skin."));
    }

    @Test
    void selectsTheNearestNpc() throws Exception {
        run("Steve: /flexiblenpc select");
        assertTrue(got(steve, "No nearby npc found."));
        spawn("Alex");
        run("tp Steve 4 64 0.5");
        spawn("Alex");
        run("tp Steve 1 64 0.5");
        run("Steve: /flexiblenpc select");
        assertTrue(got(steve, "You have selected npc 1"));
        assertEquals(ModifyType.RIGHT_ARM, plugin.getManager().modify.get(steve));
        steve.received.clear();
        steve.teleport(new Location(new World(), 0.5, 64, 0.5, 0, 0));
        run("Steve: /flexiblenpc select");
        assertTrue(got(steve, "No nearby npc found."));
    }

    @Test
    void runsTheActionsOfAClickedNpc() throws Exception {
        spawn("Alex");
        File npcs = new File(plugin.getDataFolder(), "npcs.yml");
        Files.writeString(npcs.toPath(), Files.readString(npcs.toPath()).replace("actions: []", "actions: ['[message] &aHello <player>', '[title] Welcome',"
                + " '[subtitle] to the server', '[console] flexiblenpc', '[player] flexiblenpc select', '[chat] I clicked', '[connect] lobby', '[broadcast] <player> clicked',"
                + " '[json_message] {\"text\":\"json hi\"}', '[json_broadcast] {\"text\":\"json all\"}', '[give_exp] 5', '[take_exp] 3']"));
        restart();
        steve.setTotalExperience(100);
        steve.received.clear();
        run("click Steve");
        ticks(3);
        assertEquals(List.of("Hello Steve", "[flexiblenpc]! You have selected npc 1", "<Steve> I clicked", "plugin message on BungeeCord: Connect lobby",
                "Steve clicked", "json hi", "json all", "experience: level 5, points 100", "experience: level 5, points 97",
                "title: Welcome | subtitle: to the server"), steve.received);
    }

    @Test
    void opensTheEditorOnlyWithThePermission() throws Exception {
        spawn("Alex");
        Player guest = server.join("Guest", false);
        for (Player player : List.of(steve, guest)) {
            player.setSneaking(true);
            server.click(player);
        }
        assertInstanceOf(NpcGui.class, steve.getOpenInventory().getHolder());
        assertNull(guest.getOpenInventory());
    }

    @Test
    void editsFromTheEditor() throws Exception {
        PlayerNpc npc = spawn("Alex");
        steve.setSneaking(true);
        server.click(steve);
        run("inv Steve 5 right");
        assertEquals(List.of(0f, 0f), List.of(npc.getLeftLeg1().getViewRange(), npc.getLeftLeg2().getViewRange()));
        assertTrue(got(steve, "Left_leg is now invisible."));
        run("inv Steve 5 right");
        assertTrue(got(steve, "Left_leg is now visible.") && npc.getLeftLeg2().getViewRange() > 0);
        run("inv Steve 2");
        assertEquals(ModifyType.RIGHT_ARM, plugin.getManager().modify.get(steve));
        assertNull(steve.getOpenInventory());
        assertFalse(got(steve, "took"));
    }

    @Test
    void scrollingTurnsThePartAndMovesTheHologram() throws Exception {
        PlayerNpc npc = spawn("Alex");
        run("Steve: /flexiblenpc select");
        run("slot Steve 5");
        run("sneak Steve on");
        run("slot Steve 3");
        for (Display arm : List.of(npc.getRightArm1(), npc.getRightArm2())) {
            assertEquals(List.of(-182f, 2f), List.of(arm.getLocation().getYaw(), arm.getLocation().getPitch()));
        }
        assertEquals(4, steve.getInventory().getHeldItemSlot());
        plugin.getManager().modify.put(steve, ModifyType.HOLOGRAM);
        double y = plugin.getHolograms().getLocation(npc.getUUID()).getY();
        run("slot Steve 7");
        assertEquals(y - 0.15, plugin.getHolograms().getLocation(npc.getUUID()).getY(), 1e-9);
    }

    @Test
    void aPlainClickEndsTheEditing() throws Exception {
        spawn("Alex");
        run("Steve: /flexiblenpc select");
        run("click Steve");
        assertTrue(got(steve, "You have deselected the npc."));
        assertFalse(plugin.getManager().inModify(steve));
    }

    @Test
    void npcsComeBackAfterARestartAndOnAClick() throws Exception {
        PlayerNpc old = spawn("Alex 0.5");
        spawn("Alex");
        restart();
        PlayerNpc npc = plugin.getManager().npcs.get(old.getUUID());
        assertEquals(1, npc.getId());
        assertEquals(old.getLocation().getY(), npc.getLocation().getY(), 1e-6);
        assertEquals(0.5f, npc.getHead().getTransformation().getScale().x);
        assertEquals(2, entities().stream().filter(entity -> entity instanceof TextDisplay).count());
        assertEquals(List.of("§eflexiblenpc"), plugin.getHolograms().getLines(npc.getUUID()));
        npc.teleport(steve.getLocation());
        assertEquals(0.5 + 0.255 * 0.5, npc.getRightArm1().getLocation().getX(), 1e-6);

        plugin.getManager().npcs.clear();
        steve.setSneaking(true);
        run("click Steve");
        ticks(2);
        assertNull(steve.getOpenInventory());
        assertEquals(2, plugin.getManager().npcs.size());
    }

    @Test
    void setsTheHologramLines() throws Exception {
        PlayerNpc npc = spawn("Alex");
        run("Steve: /flexiblenpc addline &bsecond");
        run("Steve: /flexiblenpc setline 1 first");
        assertEquals("first\n§bsecond", npc.getHologram().getText());
    }

    @Test
    void movesTheNpcToThePlayer() throws Exception {
        PlayerNpc npc = spawn("Alex");
        run("tp Steve 10 64 10 90 0");
        run("Steve: /flexiblenpc move");
        Entity hitbox = entities().stream().filter(entity -> entity instanceof Interaction).findFirst().get();
        for (Entity part : List.of(npc.getHead(), npc.getBody2(), hitbox)) {
            assertEquals(List.of(10.0, 10.0), List.of(part.getLocation().getX(), part.getLocation().getZ()));
        }
        assertEquals(Set.of(-90f), npc.getDisplay().stream().map(display -> display.getLocation().getYaw()).collect(Collectors.toSet()));
        assertEquals(10.0, plugin.getHolograms().getLocation(npc.getUUID()).getX());
    }

    @Test
    void deletesTheNpc() throws Exception {
        spawn("Alex");
        run("Steve: /flexiblenpc delete");
        assertTrue(entities().isEmpty());
        assertFalse(plugin.getConfigManager().npcs.contains("npcs.1"));
        run("Steve: /flexiblenpc move");
        assertTrue(got(steve, "You have not selected any npc."));
    }

    @Test
    void tellsOperatorsOfAnUpdate() throws Exception {
        until(() -> plugin.hasNewUpdate);
        Player guest = server.join("Guest", false);
        steve = server.join("Admin", true);
        ticks(59);
        assertFalse(got(steve, "new update"));
        ticks(1);
        assertEquals(List.of("[flexiblenpc]! There is a new update available.", "[flexiblenpc]! https://www.spigotmc.org/resources/109428/", "sound: BLOCK_BELL_USE"), steve.received);
        assertTrue(guest.received.isEmpty());
    }

    @Test
    void knowsNoUpdateWhenTheVersionCannotBeRead() throws Exception {
        server.disablePlugins();
        config("update-url: 'file:" + new File(folder, "missing.txt") + "'");
        enable();
        Thread.sleep(300);
        assertFalse(plugin.hasNewUpdate);
    }
}
