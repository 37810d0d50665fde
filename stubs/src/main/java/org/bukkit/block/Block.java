package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/** Stand-in for the Bukkit API: one block of a world. */
public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    /** True for blocks without a collision box: air, fluids, fire and small plants. */
    public boolean isPassable() {
        return !type.isSolid();
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x, y + face.getModY(), z);
    }
}
