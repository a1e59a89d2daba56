// Stand-in for a player head's meta: the profile whose skin the head wears.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
    private PlayerProfile ownerProfile;

    public PlayerProfile getOwnerProfile() {
        return ownerProfile;
    }

    public void setOwnerProfile(PlayerProfile ownerProfile) {
        this.ownerProfile = ownerProfile;
    }

    @Override
    public String toString() {
        return ownerProfile == null ? super.toString() : "(skin " + ownerProfile.getTextures().getSkin() + ")";
    }
}
