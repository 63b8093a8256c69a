// Stand-in for Minecraft's BlockState: a block and its property values.
package net.minecraft;

import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<Property<?>, Object> values;

    public class_2680(class_2248 block) {
        this(block, Map.of());
    }

    public class_2680(class_2248 block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() {
        return block;
    }

    /**
     * A missing property gives null here, unlike Minecraft, which throws.
     */
    @SuppressWarnings("unchecked")
    public <T> T method_11654(Property<T> property) {
        return (T) values.get(property);
    }
}
