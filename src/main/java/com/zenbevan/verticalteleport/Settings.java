/*
 * Reads the teleport sound, its volume and the two pitches from the plugin config and keeps them
 * in an immutable holder. The plugin builds a new instance on every reload, and the command
 * classes read it after each teleport to pick the pitch by direction.
 */
package com.zenbevan.verticalteleport;

import java.util.Locale;
import java.util.logging.Logger;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;

public final class Settings {
    private final Sound teleportSound;
    private final float volume;
    private final float pitchUp;
    private final float pitchDown;

    private Settings(Sound teleportSound, float volume, float pitchUp, float pitchDown) {
        this.teleportSound = teleportSound;
        this.volume = volume;
        this.pitchUp = pitchUp;
        this.pitchDown = pitchDown;
    }

    public static Settings fromConfig(FileConfiguration cfg, Logger logger) {
        // An unknown name makes Sound.valueOf throw IllegalArgumentException, which is logged and
        // leaves the enderman sound in place; a null name also keeps it. Case and surrounding
        // spaces are ignored, so " entity_enderman_teleport " still matches.
        String soundName = cfg.getString("teleport-sound", "ENTITY_ENDERMAN_TELEPORT");
        Sound sound = Sound.ENTITY_ENDERMAN_TELEPORT;
        if (soundName != null) {
            try {
                sound = Sound.valueOf(soundName.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ex) {
                logger.warning("[VerticalTeleport] Invalid teleport-sound '" + soundName + "'. Using ENTITY_ENDERMAN_TELEPORT.");
            }
        }

        // Values are narrowed to float with no range check, so numbers from the config reach
        // playSound as written.
        float volume = (float) cfg.getDouble("sound-volume", 1.0);
        float pitchUp = (float) cfg.getDouble("sound-pitch-up", 1.2);
        float pitchDown = (float) cfg.getDouble("sound-pitch-down", 0.9);

        return new Settings(sound, volume, pitchUp, pitchDown);
    }

    public Sound getTeleportSound() {
        return teleportSound;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitchUp() {
        return pitchUp;
    }

    public float getPitchDown() {
        return pitchDown;
    }
}
