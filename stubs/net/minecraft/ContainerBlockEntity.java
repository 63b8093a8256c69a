// Stand-in for Minecraft's container block entities (chest, barrel, shulker box): a block entity that
// is its own inventory.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContainerBlockEntity extends class_2586 implements class_1263 {
    private final List<class_1799> stacks;

    public ContainerBlockEntity(class_2591 type, int size) {
        super(type);
        stacks = new ArrayList<>(Collections.nCopies(size, class_1799.field_8037));
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks.get(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
    }
}
