/*
 * Unlike a Bukkit server, it holds one world and one player, and lines such as setblock, tp, op
 * and deop edit them directly instead of running as commands.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.entity.Pose;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Bukkit server: loads the plug-ins of plugins/ and of its own class path, holds one
 * world and one player, Steve, and runs typed lines. Everything it shows goes to one stream.
 */
public final class ConsoleServer implements Server, PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final World world = new World();
    private final Steve steve = new Steve();
    private final File root;
    private final PrintStream out;
    private final Logger logger;
    private final CommandSender console;

    public ConsoleServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        logger = new Logger("Server", null) {
            @Override
            public void log(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }
        };
        console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                print("Console", message);
            }

            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        };
        Bukkit.setServer(this);
    }

    /** Runs in the current folder, reading lines until stop or the end of the input. */
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            server.type(line);
        }
    }

    /** Loads every plug-in whose plugin.yml is found, all in one class loader, then enables them. */
    public void start() throws Exception {
        File folder = new File(root, "plugins");
        List<URL> jars = new ArrayList<>();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : files == null ? new File[0] : files) {
            jars.add(jar.toURI().toURL());
        }
        ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), getClass().getClassLoader());
        for (URL yml : Collections.list(loader.getResources("plugin.yml"))) {
            PluginDescriptionFile description;
            try (InputStream in = yml.openStream()) {
                description = new PluginDescriptionFile(in);
            }
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
            plugin.init(this, description, yml, new File(folder, description.getName()));
            plugins.put(description.getName(), plugin);
        }
        // Enables in discovery order once all are loaded; Bukkit would order plug-ins by depend
        // and softdepend, which is not read here.
        plugins.values().forEach(plugin -> plugin.setEnabled(true));
        out.println("Started with plug-ins " + plugins.keySet() + "; Steve is online.");
    }

    /**
     * Runs one typed line: Steve's when it starts with /, and then a completion when it ends in a
     * Tab; else the console's.
     */
    public void type(String line) {
        try {
            if (line.startsWith("/") && line.endsWith("\t")) {
                String[] words = line.substring(1, line.length() - 1).split(" ", -1);
                PluginCommand command = find(words[0]);
                List<String> found = command == null ? List.of()
                    : command.tabComplete(steve, words[0], Arrays.copyOfRange(words, 1, words.length));
                out.println(String.join(" ", found));
            } else if (line.startsWith("/")) {
                run(steve, line.substring(1));
            } else {
                String[] w = line.trim().split("\\s+");
                switch (w[0]) {
                    case "setblock" -> world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
                        Integer.parseInt(w[3])).setType(Material.valueOf(w[4].toUpperCase(Locale.ROOT)));
                    case "tp" -> steve.teleport(new Location(world, Double.parseDouble(w[2]),
                        Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0, 0));
                    case "op", "deop" -> steve.op = w[0].equals("op");
                    default -> run(console, line);
                }
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
    }

    private void run(CommandSender sender, String text) {
        // Splits on runs of whitespace after trimming, where Bukkit splits on single spaces, so
        // doubled spaces never give empty arguments here.
        String[] words = text.trim().split("\\s+");
        PluginCommand command = find(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private PluginCommand find(String name) {
        for (JavaPlugin plugin : plugins.values()) {
            PluginCommand command = plugin.getCommand(name.toLowerCase(Locale.ROOT));
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    private void print(String who, String message) {
        out.println(who + ": " + message.replaceAll("§.", ""));
    }

    private static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** The one online player. */
    private final class Steve implements Player {
        private Location location = new Location(world, 0.5, 64, 0.5, 0, 0);
        private boolean op;

        @Override
        public void sendMessage(String message) {
            print("Steve", message);
        }

        /** The default from the plugin.yml that declares it; an undeclared one is for ops alone. */
        @Override
        public boolean hasPermission(String name) {
            Object value = "op";
            for (JavaPlugin plugin : plugins.values()) {
                Map<String, Object> permission = plugin.getDescription().getPermissions().get(name);
                if (permission != null) {
                    value = permission.getOrDefault("default", "op");
                }
            }
            return switch (String.valueOf(value)) {
                case "true" -> true;
                case "false" -> false;
                case "not op" -> !op;
                default -> op;
            };
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public boolean teleport(Location to) {
            // Always succeeds and fires no teleport event, unlike Bukkit, where listeners can
            // cancel a teleport.
            location = to;
            out.println("Steve teleported to " + number(to.getX()) + " " + number(to.getY()) + " "
                + number(to.getZ()));
            return true;
        }

        @Override
        public void playSound(Location at, Sound sound, float volume, float pitch) {
            out.println("Steve hears " + sound + " at volume " + volume + " and pitch " + pitch);
        }

        /** Swimming while the block at his feet is water. */
        @Override
        public Pose getPose() {
            // Unlike the game, where swimming needs sprinting in water, any water at the feet
            // counts as swimming here.
            Material feet = world.getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ()).getType();
            return feet == Material.WATER ? Pose.SWIMMING : Pose.STANDING;
        }
    }
}
