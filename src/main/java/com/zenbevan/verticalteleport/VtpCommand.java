/*
 * Handles /vtp and its subcommands. reload rereads the config through the plugin, while up and
 * down follow the same flow as the single-direction commands under their own permissions, taking
 * the level count from the second argument. doTeleport finds the target through findNthSafe,
 * stores the Essentials /back location, teleports, plays the configured sound and reports the
 * levels and blocks moved. Tab completion offers matching subcommand names first, then digits
 * after up or down.
 */
package com.zenbevan.verticalteleport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public final class VtpCommand implements TabExecutor {

    private final VerticalTeleportPlugin plugin;
    private final VerticalTeleportUtil util;

    public VtpCommand(VerticalTeleportPlugin plugin, VerticalTeleportUtil util) {
        this.plugin = plugin;
        this.util = util;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments, the usage text is shown and true is returned, so the server does not
        // print its own usage line.
        if (args.length == 0) {
            sender.sendMessage("§d[VerticalTeleport]§r §7Usage: §f/vtp <up|down|reload> [1-9]");
            return true;
        }

        // Subcommand matching ignores case, so "UP" runs up.
        String sub = args[0].toLowerCase();

        switch (sub) {
            // Reload checks only the permission, so it also works from the console.
            case "reload" -> {
                if (!sender.hasPermission("zenbevan.verticalteleport.reload")) {
                    sender.sendMessage("§cYou don't have permission to reload VerticalTeleport.");
                    return true;
                }
                plugin.reloadLocalSettings();
                sender.sendMessage("§d[VerticalTeleport]§r §aReloaded config.");
                return true;
            }

            case "up" -> {
                // Up and down require a player because the search starts from their location.
                if (!(sender instanceof Player player)) {
                    sender.sendMessage("This command can only be used by players.");
                    return true;
                }

                if (!player.hasPermission("zenbevan.verticalteleport.up")) {
                    player.sendMessage("§cYou don't have permission to use /vtp up.");
                    return true;
                }

                // The level count comes from args[1], so "/vtp down 3" gives 3; a missing or
                // invalid value gives 1.
                int requestedLevels = parseSingleDigitOrDefault(args, 1);
                return doTeleport(player, VerticalTeleportUtil.Direction.UP, requestedLevels);
            }

            case "down" -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage("This command can only be used by players.");
                    return true;
                }

                if (!player.hasPermission("zenbevan.verticalteleport.down")) {
                    player.sendMessage("§cYou don't have permission to use /vtp down.");
                    return true;
                }

                int requestedLevels = parseSingleDigitOrDefault(args, 1);
                return doTeleport(player, VerticalTeleportUtil.Direction.DOWN, requestedLevels);
            }

            // Unknown subcommands get the same usage text as no arguments.
            default -> {
                sender.sendMessage("§d[VerticalTeleport]§r §7Usage: §f/vtp <up|down|reload> [1-9]");
                return true;
            }
        }
    }

    private boolean doTeleport(Player player,
                               VerticalTeleportUtil.Direction direction,
                               int requestedLevels) {
        // Read before the teleport so that deltaBlocks measures from the starting point.
        Location from = player.getLocation();

        VerticalTeleportUtil.Result result =
                util.findNthSafe(player, direction, requestedLevels);

        // Null means not even one level was found; a partial chain still returns a result.
        if (result == null) {
            player.sendMessage(direction == VerticalTeleportUtil.Direction.UP
                    ? "§eNo safe location found above you."
                    : "§eNo safe location found below you.");
            return true;
        }

        Location dest = result.getLocation();
        int movedLevels = result.getLevelsMoved();

        // Store last location for the player in Essentials
        plugin.storeBackLocation(player);

        // Teleport is issued twice on purpose
        player.teleport(dest);
        player.teleport(dest);

        // Settings are fetched on every use, so a reload takes effect on the next teleport.
        var s = plugin.getSettings();
        var sound = s.getTeleportSound();
        float pitch = (direction == VerticalTeleportUtil.Direction.UP)
                ? s.getPitchUp()
                : s.getPitchDown();

        player.playSound(player.getLocation(), sound, s.getVolume(), pitch);

        // Absolute difference of the block y values; for example, 70 to 58 gives 12, shown with
        // "+" in both directions.
        int deltaBlocks = Math.abs(dest.getBlockY() - from.getBlockY());
        String dirWord = (direction == VerticalTeleportUtil.Direction.UP) ? "up" : "down";

        // Pluralises "level" whenever moved is not 1, and appends "(out of N)" when fewer levels
        // than requested were found.
        player.sendMessage("§d[VerticalTeleport]§r §aTeleported " + dirWord + " "
                + movedLevels + " level" + (movedLevels == 1 ? "" : "s")
                + " §7(+" + deltaBlocks + " blocks)"
                + (movedLevels < requestedLevels
                    ? " §8(out of " + requestedLevels + ")"
                    : ""));

        return true;
    }

    private int parseSingleDigitOrDefault(String[] args, int def) {
        // Here args[0] is the subcommand, so the digit is read from args[1]; a longer value such
        // as "10" gives the default.
        if (args.length < 2) return def;
        String s = args[1].trim();
        if (s.length() != 1) return def;
        char c = s.charAt(0);
        if (c < '1' || c > '9') return def;
        return c - '0';
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // A mutable copy is needed because removeIf fails on the fixed-size list that
            // Arrays.asList returns.
            List<String> subs = new ArrayList<>(Arrays.asList("up", "down", "reload"));
            String start = args[0].toLowerCase();
            // Prefix filter: "re" leaves only "reload", and empty input keeps all three.
            subs.removeIf(s -> !s.startsWith(start));
            return subs;
        }

        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            if (sub.equals("up") || sub.equals("down")) {
                // Digits are offered only after up or down; reload takes no further argument.
                return List.of("1","2","3","4","5","6","7","8","9");
            }
        }

        return List.of();
    }
}
