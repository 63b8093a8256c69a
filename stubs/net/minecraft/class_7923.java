// Stand-in for Minecraft's Registries: the three the mod reads ids from.
package net.minecraft;

public final class class_7923 {
    public static final Registry<class_1792> field_41178 = new Registry<>();
    public static final Registry<class_3917<?>> field_41187 = new Registry<>();
    public static final Registry<class_2591> field_41181 = new Registry<>();
}
