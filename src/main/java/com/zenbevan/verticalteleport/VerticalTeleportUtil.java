/*
 * Scans a player's block column up or down for places where they can stand, and chains those scans
 * to skip several levels. findNthSafe repeats findNextSafeFromLocation, each time starting from
 * the last spot found. A spot counts only when its floor is solid and not a listed hazard and the
 * two blocks above it are passable and are not water or lava. Each result keeps the player's block
 * x and z, centred at .5, along with their yaw and pitch. findNextSafe runs the same scan starting
 * from the player's current location.
 */
package com.zenbevan.verticalteleport;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.entity.Pose;

public final class VerticalTeleportUtil {

    private final VerticalTeleportPlugin plugin;

    public VerticalTeleportUtil(VerticalTeleportPlugin plugin) {
        this.plugin = plugin;
    }

    public enum Direction { UP, DOWN }

    /**
     * Immutable pair holding the final destination and the number of levels actually reached,
     * which can be fewer than were asked for.
     */
    public static final class Result {
        private final Location location;
        private final int levelsMoved;

        public Result(Location location, int levelsMoved) {
            this.location = location;
            this.levelsMoved = levelsMoved;
        }

        public Location getLocation() { return location; }
        public int getLevelsMoved() { return levelsMoved; }
    }

    // Blocks that are unsafe to stand on
    private static final Set<Material> UNSAFE_FLOORS = EnumSet.of(
        Material.LAVA,
        Material.WATER,
        Material.MAGMA_BLOCK,
        Material.CAMPFIRE,
        Material.SOUL_CAMPFIRE,
        Material.FIRE,
        Material.SOUL_FIRE,
        Material.SWEET_BERRY_BUSH,
        Material.CACTUS,
        Material.POWDER_SNOW
    );

    public Location findNextSafe(Player player, Direction direction, int minDeltaY, int maxSteps) {
        Location start = player.getLocation();
        World world = start.getWorld();
        if (world == null) return null;

        int x = start.getBlockX();
        int z = start.getBlockZ();
        int startY = start.getBlockY();

        int minY = world.getMinHeight();
        // getMaxHeight is exclusive, so the highest usable y is one below it.
        int maxY = world.getMaxHeight() - 1;

        int step = (direction == Direction.UP) ? 1 : -1;
        // The scan starts at least one block away; for example, DOWN with minDeltaY 2 from y 64
        // checks floor y 62 first.
        int y = startY + step * Math.max(1, minDeltaY);

        int steps = 0;
        // A maxSteps of zero or less means no step limit, because steps++ is then never evaluated;
        // the world's height bounds still stop the scan.
        while (y >= minY && y <= maxY && (maxSteps <= 0 || steps++ < maxSteps)) {
            Block floor = world.getBlockAt(x, y, z);

            if (isSafeFloor(floor)) {
                Block feet = world.getBlockAt(x, y + 1, z);
                Block head = world.getBlockAt(x, y + 2, z);

                if (isPassableForPlayer(feet) && isPassableForPlayer(head)) {
                    // The player stands on the floor block, so y is the floor plus one, at the
                    // block centre.
                    return new Location(world, x + 0.5, y + 1.0, z + 0.5, start.getYaw(), start.getPitch());
                }
            }

            y += step;
        }

        return null;
    }

    public Result findNthSafe(Player player, Direction direction, int levels) {
        // Out-of-range counts are clamped, so 0 becomes 1 and 15 becomes 9.
        int target = clamp(levels, 1, 9);

        Location current = player.getLocation();
        Location lastFound = null;
        int moved = 0;

        for (int i = 0; i < target; i++) {
            // A swimming player's first hop starts 1 block away, otherwise at least 2.
            int minDelta = (i == 0 && player.getPose() == Pose.SWIMMING) ? 1 : 2;

            // Each hop starts from the previous destination, whose block y is one above the floor
            // found; for example, with floor 70, an UP hop checks floor 73 first and a DOWN hop
            // checks 69 first.
            Location dest = findNextSafeFromLocation(current, direction, minDelta, 0 /* unlimited */);
            // A failed hop ends the chain but keeps earlier finds, so asking for 5 levels when
            // only 2 exist returns 2.
            if (dest == null) break;

            lastFound = dest;
            moved++;
            current = dest;
        }

        // Null only when no level at all was found.
        if (lastFound == null) {
            return null;
        }

        return new Result(lastFound, moved);
    }

    /**
     * Same scan as findNextSafe but from any given location, which lets findNthSafe chain hops.
     */
    private Location findNextSafeFromLocation(Location start, Direction direction, int minDeltaY, int maxSteps) {
        World world = start.getWorld();
        if (world == null) return null;

        int x = start.getBlockX();
        int z = start.getBlockZ();
        int startY = start.getBlockY();

        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight() - 1;

        int step = (direction == Direction.UP) ? 1 : -1;
        int y = startY + step * Math.max(1, minDeltaY);

        int steps = 0;
        while (y >= minY && y <= maxY && (maxSteps <= 0 || steps++ < maxSteps)) {
            Block floor = world.getBlockAt(x, y, z);

            if (isSafeFloor(floor)) {
                Block feet = world.getBlockAt(x, y + 1, z);
                Block head = world.getBlockAt(x, y + 2, z);

                if (isPassableForPlayer(feet) && isPassableForPlayer(head)) {
                    return new Location(world, x + 0.5, y + 1.0, z + 0.5, start.getYaw(), start.getPitch());
                }
            }

            y += step;
        }

        return null;
    }

    private boolean isSafeFloor(Block floor) {
        Material type = floor.getType();

        // Air is *never* a valid floor.
        if (type.isAir()) return false;

        // Never allow known hazard blocks as floor.
        if (UNSAFE_FLOORS.contains(type)) return false;

        // Must be solid.
        if (!type.isSolid()) return false;

        // Block above must be passable (room to stand)
        return floor.getRelative(BlockFace.UP).isPassable();
    }

    private boolean isPassableForPlayer(Block b) {
        Material t = b.getType();
        // Water and lava are rejected by type before the passability check.
        if (t == Material.WATER || t == Material.LAVA) return false;
        return b.isPassable();
    }

    /**
     * Applies Math.min and then Math.max; expects min to be no greater than max.
     */
    private int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
