// Stand-in for the item types the plug-in makes.
package org.bukkit;

public enum Material {
    PLAYER_HEAD,
    NAME_TAG
}
