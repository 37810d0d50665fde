/*
 * Runs the plug-in end to end inside ConsoleServer. Each test gets a new server in a temporary
 * folder, types lines as Steve (those starting with /) or as the console, and checks the captured
 * output. The helper type empties the buffer first, so each assertion sees only what its own lines
 * printed. TOWER puts stone floors at 63, 69 and 75, so levels are six blocks apart.
 */
package com.zenbevan.verticalteleport;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.ConsoleServer;

/** Starts the stand-in server with this plug-in and the Essentials stand-in, and types as its users. */
class VerticalTeleportTest {
    /** Steve, an op at 0.5 64 0.5, on stone at 63 with floors at 69 and 75 above. */
    private static final String[] TOWER = {"op Steve", "setblock 0 63 0 stone", "setblock 0 69 0 stone",
        "setblock 0 75 0 stone"};

    /**
     * JUnit gives each test a new folder, so a config.yml written by one test never reaches
     * another.
     */
    @TempDir
    File dir;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        // Autoflush sends every println to the buffer at once, and the UTF-8 here matches the
        // decoding in type.
        server = new ConsoleServer(dir, new PrintStream(printed, true, UTF_8));
        server.start();
    }

    private String type(String... lines) {
        // Start-up output stays in the buffer only until the first call here, which is why the
        // enabling test reads printed directly.
        printed.reset();
        for (String line : lines) {
            server.type(line);
        }
        return printed.toString(UTF_8);
    }

    private static void assertLines(String printed, String... lines) {
        // containsAll ignores order and extra lines, and a failure shows the whole output.
        assertTrue(printed.lines().toList().containsAll(List.of(lines)), printed);
    }

    @Test
    void enablingWritesConfigsAndHooksEssentials() throws Exception {
        assertLines(printed.toString(UTF_8), "[INFO] [VerticalTeleport] Hooked into Essentials for /back support.");
        assertTrue(Files.readString(dir.toPath().resolve("plugins/VerticalTeleport/config.yml"))
            .contains("teleport-sound: ENTITY_ENDERMAN_TELEPORT"));
        assertTrue(Files.readString(dir.toPath().resolve("plugins/bStats/config.yml")).contains("serverUuid: "));
    }

    @Test
    void vtpUpAndDownCountLevelsAndBlocks() {
        type(TOWER);
        // From feet at 64 the floors at 69 and 75 give spots at 70 and 76; only two of the three
        // asked levels exist, so Steve lands at 76 (+12) and the message adds "(out of 3)".
        assertLines(type("/vtp up 3"), "Steve teleported to 0.5 76 0.5",
            "Steve hears ENTITY_ENDERMAN_TELEPORT at volume 1.0 and pitch 1.2",
            "Steve: [VerticalTeleport] Teleported up 2 levels (+12 blocks) (out of 3)");
        // Nothing stands above 76, so the search finds no spot.
        assertLines(type("/vtp up"), "Steve: No safe location found above you.");
        // Upper-case DOWN is accepted: 76 down two levels gives 70 and then 64, with pitch 0.9 and
        // "+12" for the downward move.
        assertLines(type("/vtp DOWN 2"), "Steve teleported to 0.5 64 0.5",
            "Steve hears ENTITY_ENDERMAN_TELEPORT at volume 1.0 and pitch 0.9",
            "Steve: [VerticalTeleport] Teleported down 2 levels (+12 blocks)");
        assertLines(type("/vtp down"), "Steve: No safe location found below you.");
    }

    @Test
    void uAndDTakeOneDigitElseOneLevel() {
        type(TOWER);
        assertLines(type("/u 2"), "Steve: [VerticalTeleport] Teleported up 2 levels (+12 blocks)");
        // From 76, an argument of 12 is not one digit, so Steve moves a single level to 70.
        assertLines(type("/d 12"), "Steve teleported to 0.5 70 0.5",
            "Steve: [VerticalTeleport] Teleported down 1 level (+6 blocks)");
    }

    @Test
    void reloadAppliesTheChangedConfig() throws Exception {
        type(TOWER);
        Path config = dir.toPath().resolve("plugins/VerticalTeleport/config.yml");
        // Lines without a slash come from the console. The sound name is padded and in lower case,
        // yet the player hears BLOCK_NOTE_BLOCK_PLING, so the plug-in trims and upper-cases it.
        Files.writeString(config, "teleport-sound: ' block_note_block_pling '\nsound-volume: 2\nsound-pitch-up: 0.5\n");
        assertLines(type("vtp reload", "/u"), "Console: [VerticalTeleport] Reloaded config.",
            "Steve hears BLOCK_NOTE_BLOCK_PLING at volume 2.0 and pitch 0.5");
        Files.writeString(config, "teleport-sound: NOISE\n");
        // An unknown sound falls back to the default with a warning. The prefix shows twice
        // because the plug-in logger adds one to a message that already carries it.
        assertLines(type("vtp reload", "/u"), "Steve hears ENTITY_ENDERMAN_TELEPORT at volume 1.0 and pitch 1.2",
            "[WARNING] [VerticalTeleport] [VerticalTeleport] Invalid teleport-sound 'NOISE'. Using ENTITY_ENDERMAN_TELEPORT.");
        assertLines(type("deop Steve", "/vtp reload"), "Steve: You don't have permission to reload VerticalTeleport.");
    }

    @Test
    void usageAndRefusals() {
        String usage = "Steve: [VerticalTeleport] Usage: /vtp <up|down|reload> [1-9]";
        assertLines(type("/vtp"), usage);
        assertLines(type("/vtp sideways"), usage);
        // Without a slash these come from the console, which has every permission but is no
        // player.
        assertLines(type("vtp up", "vtp down"), "Console: This command can only be used by players.");
        // Steve is not an op in this test, so each movement command is refused.
        assertLines(type("/u", "/d", "/vtp up", "/vtp down"), "Steve: You don't have permission to use /u.",
            "Steve: You don't have permission to use /d.", "Steve: You don't have permission to use /vtp up.",
            "Steve: You don't have permission to use /vtp down.");
    }

    @Test
    void tabCompletion() {
        // A trailing tab asks for completions, which are printed on one line separated by spaces;
        // the empty line means no suggestions.
        assertEquals("reload\n", type("/vtp r\t"));
        assertEquals("1 2 3 4 5 6 7 8 9\n", type("/vtp up \t"));
        assertEquals("\n", type("/vtp reload \t"));
        assertEquals("1 2 3 4 5 6 7 8 9\n", type("/u \t"));
    }

    @Test
    void backReturnsToTheSpotLeft() {
        type(TOWER);
        type("/u 2");
        assertLines(type("/back"), "Steve teleported to 0.5 64 0.5");
    }

    @Test
    void unsafeFloorsAndBlockedOrWetSpotsAreSkipped() {
        // The stone at 80 gives a fallback floor, so every skipped spot ends at 81.
        type("op Steve", "setblock 0 80 0 stone");
        // The solid hazards: the others are no floor in any case.
        for (String floor : List.of("magma_block", "campfire", "soul_campfire", "cactus", "powder_snow")) {
            assertLines(type("tp Steve 0.5 64 0.5", "setblock 0 69 0 " + floor, "/u"), "Steve teleported to 0.5 81 0.5");
        }
        for (String above : List.of("70 0 water", "71 0 water", "71 0 cactus")) {
            // Resetting 70 and 71 to air clears the block left by the previous pass; water at the
            // feet (70) or the head (71), or a cactus at the head, each makes 70 unusable.
            assertLines(type("tp Steve 0.5 64 0.5", "setblock 0 69 0 stone", "setblock 0 70 0 air",
                "setblock 0 71 0 air", "setblock 0 " + above, "/u"), "Steve teleported to 0.5 81 0.5");
        }
    }

    @Test
    void swimmingPlayersFirstHopMayBeOneBlock() {
        // Water at 64 makes Steve swim, and the stone just above at 65 gives a spot at 66, a hop
        // of one block.
        assertLines(type("op Steve", "setblock 0 64 0 water", "setblock 0 65 0 stone", "/u"),
            "Steve teleported to 0.5 66 0.5");
    }

    @Test
    void worldTopAndBottomEndTheSearch() {
        // The height limit is exclusive, so stone at 320 lies outside the world and gives no
        // floor; -65 lies below the minimum of -64.
        type("op Steve", "setblock 0 320 0 stone", "setblock 0 -65 0 stone");
        assertLines(type("/u"), "Steve: No safe location found above you.");
        assertLines(type("/d"), "Steve: No safe location found below you.");
        type("setblock 0 320 0 air", "setblock 0 319 0 stone", "setblock 0 -64 0 stone");
        // 319 is the highest block, so Steve stands at 320; the lowest, -64, puts him at -63.
        assertLines(type("/u"), "Steve teleported to 0.5 320 0.5");
        assertLines(type("/d"), "Steve teleported to 0.5 -63 0.5");
    }
}
