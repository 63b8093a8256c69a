// Stand-in for Minecraft's ItemStack. Its one component is an optional custom name.
package net.minecraft;

import java.util.Objects;
import java.util.stream.Stream;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    public final String customName;
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item, int count) {
        this(item, count, null);
    }

    public class_1799(class_1792 item, int count, String customName) {
        this.item = item;
        this.count = count;
        this.customName = customName;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public class_1792 method_7909() {
        // Null for an empty stack, unlike Minecraft, which gives the air item.
        return method_7960() ? null : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public int method_7914() {
        return item == null ? 64 : item.maxCount();
    }

    public void method_7933(int amount) {
        count += amount;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public class_1799 method_46651(int count) {
        return method_7960() ? field_8037 : new class_1799(item, count, customName);
    }

    public class_1799 method_7972() {
        return method_46651(count);
    }

    public static boolean method_31577(class_1799 first, class_1799 second) {
        return first.method_7909() == second.method_7909() && Objects.equals(first.customName, second.customName);
    }

    public class_2561 method_7964() {
        return class_2561.method_43470(customName != null ? customName : item.name());
    }

    public Stream<class_6862> method_40133() {
        return item.tags().stream();
    }
}
