package org.bukkit.block;

/** Stand-in for the Bukkit API: the side of a block that the plug-in looks at. */
public enum BlockFace {
    UP(1);

    private final int modY;

    BlockFace(int modY) {
        this.modY = modY;
    }

    public int getModY() {
        return modY;
    }
}
