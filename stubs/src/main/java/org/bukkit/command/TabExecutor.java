package org.bukkit.command;

/** Stand-in for the Bukkit API: runs and completes a command. */
public interface TabExecutor extends CommandExecutor, TabCompleter {
}
