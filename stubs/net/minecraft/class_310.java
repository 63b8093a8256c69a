// Stand-in for Minecraft's MinecraftClient: the one client of a singleplayer game.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.server.MinecraftServer;

public final class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public MinecraftServer server;
    public final Queue<Runnable> tasks = new ArrayDeque<>();
    public final int width = 400;
    public final int height = 300;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Always queues the task, unlike Minecraft, which runs it at once when called on the client
     * thread.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }
}
