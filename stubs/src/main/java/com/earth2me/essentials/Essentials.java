/*
 * Answers /back from one User per player; unlike Essentials, only callers ever set a last
 * location.
 */
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Essentials: one User per player, and /back to the location stored for them. */
public final class Essentials extends JavaPlugin {
    private final Map<Player, User> users = new HashMap<>();

    @Override
    public void onEnable() {
        getCommand("back").setExecutor((sender, command, label, args) -> {
            Location last = sender instanceof Player player ? getUser(player).getLastLocation() : null;
            if (last == null) {
                sender.sendMessage("You have no location to return to.");
            } else {
                ((Player) sender).teleport(last);
            }
            return true;
        });
    }

    public User getUser(Player player) {
        return users.computeIfAbsent(player, key -> new User());
    }
}
