package net.calrilor.flexiblenpc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.calrilor.flexiblenpc.objects.PlayerNpc;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubs.v1_20_R3.HostServer;
import stubs.v1_20_R3.WebStandIn;

/**
 * A stand-in server with the plug-in loaded from the test class path, its config.yml pointed at the
 * web stand-in, which serves the accounts Alex (a wide skin) and Slim. Ticks are advanced by hand.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    HostServer server;
    WebStandIn web;
    FlexibleNPC plugin;
    Player steve;

    boolean decentHolograms() {
        return false;
    }

    @BeforeEach
    void start() throws Exception {
        File skins = new File(folder, "skins");
        skins.mkdirs();
        ImageIO.write(skin(false), "png", new File(skins, "Alex.png"));
        ImageIO.write(skin(true), "png", new File(skins, "Slim.png"));
        // It is started with port 0, and config asks it for its port afterwards.
        web = new WebStandIn(0, skins);
        config("update-url: 'file:" + new File(folder, "version.txt") + "'");
        // config only names this file; its content "2.0" is written before enable, so the plug-in
        // finds it when it loads.
        Files.writeString(new File(folder, "version.txt").toPath(), "2.0");
        server = new HostServer(folder, decentHolograms());
        enable();
        steve = server.join("Steve", true);
    }

    @AfterEach
    void stop() {
        server.disablePlugins();
        web.stop();
    }

    void config(String extra) throws Exception {
        // Each call rewrites the whole file, so only the last extra text is in force; the extra
        // goes after the three URL keys.
        File file = new File(folder, "plugins/FlexibleNPC/config.yml");
        file.getParentFile().mkdirs();
        String url = "http://127.0.0.1:" + web.getPort();
        Files.writeString(file.toPath(), "mojang-profile-url: " + url + "/users/profiles/minecraft/\nmojang-session-url: " + url
                + "/session/minecraft/profile/\nskin-upload-url: " + url + "/generate/upload\n" + extra + "\n");
    }

    void enable() throws Exception {
        // This replaces the plugin field, so callers disable the old instance first, as restart
        // and the failed-upload test do.
        plugin = (FlexibleNPC) server.load(getClass().getClassLoader(), getClass().getClassLoader().getResource("plugin.yml"));
    }

    /** As across a server restart: the plug-in comes anew, the world's entities stay. */
    void restart() throws Exception {
        server.disablePlugins();
        enable();
        // Chunks load only after enable, so the new plug-in instance is the one present when they
        // come in.
        server.loadChunks();
        ticks(6);
    }

    void run(String line) throws Exception {
        server.run(line);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    void until(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of one tick and a 5 ms sleep, about five seconds; if the condition
        // is still false, the assert below fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            server.tick();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    static boolean got(Player player, String text) {
        // The check is a substring match, so colour codes or other text around the message do not
        // matter.
        return player.received.stream().anyMatch(message -> message.contains(text));
    }

    PlayerNpc spawn(String text) throws Exception {
        // Clearing first keeps an earlier "Spawned in" from ending the wait at once.
        steve.received.clear();
        run("Steve: /flexiblenpc spawn " + text);
        until(() -> got(steve, "Spawned in"));
        ticks(5);
        // The NPC returned is the one the plug-in has selected for Steve after the spawn.
        return plugin.getManager().selected.get(steve);
    }

    /** A skin whose every pixel has a colour of its own; a slim one leaves its arms' outer pixels clear. */
    static BufferedImage skin(boolean slim) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // Columns 50, 51, 54 and 55 in rows 16 to 31 are left fully transparent, with
                // value 0.
                boolean clear = slim && y >= 16 && y < 32 && (x == 50 || x == 51 || x == 54 || x == 55);
                // Alpha is full, red is x, green is y, and blue is 0xFF only for the slim skin:
                // wide pixel (20,36) is 0xFF142400.
                image.setRGB(x, y, clear ? 0 : 0xFF000000 | x << 16 | y << 8 | (slim ? 0xFF : 0));
            }
        }
        return image;
    }
}
