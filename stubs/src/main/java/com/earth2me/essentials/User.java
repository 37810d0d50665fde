package com.earth2me.essentials;

import org.bukkit.Location;

/** Stand-in for Essentials: what it keeps of one player. */
public final class User {
    private Location lastLocation;

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location location) {
        lastLocation = location;
    }
}
