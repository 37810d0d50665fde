package org.bukkit.plugin;

/** Stand-in for the Bukkit API: finds the loaded plug-ins. */
public interface PluginManager {
    Plugin getPlugin(String name);
}
