// Stand-in for Minecraft's SimpleInventory: a fixed number of stacks.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleInventory implements class_1263 {
    private final List<class_1799> stacks;

    public SimpleInventory(int size) {
        stacks = new ArrayList<>(Collections.nCopies(size, class_1799.field_8037));
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        // Out-of-range slots throw here; Minecraft's SimpleInventory returns the empty stack.
        return stacks.get(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
    }
}
