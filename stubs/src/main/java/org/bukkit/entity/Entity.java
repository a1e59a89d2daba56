// Stand-in for an entity: where it stands and where it looks, its custom name, its persistent data,
// and its place in the world until remove().
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {
    private Location location;
    private String customName;
    private boolean customNameVisible;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Takes the location's position, yaw and pitch, as the server does. */
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void setRotation(float yaw, float pitch) {
        location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), yaw, pitch);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public void remove() {
        getWorld().getEntities().remove(this);
    }
}
