// Stand-in for Minecraft's container block entities (chest, barrel, shulker box): a block entity that
// is its own inventory.
package net.minecraft;

public class ContainerBlockEntity extends class_2586 implements class_1263 {
    private final SimpleInventory stacks;

    public ContainerBlockEntity(class_2591 type, int size) {
        super(type);
        stacks = new SimpleInventory(size);
    }

    @Override
    public int method_5439() {
        return stacks.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks.method_5438(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks.method_5447(slot, stack);
    }
}
