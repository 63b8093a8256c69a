// Stand-in for Minecraft's TextFieldWidget: takes characters and Backspace while visible, active and focused.
package net.minecraft;

import java.util.function.Consumer;
import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener = text -> { };

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Ignores the placeholder, unlike Minecraft, which shows it while the field is empty.
     */
    public void method_47404(class_2561 placeholder) {
    }

    public void method_1863(Consumer<String> listener) {
        changedListener = listener;
    }

    public void method_1862(boolean visible) {
        this.visible = visible;
    }

    public boolean method_1885() {
        return visible;
    }

    public String getText() {
        return text;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changedListener.accept(this.text);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!editing()) {
            return false;
        }
        // Always appends at the end, with no cursor or character filter, unlike Minecraft's field.
        method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!editing() || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!text.isEmpty()) {
            method_1852(text.substring(0, text.length() - 1));
        }
        return true;
    }

    private boolean editing() {
        return visible && field_22763 && method_25370();
    }
}
