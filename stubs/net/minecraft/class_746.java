// Stand-in for Minecraft's ClientPlayerEntity.
package net.minecraft;

import java.util.UUID;

public final class class_746 extends class_1657 {
    public class_746(String name, UUID uuid, class_1661 inventory, class_1730 enderChest) {
        // The world stays null, unlike a real client player.
        super(null, name, uuid, inventory, enderChest);
    }
}
