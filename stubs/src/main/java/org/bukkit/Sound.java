package org.bukkit;

/** Stand-in for the Bukkit API: a few of the game's sounds. */
public enum Sound {
    ENTITY_ENDERMAN_TELEPORT,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    BLOCK_NOTE_BLOCK_PLING
}
