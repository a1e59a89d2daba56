/*
 * Manages live NPCs and each player's editing session. spawn turns a player name or an image URL
 * into a skin. It reuses a saved split skin keyed by the URL's Base64 form, or else uploads the
 * image cut into eleven parts, and then builds the NPC on the server thread. loadChunk rebuilds
 * NPC objects from tagged entities in a loaded chunk, merging entities that carry the same UUID
 * into one object. selectNpc sets both the selected and the modify entry for a player, and scroll
 * and toggleLimb then act on that selection.
 */
package net.calrilor.flexiblenpc.managers;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.calrilor.flexiblenpc.FlexibleNPC;
import net.calrilor.flexiblenpc.enums.ModifyType;
import net.calrilor.flexiblenpc.objects.NekoConfig;
import net.calrilor.flexiblenpc.objects.NpcSkin;
import net.calrilor.flexiblenpc.objects.PlayerNpc;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class Manager {
	FlexibleNPC plugin;
	
	/**
	 * NPCs keyed by their UUID, filled by spawnNpc and by loadChunk.
	 */
	public Map<UUID, PlayerNpc> npcs = new HashMap<UUID, PlayerNpc>();
	public Map<UUID, Integer> npcs_id = new HashMap<UUID, Integer>();
	/**
	 * Per-player current NPC, paired with the per-player edit mode below; deselect clears only the
	 * mode.
	 */
	public Map<Player, PlayerNpc> selected = new HashMap<Player, PlayerNpc>();
	public Map<Player, ModifyType> modify = new HashMap<Player, ModifyType>();
	
	/**
	 * Holds the most recently spawned NPC; every spawnNpc run overwrites it.
	 */
	PlayerNpc npc;
	
	public Manager(FlexibleNPC plugin) {
		this.plugin = plugin;
	}

	/**
	 * Account-name shape: one to sixteen letters, digits or underscores.
	 */
	Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{1,16}$");

	public void spawn(Location location, Player player, String text, float size) {
		Matcher matcher = pattern.matcher(text);
		// Text of that shape is looked up as an account name and replaced by its skin URL; any
		// other text is used as an image URL as given.
		if (text.length() <= 16 && matcher.matches()) {
			String link = plugin.getUtils().getMojangSkinUrl(text);
			if (link == null) {
				plugin.getUtils().sendMessage(player,"&8[&eflexiblenpc&8]&d!&c the name entered does not belong to an account with a skin.");
				return;
			}
			text = link;
		}
		
		String texture = text;
		
		plugin.getUtils().sendMessage(player, "&8[&eflexiblenpc&8]&d!&7 Spawning npc.");
		
		NekoConfig config = plugin.getConfigManager().skins;

		long start = System.currentTimeMillis();

		// The Base64 form of the URL is the cache key in the skins config, so spawning the same
		// URL again uses the saved parts without downloading or uploading.
		String code = plugin.getUtils().urlToBase64(texture);
		boolean exist = config.contains(code);

		if (exist) {
			NpcSkin skin = config.getSkin(code);
			spawnNpc(player, location, skin, start, size);
			return;
		}
		
		BufferedImage baseskin = getSkin(texture);
		if (baseskin == null) {
			plugin.getUtils().sendMessage(player, "&8[&eflexiblenpc&8]&d!&c The indicated url is not of a correct image / skin.");
			return;
		}

		// slim skins leave these arm pixels transparent
		boolean slim = baseskin.getRGB(54, 20) == 0 && baseskin.getRGB(50, 16) == 0;
		// Both probe pixels must be exactly 0, meaning fully transparent with no colour; fixSlim
		// then rewrites the image in place before it is uploaded.
		if (slim) fixSlim(baseskin);
		
		
		// The callback turns each returned part URL into Base64 and saves the skin under the same
		// cache key before spawning. It reads the keys head, body1 and body2, plus two pieces for
		// each arm and each leg.
		CompletableFuture<Map<String, String>> futureUrls = plugin.getSkinManager().uploadSkins(player, baseskin, texture);
		
		futureUrls.thenAccept(urlMap -> {
			NpcSkin skin = new NpcSkin(plugin, plugin.getUtils().urlToBase64(texture));
			skin.setHead(plugin.getUtils().urlToBase64(urlMap.get("head")));
			skin.setBody1(plugin.getUtils().urlToBase64(urlMap.get("body1")));
			skin.setBody2(plugin.getUtils().urlToBase64(urlMap.get("body2")));
			skin.setLeftArm1(plugin.getUtils().urlToBase64(urlMap.get("left_arm1")));
			skin.setLeftArm2(plugin.getUtils().urlToBase64(urlMap.get("left_arm2")));
			skin.setRightArm1(plugin.getUtils().urlToBase64(urlMap.get("right_arm1")));
			skin.setRightArm2(plugin.getUtils().urlToBase64(urlMap.get("right_arm2")));
			skin.setLeftLeg1(plugin.getUtils().urlToBase64(urlMap.get("left_leg1")));
			skin.setLeftLeg2(plugin.getUtils().urlToBase64(urlMap.get("left_leg2")));
			skin.setRightLeg1(plugin.getUtils().urlToBase64(urlMap.get("right_leg1")));
			skin.setRightLeg2(plugin.getUtils().urlToBase64(urlMap.get("right_leg2")));
			config.setSkin(code, skin);
			config.saveConfig();
			spawnNpc(player, location, skin, start, size);
		}).exceptionally(ex -> {
			ex.printStackTrace();
			return null;
		});
	}

	private void spawnNpc(Player player, Location location, NpcSkin skin, long start, float size) {
		// Runs two ticks later on the server thread, not on the thread that completed the upload
		// future.
		Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
			@Override
			public void run() {
				UUID uuid = UUID.randomUUID();
				npc = new PlayerNpc(plugin, location, uuid, size);
				npc.setData();
				npc.spawn();
				npc.setSkin(skin);
				npcs.put(uuid, npc);
				long elapsed = System.currentTimeMillis() - start;
				// elapsed is in milliseconds and integer-divided, so 1999 ms shows as 1 second.
				plugin.getUtils().sendMessage(player, "&8[&eflexiblenpc&8]&d!&7 Spawned in &e" + elapsed / 1000 + "&7 seconds...");
				selected.put(player, npc);
				// The new NPC also becomes the player's selection and is persisted through the
				// config manager; a hologram is loaded only when that hook exists.
				plugin.getConfigManager().spawn(npc);
				if (plugin.getHolograms() != null) plugin.getHolograms().loadHologram(uuid);
			}
		}, 2);
	}

	/**
	 * Returns null when the URL is malformed or unreachable, or when ImageIO finds no reader for
	 * the data; callers treat null as not a skin.
	 */
	private BufferedImage getSkin(String link) {
		BufferedImage skin = null;
		try {
			URL url = new URL(link);
			skin = ImageIO.read(url);
		} catch (Exception ex) {}

		return skin;
	}
	
	
	// widens slim arms by shifting their columns and painting them back onto the image
	private void fixSlim(BufferedImage image) {
		Graphics2D g = image.createGraphics();
		// fix starts fully transparent and is drawn over image with the default source-over rule,
		// so only the copied columns replace pixels. Each of the four regions keeps its first two
		// columns, shifts the next four right by one and the rest right by two. For example,
		// column 50 of the first region takes column 48, and column 55 takes column 53. A 64x64
		// image is assumed.
		BufferedImage fix = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);

		for (int x = 44; x < 56; x++) {
			for (int y = 16; y < 32; y++) {
				if (x == 44 || x == 45) {
					int color = image.getRGB(x, y);
					fix.setRGB(x, y, color);
				}
				if ((x == 46 || x == 47) || (x == 48 || x == 49)) {
					int color = image.getRGB(x - 1, y);
					fix.setRGB(x, y, color);
				}
				if (x > 49) {
					int color = image.getRGB(x - 2, y);
					fix.setRGB(x, y, color);
				}
			}
		}
		// Same column shifts for rows 32 to 47 of the same columns.
		for (int x = 44; x < 56; x++) {
			for (int y = 32; y < 48; y++) {
				if (x == 44 || x == 45) {
					int color = image.getRGB(x, y);
					fix.setRGB(x, y, color);
				}
				if ((x == 46 || x == 47) || (x == 48 || x == 49)) {
					int color = image.getRGB(x - 1, y);
					fix.setRGB(x, y, color);
				}
				if (x == 50 || x == 51) {
					int color = image.getRGB(x - 2, y);
					fix.setRGB(x, y, color);
				}
				if (x > 51) {
					int color = image.getRGB(x - 2, y);
					fix.setRGB(x, y, color);
				}
			}
		}
		// Same shifts for the block at x 36 to 47, y 48 to 63.
		for (int x = 36; x < 48; x++) {
			for (int y = 48; y < 64; y++) {
				if (x == 36 || x == 37) {
					int color = image.getRGB(x, y);
					fix.setRGB(x, y, color);
				}
				if ((x == 38 || x == 39) || (x == 40 || x == 41)) {
					int color = image.getRGB(x - 1, y);
					fix.setRGB(x, y, color);
				}
				if (x == 42 || x == 43) {
					int color = image.getRGB(x - 2, y);
					fix.setRGB(x, y, color);
				}
				if (x > 43) {
					int color = image.getRGB(x - 2, y);
					fix.setRGB(x, y, color);
				}
			}
		}
		// Same shifts for the block at x 52 to 63, y 48 to 63.
		for (int x = 52; x < 64; x++) {
			for (int y = 48; y < 64; y++) {
				if (x == 52 || x == 53) {
					int color = image.getRGB(x, y);
					fix.setRGB(x, y, color);
				}
				if ((x == 54 || x == 55) || (x == 56 || x == 57)) {
					int color = image.getRGB(x - 1, y);
					fix.setRGB(x, y, color);
				}
				if (x == 58 || x == 59) {
					int color = image.getRGB(x - 2, y);
					fix.setRGB(x, y, color);
				}
				if (x > 59) {
					int color = image.getRGB(x - 2, y);
					fix.setRGB(x, y, color);
				}
			}
		}
		g.drawImage(fix, null, 0, 0);
		g.dispose();
	}
	
	public void selectNpc(Player player) {
		PlayerNpc nearest = null;
		// Only NPCs in the player's world are compared. The first one seeds nearest, and the <=
		// test lets a later NPC at equal distance replace it.
		for (PlayerNpc npc : npcs.values()) {
			// A distance to another world cannot be measured
			if (!npc.getLocation().getWorld().equals(player.getWorld())) continue;
			if (nearest == null) nearest = npc;
			if (npc.getLocation().distance(player.getLocation()) <= nearest.getLocation().distance(player.getLocation())) {
				nearest = npc;	
			}
		}
		if (nearest == null) {
			plugin.getUtils().sendMessage(player, "&8[&eflexiblenpc&8]&d!&c No nearby npc found.");
			return;
		}
		
		// A fresh selection always starts in RIGHT_ARM mode.
		modify.put(player, ModifyType.RIGHT_ARM);
		selected.put(player, nearest);
		plugin.getUtils().sendMessage(player, "&8[&eflexiblenpc&8]&d!&a You have selected npc " + nearest.getId());
	}
	
	public void loadChunk(Chunk chunk) {
		// Runs on the next server tick rather than inline.
		Bukkit.getScheduler().runTask(plugin, new Runnable() {
			@Override
			public void run() {
				for (Entity entity : chunk.getEntities()) {
					if (isFlexibleNPC(entity)) {
						String flexiblenpc_string = getFlexibleNPCData(entity);
						// The tag is split on colons and its second field is parsed as the NPC
						// UUID, so a tag without a UUID in that position cannot be loaded.
						String[] data = flexiblenpc_string.split(":");
						UUID uuid = UUID.fromString(data[1]);
						PlayerNpc npc = npcs.get(uuid);
						// Entities with the same UUID end up on one PlayerNpc: the first one
						// creates it with a null location, and later ones attach through
						// loadEntity.
						if (npc == null) npc = new PlayerNpc(plugin, null, uuid);
						npc.loadEntity(entity);
						if (!npcs.containsKey(uuid)) npcs.put(uuid, npc);
					}
				}
			}
		});

	}
	
	public boolean isFlexibleNPC(Entity entity) {
		NamespacedKey key = new NamespacedKey(plugin, "flexiblenpc");
		PersistentDataContainer container = entity.getPersistentDataContainer();

		// Either marker counts: a custom name starting with "flexiblenpc", or a string stored
		// under the plugin's flexiblenpc key.
		if (entity.getCustomName() == null && !container.has(key, PersistentDataType.STRING)) return false; 
		if (entity.getCustomName() != null && entity.getCustomName().startsWith("flexiblenpc")) return true;
		if (container.has(key, PersistentDataType.STRING)) return true;
		return false;
	}
	
	public String getFlexibleNPCData(Entity entity) {
		NamespacedKey key = new NamespacedKey(plugin, "flexiblenpc");
		PersistentDataContainer container = entity.getPersistentDataContainer();

		// The custom name takes priority over the container value when both exist; the result is
		// null when neither is present.
		if (entity.getCustomName() != null && entity.getCustomName().startsWith("flexiblenpc")) return entity.getCustomName(); 
		if (container.has(key, PersistentDataType.STRING)) return container.get(key, PersistentDataType.STRING); 
		return null;
	}
	
	public boolean inModify(Player player) {
		return modify.containsKey(player);
	}
	
	public void scroll(Player player, boolean down) {
        boolean sneaking = player.isSneaking();
        ItemDisplay display = null;
		ModifyType type = modify.get(player);
		PlayerNpc npc = selected.get(player);
		// Pins the hotbar to slot 4 on every scroll step.
		player.getInventory().setHeldItemSlot(4);

        // Each body part is driven through its first display. Types outside the six listed, such
        // as HOLOGRAM, leave display null.
        switch (type) {
            case HEAD -> display = npc.getHead();
            case BODY -> display = npc.getBody1();
            case RIGHT_ARM -> display = npc.getRightArm1();
            case LEFT_ARM -> display = npc.getLeftArm1();
            case RIGHT_LEG -> display = npc.getRightLeg1();
            case LEFT_LEG -> display = npc.getLeftLeg1();
            default -> {
            }
        }

        if (display != null) {
            float xRotation = display.getLocation().getPitch();
            float yRotation = display.getLocation().getYaw();
            // Sneaking changes pitch and not sneaking changes yaw, by 2 degrees per step; for
            // example, yaw 90 scrolled down becomes 88. The result goes through setRotation with
            // the mode, not straight to the display.
            if (sneaking) xRotation += down ? -2 : 2;
            if (!sneaking) yRotation += down ? -2 : 2;
            npc.setRotation(type, xRotation, yRotation);
        }
        if (type.equals(ModifyType.HOLOGRAM) && plugin.getHolograms() != null) {
            Location location = plugin.getHolograms().getLocation(npc.getUUID());
            // The hologram moves 0.15 blocks per step. The clone leaves the Location returned by
            // getLocation unchanged.
            Location nLocation = location.clone().add(0, down ? -.15 : .15, 0);
            plugin.getHolograms().moveHologram(npc.getUUID(), nLocation);
        }
		player.playSound(player, Sound.BLOCK_NOTE_BLOCK_BIT, 0.2f, 1f);
	}
	
	public void toggleLimb(Player player, ModifyType type) {
		PlayerNpc npc = selected.get(player);
		
		// toggleLimb returns the new visibility. capitalizeFully splits words only on whitespace,
		// so RIGHT_ARM prints as "Right_arm".
		boolean visible = npc.toggleLimb(type);
		
		plugin.getUtils().sendMessage(player, visible ? "&8[&eflexiblenpc&8]&d!&a " + WordUtils.capitalizeFully(type.name()) + " is now visible." : "&8[&eflexiblenpc&8]&d!&c " + WordUtils.capitalizeFully(type.name()) + " is now invisible.");
	}
	
	public void deselect(Player player) {
		// Only the modify mode is removed, so inModify turns false while the player's selected
		// entry stays.
		modify.remove(player);
		plugin.getUtils().sendMessage(player, "&cYou have deselected the npc.");
	}
	
}
