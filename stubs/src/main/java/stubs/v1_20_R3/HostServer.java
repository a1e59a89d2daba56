// The console host: a plain stand-in for a Minecraft server, not a rebuilt one. It loads each jar
// of plugins/ from its plugin.yml with a class loader of its own, enables it, fires ChunkLoadEvent
// for each chunk that holds entities, runs 20 ticks a second and does what the console lines say.
// Its package ends in the version tag that plug-ins read off the server's class.
package stubs.v1_20_R3;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.api.holograms.HologramLine;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.joml.Vector3f;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike a real server, jars load in folder-listing order with no depend or softdepend ordering,
 * and console lines act for what clients would send.
 */
public class HostServer extends Server {
    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private boolean running = true;

    public HostServer(File folder, boolean decentHolograms) {
        this.folder = folder;
        Bukkit.setServer(this);
        Hologram.ALL.clear();
        pluginManager.setEnabled("DecentHolograms", decentHolograms);
    }

    /** Creates the main class that plugin.yml names, from the loader, declares its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader, URL pluginYml) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = pluginYml.openStream()) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(folder, "plugins/" + name));
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((command, options) -> {
            Object[] entry = {plugin, options == null ? null : options.get("permission")};
            commands.put(command, entry);
            // A single alias written as a plain string is skipped here, whereas Bukkit's parser
            // accepts it.
            if (options != null && options.get("aliases") instanceof List<?> aliases) aliases.forEach(alias -> commands.put(String.valueOf(alias), entry));
        });
        plugins.add(plugin);
        // onEnable runs before the plug-in counts as enabled, so isPluginEnabled on its own name
        // is false inside it; Bukkit sets the flag first.
        plugin.onEnable();
        pluginManager.setEnabled(name, true);
        return plugin;
    }

    /** Loads and enables every jar in plugins/, then loads the chunks that hold entities. */
    public void loadPlugins() throws Exception {
        File[] jars = new File(folder, "plugins").listFiles((dir, file) -> file.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            load(loader, loader.findResource("plugin.yml"));
        }
        loadChunks();
    }

    public void loadChunks() {
        // Only chunks that hold entities get an event, once each, all at startup, where a server
        // fires one for every chunk as it loads.
        world.getEntities().stream().map(entity -> entity.getLocation().getChunk()).distinct().forEach(chunk -> pluginManager.callEvent(new ChunkLoadEvent(chunk)));
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins) {
            // onDisable runs while the plug-in still counts as enabled; Bukkit clears the flag
            // before calling it.
            plugin.onDisable();
            scheduler.cancelTasks(plugin);
            pluginManager.unregisterAll(plugin);
            messenger.unregisterOutgoingPluginChannel(plugin);
            pluginManager.setEnabled(plugin.getName(), false);
        }
        plugins.clear();
        commands.clear();
    }

    public void tick() {
        scheduler.tick();
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op);
        player.teleport(new Location(world, 0.5, 64, 0.5, 0, 0));
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Right-clicks the nearest Interaction entity within 5 blocks. */
    public void click(Player player) {
        // Bukkit picks the target by line of sight; here facing is ignored and only Interaction
        // entities can be clicked.
        world.getEntities().stream().filter(entity -> entity instanceof Interaction && entity.getLocation().distance(player.getLocation()) <= 5)
                .min(Comparator.comparingDouble(entity -> entity.getLocation().distance(player.getLocation())))
                .ifPresentOrElse(entity -> pluginManager.callEvent(new PlayerInteractEntityEvent(player, entity)), () -> System.out.println("nothing to click near " + player.getName()));
    }

    public void slot(Player player, int slot) {
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(player, slot);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) player.getInventory().setHeldItemSlot(slot);
    }

    /** Clicks a slot of the open inventory; when the click is not cancelled, the item is taken out. */
    public void inventoryClick(Player player, int slot, boolean right) {
        Inventory inventory = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(player, inventory, slot, right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL);
        pluginManager.callEvent(event);
        // A right click removes the whole stack as well, and nothing goes onto a cursor, where the
        // game would pick up half.
        if (inventory != null && !event.isCancelled() && inventory.getItem(slot) != null) {
            player.receive("took " + inventory.getItem(slot));
            inventory.setItem(slot, null);
        }
    }

    private static String vector(Vector3f v) {
        return String.format("%.3f %.3f %.3f", v.x, v.y, v.z);
    }

    public String entities() {
        StringBuilder out = new StringBuilder();
        for (Entity entity : world.getEntities()) {
            out.append(entity.getClass().getSimpleName()).append(' ').append(entity.getLocation());
            if (entity.getCustomName() != null) out.append(" name=").append(entity.getCustomName());
            out.append(" data=").append(entity.getPersistentDataContainer());
            if (entity instanceof Display display) out.append(" view=").append(display.getViewRange())
                    .append(" translation=").append(vector(display.getTransformation().getTranslation()))
                    .append(" scale=").append(vector(display.getTransformation().getScale()));
            if (entity instanceof ItemDisplay item) out.append(" item=").append(item.getItemStack());
            if (entity instanceof TextDisplay text) out.append(" text=").append(String.valueOf(text.getText()).replace("\n", "\\n"));
            if (entity instanceof Interaction box) out.append(" size=").append(box.getInteractionWidth()).append('x').append(box.getInteractionHeight());
            out.append('\n');
        }
        for (Hologram hologram : Hologram.ALL.values()) {
            out.append("Hologram ").append(hologram.getName()).append(' ').append(hologram.getLocation()).append(" lines=")
                    .append(hologram.getPages().get(0).getLines().stream().map(HologramLine::getText).toList()).append('\n');
        }
        return out.toString();
    }

    /** Runs one console line on the calling thread, the main thread. */
    public void run(String line) throws Exception {
        String[] words = line.trim().split(" +");
        Player player = words.length > 1 ? players.get(words[1]) : null;
        int colon = line.indexOf(": ");
        if (colon > 0 && players.containsKey(line.substring(0, colon))) {
            players.get(line.substring(0, colon)).chat(line.substring(colon + 2));
            return;
        }
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
            case "tp" -> player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                    words.length > 5 ? Float.parseFloat(words[5]) : 0, words.length > 6 ? Float.parseFloat(words[6]) : 0));
            case "sneak" -> player.setSneaking(words[2].equals("on"));
            case "click" -> click(player);
            case "slot" -> slot(player, Integer.parseInt(words[2]));
            case "inv" -> inventoryClick(player, Integer.parseInt(words[2]), words.length > 3 && words[3].equals("right"));
            case "entities" -> System.out.print(entities());
            case "reload" -> {
                disablePlugins();
                loadPlugins();
            }
            case "stop" -> running = false;
            default -> dispatchCommand(console, line);
        }
    }

    /** Arguments: [--decentholograms] [--web <port> <skins folder>]; run in the server folder. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        List<String> options = List.of(args);
        HostServer server = new HostServer(new File("."), options.contains("--decentholograms"));
        int web = options.indexOf("--web");
        if (web >= 0) new WebStandIn(Integer.parseInt(args[web + 1]), new File(args[web + 2]));
        server.loadPlugins();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            for (String line; server.running && (line = lines.poll()) != null; ) {
                try {
                    server.run(line);
                } catch (Exception e) {
                    System.out.println("could not run '" + line + "': " + e);
                }
            }
            server.tick();
            // Sleeping a fixed 50 ms after each round, the loop falls below 20 ticks a second
            // whenever lines or tasks take time; a real server times each tick from its start.
            Thread.sleep(50);
        }
        server.disablePlugins();
        System.exit(0);
    }
}
