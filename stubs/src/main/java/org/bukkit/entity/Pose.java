package org.bukkit.entity;

/** Stand-in for the Bukkit API: how a player stands. */
public enum Pose {
    STANDING,
    SWIMMING
}
