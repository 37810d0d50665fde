package org.bukkit;

/** Stand-in for the Bukkit API: the materials the plug-in names, plus air, stone and short grass. */
public enum Material {
    AIR(false),
    STONE(true),
    SHORT_GRASS(false),
    WATER(false),
    LAVA(false),
    MAGMA_BLOCK(true),
    CAMPFIRE(true),
    SOUL_CAMPFIRE(true),
    FIRE(false),
    SOUL_FIRE(false),
    SWEET_BERRY_BUSH(false),
    CACTUS(true),
    POWDER_SNOW(true);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isSolid() {
        return solid;
    }
}
