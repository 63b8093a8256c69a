// Stand-in for Minecraft's ChestBlock. OTHER_HALF holds the direction from one half of a double chest
// to the other.
package net.minecraft;

public class class_2281 extends class_2248 {
    public static final Property<class_2745> field_10770 = new Property<>("type");
    public static final Property<class_2350> OTHER_HALF = new Property<>("other_half");

    public static class_2350 method_9758(class_2680 state) {
        return state.method_11654(OTHER_HALF);
    }
}
