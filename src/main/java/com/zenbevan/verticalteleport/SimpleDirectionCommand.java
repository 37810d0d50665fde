/*
 * Handles a one-word command bound to a fixed direction and permission. It checks that the sender
 * is a player with that permission, reads an optional level count and asks
 * VerticalTeleportUtil.findNthSafe for a target. It then records the current spot through the
 * plugin for Essentials /back, teleports, plays the configured sound and reports the result. The
 * plugin creates one instance per direction, and each instance serves as both executor and tab
 * completer.
 */
package com.zenbevan.verticalteleport;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public final class SimpleDirectionCommand implements TabExecutor {

    private final VerticalTeleportPlugin plugin;
    private final VerticalTeleportUtil util;
    /**
     * Selects the search direction, the sound pitch and the wording of every message.
     */
    private final VerticalTeleportUtil.Direction direction;
    private final String permission;

    public SimpleDirectionCommand(VerticalTeleportPlugin plugin,
                                  VerticalTeleportUtil util,
                                  VerticalTeleportUtil.Direction direction,
                                  String permission) {
        this.plugin = plugin;
        this.util = util;
        this.direction = direction;
        this.permission = permission;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        if (!player.hasPermission(permission)) {
            player.sendMessage(direction == VerticalTeleportUtil.Direction.UP
                ? "§cYou don't have permission to use /u."
                : "§cYou don't have permission to use /d.");
            return true;
        }

        // Anything other than a single digit from 1 to 9 falls back to one level, so "12" and "0"
        // both give 1.
        int requestedLevels = parseSingleDigitOrDefault(args, 1);
        // Captured before the teleport so that the block distance in the message is measured from
        // the starting spot.
        var from = player.getLocation();

        // findNthSafe clamps the count to 1-9 and returns null only when not even the first level
        // is found; a shorter chain still yields a result.
        var result = util.findNthSafe(player, direction, requestedLevels);
        if (result == null) {
            player.sendMessage(direction == VerticalTeleportUtil.Direction.UP
                ? "§eNo safe location found above you."
                : "§eNo safe location found below you.");
            return true;
        }

        var dest = result.getLocation();
        int movedLevels = result.getLevelsMoved();

        // Stored before teleporting so that /back returns to the pre-teleport position; it does
        // nothing when Essentials is absent.
        plugin.storeBackLocation(player);

        // Teleport is issued twice on purpose
        player.teleport(dest);
        player.teleport(dest);

        var s = plugin.getSettings();
        var sound = s.getTeleportSound();
        float pitch = (direction == VerticalTeleportUtil.Direction.UP)
                ? s.getPitchUp()
                : s.getPitchDown();

        // Uses the player's location read after the teleport calls.
        player.playSound(player.getLocation(), sound, s.getVolume(), pitch);

        // The difference is taken as an absolute value, so the "+" count is positive for downward
        // moves too; for example, moving from y 64 to y 40 reports +24 blocks.
        int deltaBlocks = Math.abs(dest.getBlockY() - from.getBlockY());
        String dirWord = (direction == VerticalTeleportUtil.Direction.UP) ? "up" : "down";

        // When fewer levels are found than were asked for, for example 2 of 5, the message adds
        // "(out of 5)".
        player.sendMessage("§d[VerticalTeleport]§r §aTeleported " + dirWord + " "
                + movedLevels + " level" + (movedLevels == 1 ? "" : "s")
                + " §7(+" + deltaBlocks + " blocks)"
                + (movedLevels < requestedLevels
                    ? " §8(out of " + requestedLevels + ")"
                    : ""));

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Offers only the digits 1 to 9, matching what the parser accepts, and only for the
            // first argument.
            return List.of("1","2","3","4","5","6","7","8","9");
        }
        return List.of();
    }

    /**
     * Reads args[0] because this command has no subcommand; null or empty args give the default.
     */
    private int parseSingleDigitOrDefault(String[] args, int def) {
        if (args == null || args.length == 0) return def;
        String s = args[0].trim();
        if (s.length() != 1) return def;
        char c = s.charAt(0);
        if (c >= '1' && c <= '9') return c - '0';
        return def;
    }
}
