// Stand-in for Minecraft's EnderChestInventory.
package net.minecraft;

public final class class_1730 extends SimpleInventory {
    public class_1730() {
        super(27);
    }
}
