package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

/** Stand-in for the Bukkit API: the host that runs the plug-ins. */
public interface Server {
    PluginManager getPluginManager();

    Logger getLogger();
}
