// Stand-in for Minecraft's Direction: the horizontal ones.
package net.minecraft;

public enum class_2350 {
    NORTH(0, -1), SOUTH(0, 1), WEST(-1, 0), EAST(1, 0);

    final int x;
    final int z;

    class_2350(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
