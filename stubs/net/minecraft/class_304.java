// Stand-in for Minecraft's KeyBinding: the set of keys the game holds pressed.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_304 {
    public static final Set<Integer> PRESSED = new HashSet<>();

    public static void method_1437() {
        PRESSED.clear();
    }
}
