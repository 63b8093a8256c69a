// Stand-in for Minecraft's Style: font and bold.
package net.minecraft;

public record class_2583(class_2960 font, Boolean bold) {
    public static final class_2583 EMPTY = new class_2583(null, null);

    public class_2583 method_27704(class_2960 font) {
        return new class_2583(font, bold);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(font, bold);
    }
}
