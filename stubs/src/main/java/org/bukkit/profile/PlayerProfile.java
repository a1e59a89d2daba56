// Stand-in for a player profile: the textures a head made from it wears.
package org.bukkit.profile;

import java.util.UUID;

public class PlayerProfile {
    private PlayerTextures textures = new PlayerTextures();

    public PlayerProfile(UUID uniqueId) {
    }

    public PlayerTextures getTextures() {
        return textures;
    }

    public void setTextures(PlayerTextures textures) {
        this.textures = textures;
    }
}
