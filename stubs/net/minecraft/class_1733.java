// Stand-in for Minecraft's ShulkerBoxScreenHandler.
package net.minecraft;

public class class_1733 extends class_1703 {
    /**
     * Plain slots here, unlike Minecraft's, which refuse shulker boxes.
     */
    public class_1733(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory) {
        super(type, syncId);
        addSlots(inventory, 3, playerInventory);
    }
}
