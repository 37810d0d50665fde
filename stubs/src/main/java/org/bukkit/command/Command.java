package org.bukkit.command;

/** Stand-in for the Bukkit API: a command that a sender can type. */
public abstract class Command {
}
