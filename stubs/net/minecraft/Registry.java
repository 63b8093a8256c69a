// Stand-in for Minecraft's Registry: the id each registered value has.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class Registry<T> {
    private final Map<T, class_2960> ids = new HashMap<>();

    public static <T> T method_10230(Registry<T> registry, class_2960 id, T value) {
        registry.ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }
}
