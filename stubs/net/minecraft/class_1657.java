// Stand-in for Minecraft's PlayerEntity.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1297 {
    public class_1703 field_7512;
    private final class_1661 inventory;
    private final class_1730 enderChest;

    /**
     * Takes both inventories as arguments, whereas Minecraft's PlayerEntity creates its own.
     */
    protected class_1657(class_1937 world, String name, UUID uuid, class_1661 inventory, class_1730 enderChest) {
        super(world, name, uuid);
        this.inventory = inventory;
        this.enderChest = enderChest;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1730 method_7274() {
        return enderChest;
    }
}
