// Stand-in for Minecraft's Direction: the two the example's double chest joins along.
package net.minecraft;

public enum class_2350 {
    WEST(-1, 0), EAST(1, 0);

    final int x;
    final int z;

    class_2350(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
