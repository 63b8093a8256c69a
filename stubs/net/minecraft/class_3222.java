// Stand-in for Minecraft's ServerPlayerEntity.
package net.minecraft;

import java.util.UUID;

public final class class_3222 extends class_1657 {
    public class_3222(class_3218 world, String name, UUID uuid, class_1661 inventory, class_1730 enderChest) {
        super(world, name, uuid, inventory, enderChest);
    }
}
