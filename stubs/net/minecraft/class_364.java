// Stand-in for Minecraft's Element: what a screen can focus and send keys and characters to.
package net.minecraft;

public interface class_364 {
    void method_25365(boolean focused);

    boolean method_25370();

    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean method_25400(char chr, int modifiers) {
        return false;
    }
}
