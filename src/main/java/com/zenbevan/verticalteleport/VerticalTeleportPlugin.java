/*
 * Plugin entry point that wires everything together at enable. It writes the default config, loads
 * Settings, hooks Essentials if present, builds one shared VerticalTeleportUtil and registers
 * /vtp, /u and /d. It also holds the current Settings for the commands and lets them record a
 * player's position in Essentials before a teleport. Settings must be loaded before any command
 * reads getSettings, and onEnable does this before registering the commands.
 */
package com.zenbevan.verticalteleport;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import org.bukkit.Location;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class VerticalTeleportPlugin extends JavaPlugin {

    private Settings settings;
    private VerticalTeleportUtil teleportUtil;
    private Essentials essentials; // null if Essentials not installed

    @Override
    public void onEnable() {
        int pluginId = 28391;
        Metrics metrics = new Metrics(this, pluginId);
        metrics.addCustomChart(new Metrics.SimplePie("chart_id", () -> "My value"));
        // Writes config.yml from the jar only when no such file exists, so the reloadConfig that
        // follows has a file to read.
        saveDefaultConfig();
        reloadLocalSettings();

        Plugin ess = getServer().getPluginManager().getPlugin("Essentials");
        // A missing plugin gives null from getPlugin, which fails instanceof; the field then stays
        // null and storing /back locations is skipped.
        if (ess instanceof Essentials) {
            essentials = (Essentials) ess;
            getLogger().info("Hooked into Essentials for /back support.");
        }

        this.teleportUtil = new VerticalTeleportUtil(this);

        // getCommand returns null for a name not declared in plugin.yml, so that registration is
        // skipped rather than failing.
        PluginCommand vtp = getCommand("vtp");
        if (vtp != null) {
            // A single object acts as both executor and tab completer.
            VtpCommand executor = new VtpCommand(this, teleportUtil);
            vtp.setExecutor(executor);
            vtp.setTabCompleter(executor);
        }

        PluginCommand u = getCommand("u");
        if (u != null) {
            SimpleDirectionCommand upCmd = new SimpleDirectionCommand(
                this,
                teleportUtil,
                VerticalTeleportUtil.Direction.UP,
                "zenbevan.verticalteleport.up"
            );
            u.setExecutor(upCmd);
            u.setTabCompleter(upCmd);
        }

        PluginCommand d = getCommand("d");
        if (d != null) {
            SimpleDirectionCommand downCmd = new SimpleDirectionCommand(
                this,
                teleportUtil,
                VerticalTeleportUtil.Direction.DOWN,
                "zenbevan.verticalteleport.down"
            );
            d.setExecutor(downCmd);
            d.setTabCompleter(downCmd);
        }
    }

    /**
     * Rereads config.yml from disk and then replaces the Settings reference, so commands that read
     * getSettings afterwards see the new values.
     */
    public void reloadLocalSettings() {
        reloadConfig();
        this.settings = Settings.fromConfig(getConfig(), getLogger());
    }

    public Essentials getEssentials() {
        return essentials;
    }

    /**
     * Stores a player's last location in Essentials so /back works.
     */
    public void storeBackLocation(Player player) {
        if (essentials == null) return;

        User user = essentials.getUser(player);
        // Returns silently when Essentials has no user for this player.
        if (user == null) return;

        Location loc = player.getLocation();

        // Use reflection so this works with either method signature.
        try {
            // Try setLastLocation(Location) first
            var m = user.getClass().getMethod("setLastLocation", Location.class);
            // Errors thrown while invoking the method, as opposed to the method being absent, fall
            // through to the outer catch and are logged, not rethrown.
            m.invoke(user, loc);
        } catch (NoSuchMethodException e) {
            // Fallback: setLastLocation(Location, boolean)
            try {
                var m = user.getClass().getMethod("setLastLocation", Location.class, boolean.class);
                m.invoke(user, loc, true);
            } catch (Exception ex) {
                getLogger().warning("Failed to set Essentials /back location: " + ex.getMessage());
            }
        } catch (Exception e) {
            getLogger().warning("Failed to set Essentials /back location: " + e.getMessage());
        }
    }

    public Settings getSettings() {
        return settings;
    }
}
