// Stand-in for a 16x16 column of a world, named by block x >> 4 and z >> 4.
package org.bukkit;

import org.bukkit.entity.Entity;

public record Chunk(World world, int x, int z) {
    public Entity[] getEntities() {
        return world.getEntities().stream().filter(entity -> entity.getLocation().getChunk().equals(this)).toArray(Entity[]::new);
    }
}
