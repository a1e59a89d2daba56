package net.calrilor.flexiblenpc.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import net.calrilor.flexiblenpc.FlexibleNPC;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class Utils {
    FlexibleNPC plugin;
    public Utils(FlexibleNPC plugin) {
        this.plugin = plugin;
    }

    /**
     * Turns "&" colour codes into the section-sign codes the client reads.
     */
    public String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * The same as color(text), for a text meant for that player; the caller has put the name in.
     */
    public String color(String text, Player player) {
        return color(text);
    }

    public void sendMessage(Player player, String text) {
        player.sendMessage(color(text));
    }

    /**
     * The Base64 texture value of a skin URL: {"textures":{"SKIN":{"url":"<url>"}}}.
     */
    public String urlToBase64(String url) {
        String json = "{\"textures\":{\"SKIN\":{\"url\":\"" + url + "\"}}}";
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the skin URL back out of a Base64 texture value.
     */
    public String base64ToUrl(String value) {
        JsonObject json = JsonParser.parseString(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8)).getAsJsonObject();
        return json.getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
    }

    /**
     * A player head that wears the skin at that URL.
     */
    public ItemStack getHeadUrl(String url) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID());
        PlayerTextures textures = profile.getTextures();
        try {
            textures.setSkin(new URL(url));
        } catch (MalformedURLException e) {
            plugin.getLogger().warning("Not a skin url: " + url);
        }
        profile.setTextures(textures);
        meta.setOwnerProfile(profile);
        head.setItemMeta(meta);
        return head;
    }

    public ItemStack getHead(String value) {
        return getHeadUrl(base64ToUrl(value));
    }

    /**
     * The skin URL of an account, or null when there is no such account or it has no skin.
     */
    public String getMojangSkinUrl(String name) {
        try {
            JsonObject profile = getJson(plugin.getConfig().getString("mojang-profile-url") + name);
            if (profile == null) return null;
            JsonObject session = getJson(plugin.getConfig().getString("mojang-session-url") + profile.get("id").getAsString());
            if (session == null) return null;
            for (JsonElement property : session.getAsJsonArray("properties")) {
                if (!property.getAsJsonObject().get("name").getAsString().equals("textures")) continue;
                // An account with no skin has no SKIN in its textures, which ends in the catch below.
                return base64ToUrl(property.getAsJsonObject().get("value").getAsString());
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Could not look up the skin of " + name + ": " + e);
        }
        return null;
    }

    /**
     * The JSON object a GET answers with, or null for any answer but 200.
     */
    private JsonObject getJson(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200) return null;
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
