// Stand-in for Minecraft's PlayerInventory: slots 0-8 are the hotbar, 9-35 the main rows.
package net.minecraft;

public final class class_1661 extends SimpleInventory {
    public int field_7545;

    public class_1661() {
        super(36);
    }
}
