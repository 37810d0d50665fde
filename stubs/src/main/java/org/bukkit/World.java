package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/** Stand-in for the Bukkit API: a world kept in memory, air wherever no block was set. */
public final class World {
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public int getMinHeight() {
        return -64;
    }

    /** Exclusive: the highest block is one below it. */
    public int getMaxHeight() {
        return 320;
    }
}
