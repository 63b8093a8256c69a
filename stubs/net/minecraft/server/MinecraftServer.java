// Stand-in for Minecraft's integrated server: its task queue and the one player of singleplayer.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.class_3222;

public final class MinecraftServer {
    public final Queue<Runnable> tasks = new ArrayDeque<>();
    public class_3222 player;

    public void execute(Runnable task) {
        tasks.add(task);
    }
}
