// Example host: stands in for the Fabric loader and a singleplayer game. It starts the mod from
// fabric.mod.json, builds a world with one player and five storage blocks, then runs one command from
// standard input per line, with one host tick after each.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public final class ExampleHost {
    public static final Map<String, class_1792> ITEMS = Map.of(
            "cobblestone", item("cobblestone", "Cobblestone", 64, "minecraft:stone_crafting_materials", "minecraft:stone_tool_materials"),
            "oak_log", item("oak_log", "Oak Log", 64, "minecraft:logs", "minecraft:oak_logs"),
            "oak_planks", item("oak_planks", "Oak Planks", 64, "minecraft:planks"),
            "apple", item("apple", "Apple", 64),
            "ender_pearl", item("ender_pearl", "Ender Pearl", 16),
            "diamond_sword", item("diamond_sword", "Diamond Sword", 1, "minecraft:enchantable/sword"),
            "examplemod:ruby", item("examplemod:ruby", "Ruby", 64, "c:gems"));
    private static final Map<String, Integer> BLOCKS = Map.of("chest", 0, "double", 2, "barrel", 5, "shulker", 7, "ender", 9);
    public static final class_3917<class_1707> GENERIC_9X3 = register(class_7923.field_41187, "generic_9x3", new class_3917<>());
    public static final class_3917<class_1707> GENERIC_9X6 = register(class_7923.field_41187, "generic_9x6", new class_3917<>());
    public static final class_3917<class_1733> SHULKER_BOX = register(class_7923.field_41187, "shulker_box", new class_3917<>());
    private static final class_2591 CHEST = register(class_7923.field_41181, "chest", new class_2591());
    private static final class_2591 BARREL = register(class_7923.field_41181, "barrel", new class_2591());
    private static final class_2591 SHULKER_BOX_ENTITY = register(class_7923.field_41181, "shulker_box", new class_2591());
    private static final class_2591 ENDER_CHEST = register(class_7923.field_41181, "ender_chest", new class_2591());
    private static boolean started;

    public final MinecraftServer server = new MinecraftServer();
    public final class_310 client = new class_310();
    public final class_3218 world = new class_3218(new class_5321<>(class_2960.method_60655("minecraft", "overworld")));
    public final class_3222 player;
    private final PrintStream out;
    private int syncId;

    public ExampleHost(PrintStream out) {
        this.out = out;
        start();
        class_1661 inventory = new class_1661();
        class_1730 enderChest = new class_1730();
        UUID uuid = UUID.randomUUID();
        // The server player and the client player share one inventory and one ender chest object;
        // in Minecraft each side holds its own copy, kept in step by packets.
        player = new class_3222(world, "Player", uuid, inventory, enderChest);
        client.field_1724 = new class_746("Player", uuid, inventory, enderChest);
        client.server = server;
        server.player = player;
        place(0, new class_2281(), Map.of(class_2281.field_10770, class_2745.field_12569), new ContainerBlockEntity(CHEST, 27));
        place(2, new class_2281(), Map.of(class_2281.field_10770, class_2745.LEFT, class_2281.OTHER_HALF, class_2350.EAST), new ContainerBlockEntity(CHEST, 27));
        place(3, new class_2281(), Map.of(class_2281.field_10770, class_2745.RIGHT, class_2281.OTHER_HALF, class_2350.WEST), new ContainerBlockEntity(CHEST, 27));
        place(5, new class_3708(), Map.of(), new ContainerBlockEntity(BARREL, 27));
        place(7, new class_2480(), Map.of(), new ContainerBlockEntity(SHULKER_BOX_ENTITY, 27));
        place(9, new class_2336(), Map.of(), new class_2586(ENDER_CHEST));
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            host.run(line);
        }
        host.leave();
    }

    /** Reads the entrypoints and the mod's language from fabric.mod.json, then calls main, then client. */
    private static void start() {
        if (started) {
            return;
        }
        started = true;
        JsonObject mod = json("/fabric.mod.json");
        JsonObject lang = json("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        lang.entrySet().forEach(entry -> class_2561.TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString()));
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) instantiate(main.getAsString())).onInitialize();
        }
        for (JsonElement client : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) instantiate(client.getAsString())).onInitializeClient();
        }
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        try {
            command(words, line);
        } catch (NumberFormatException | IndexOutOfBoundsException ex) {
            out.println("bad input: " + line);
        }
        tick();
    }

    private void command(String[] words, String line) {
        class_437 screen = client.field_1755;
        if (words[0].equals("open")) {
            open(words[1]);
        } else if (!List.of("close", "set", "click", "type", "key", "show").contains(words[0])) {
            out.println("unknown command: " + words[0]);
        } else if (screen == null) {
            out.println("no screen open");
        } else {
            screenCommand(screen, words, line);
        }
    }

    private void screenCommand(class_437 screen, String[] words, String line) {
        switch (words[0]) {
            case "close" -> client.method_1507(null);
            case "set" -> {
                class_1792 item = ITEMS.get(words[2].replace("minecraft:", ""));
                if (item == null) {
                    out.println("unknown item: " + words[2]);
                    return;
                }
                String name = words.length > 4 ? line.trim().split("\\s+", 5)[4] : null;
                player.field_7512.field_7761.get(Integer.parseInt(words[1])).method_53512(new class_1799(item, Integer.parseInt(words[3]), name));
                player.field_7512.method_34252();
            }
            case "click" -> {
                class_437.shiftDown = words.length > 3 && words[3].equals("shift");
                screen.method_25402(Integer.parseInt(words[1]), Integer.parseInt(words[2]), 0);
                class_437.shiftDown = false;
            }
            // Only character events are sent here, with no key press per character, unlike the
            // game, where a typed letter also arrives as a key press.
            case "type" -> line.trim().substring(4).trim().chars().forEach(chr -> screen.method_25400((char) chr, 0));
            case "key" -> {
                int key = Integer.parseInt(words[1]);
                boolean allowed = true;
                for (ScreenKeyboardEvents.AllowKeyPress listener : screen.allowKeyPress.listeners()) {
                    // Every listener is called even after one returns false, whereas Fabric API
                    // stops at the first false.
                    allowed &= listener.allowKeyPress(screen, key, 0, 0);
                }
                if (allowed) {
                    class_304.PRESSED.add(key);
                    screen.method_25404(key, 0, 0);
                }
            }
            default -> show((class_465<?>) screen);
        }
    }

    /** The player uses the block (UseBlockCallback first), the server opens its handler, the client its screen. */
    public void open(String block) {
        if (!BLOCKS.containsKey(block)) {
            out.println("unknown block: " + block);
            return;
        }
        class_2338 pos = new class_2338(BLOCKS.get(block), 64, 0);
        for (UseBlockCallback listener : UseBlockCallback.EVENT.listeners()) {
            if (listener.interact(player, world, class_1268.MAIN_HAND, new class_3965(pos)) != class_1269.field_5811) {
                return;
            }
        }
        syncId = syncId % 100 + 1;
        class_1661 inventory = player.method_31548();
        class_1263 container = block.equals("ender") ? player.method_7274() : (class_1263) world.method_8321(pos);
        class_465<?> screen = switch (block) {
            case "double" -> new class_476(new class_1707(GENERIC_9X6, syncId, inventory,
                    new class_1258(container, (class_1263) world.method_8321(pos.method_10093(class_2350.EAST))), 6),
                    inventory, class_2561.method_43470("Large Chest"));
            case "shulker" -> new class_465<>(new class_1733(SHULKER_BOX, syncId, inventory, container), inventory, class_2561.method_43470("Shulker Box"));
            default -> new class_476(new class_1707(GENERIC_9X3, syncId, inventory, container, 3), inventory,
                    class_2561.method_43470(block.equals("ender") ? "Ender Chest" : block.equals("chest") ? "Chest" : "Barrel"));
        };
        // Server and client use the very same handler here, so a change made on one side shows on
        // the other at once; in Minecraft each side builds its own handler and the slots are
        // synced by packets.
        player.field_7512 = screen.method_17577();
        client.method_1507(screen);
    }

    /** Runs the server's queue, advances the time, runs the client's queue, then ticks the open screen. */
    public void tick() {
        if (client.field_1755 == null) {
            // With no screen open, the player's handler becomes null here; in Minecraft it falls
            // back to the player's own inventory handler.
            player.field_7512 = null;
        }
        // Server work, world time and client work run one after another on one thread, whereas
        // Minecraft's integrated server ticks on a thread of its own.
        drain(server.tasks);
        world.time++;
        drain(client.tasks);
        if (client.field_1755 != null) {
            client.field_1755.method_25393();
        }
    }

    private void leave() {
        ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(new class_3244(player), server));
    }

    /** Renders the screen once and prints it: widgets, stacks and the container slots drawn dimmed. */
    private void show(class_465<?> screen) {
        class_332 context = new class_332();
        screen.render(context, 0, 0, 0);
        class_1703 handler = screen.method_17577();
        out.println(screen.method_25440().getString() + " " + class_7923.field_41187.method_10221(handler.method_17358()) + " syncId " + handler.field_7763);
        for (class_339 widget : screen.widgets) {
            out.printf("  widget at %d,%d size %dx%d message \"%s\" tooltip \"%s\" visible %b active %b%n",
                    widget.method_46426(), widget.method_46427(), widget.width, widget.height,
                    widget instanceof class_342 field ? field.getText() : widget.getMessage().getString(),
                    widget.getTooltip() == null ? "" : widget.getTooltip().text().getString(), widget.visible, widget.field_22763);
        }
        List<Integer> dimmed = new ArrayList<>();
        for (int i = 0; i < handler.field_7761.size(); i++) {
            class_1735 slot = handler.field_7761.get(i);
            class_1799 stack = slot.method_7677();
            if (!stack.method_7960()) {
                out.printf("  slot %d: %d %s%s%n", i, stack.method_7947(), class_7923.field_41178.method_10221(stack.method_7909()),
                        stack.customName == null ? "" : " \"" + stack.customName + "\"");
            }
            if (context.fills.stream().anyMatch(fill -> fill[0] == screen.x + slot.field_7873 && fill[1] == screen.y + slot.field_7872)) {
                dimmed.add(i);
            }
        }
        out.println("  dimmed " + dimmed);
    }

    private void place(int x, class_2248 block, Map<Property<?>, Object> properties, class_2586 blockEntity) {
        world.setBlock(new class_2338(x, 64, 0), new class_2680(block, properties), blockEntity);
    }

    private static void drain(Queue<Runnable> tasks) {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }

    private static class_1792 item(String id, String name, int maxCount, String... tags) {
        List<class_6862> tagKeys = new ArrayList<>();
        for (String tag : tags) {
            tagKeys.add(new class_6862(identifier(tag)));
        }
        return Registry.method_10230(class_7923.field_41178, identifier(id), new class_1792(name, maxCount, tagKeys));
    }

    private static <T> T register(Registry<? super T> registry, String path, T value) {
        Registry.method_10230(registry, class_2960.method_60655("minecraft", path), value);
        return value;
    }

    private static class_2960 identifier(String id) {
        return id.contains(":") ? class_2960.method_60655(id.split(":")[0], id.split(":")[1]) : class_2960.method_60655("minecraft", id);
    }

    private static JsonObject json(String resource) {
        InputStream stream = ExampleHost.class.getResourceAsStream(resource);
        if (stream == null) {
            throw new IllegalStateException("Missing resource " + resource);
        }
        return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create entrypoint " + className, ex);
        }
    }
}
