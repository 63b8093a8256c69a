// Stand-in for Minecraft's Screen. It also keeps the per-screen Fabric events and widget list that
// Fabric API attaches to every screen, made anew at each init.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.event.Event;
import org.lwjgl.glfw.GLFW;

public class class_437 {
    public static boolean shiftDown;
    public final List<class_339> widgets = new ArrayList<>();
    public Event<ScreenEvents.AfterRender> afterRender;
    public Event<ScreenEvents.AfterTick> afterTick;
    public Event<ScreenKeyboardEvents.AllowKeyPress> allowKeyPress;
    public Event<ScreenKeyboardEvents.AllowKeyRelease> allowKeyRelease;
    protected class_310 client;
    protected int width;
    protected int height;
    private final class_2561 title;
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public static boolean method_25442() {
        return shiftDown;
    }

    public class_2561 method_25440() {
        return title;
    }

    public void method_25395(class_364 element) {
        if (focused != null) {
            focused.method_25365(false);
        }
        focused = element;
        if (element != null) {
            element.method_25365(true);
        }
    }

    public class_364 method_25399() {
        return focused;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.client = client;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        afterRender = new Event<>();
        afterTick = new Event<>();
        allowKeyPress = new Event<>();
        allowKeyRelease = new Event<>();
        init();
        // Only AFTER_INIT fires; Fabric API also fires BEFORE_INIT ahead of init.
        ScreenEvents.AFTER_INIT.listeners().forEach(listener -> listener.afterInit(client, this, width, height));
    }

    protected void init() {
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        widgets.forEach(widget -> widget.render(context));
        afterRender.listeners().forEach(listener -> listener.afterRender(this, context, mouseX, mouseY, delta));
    }

    public void method_25393() {
        afterTick.listeners().forEach(listener -> listener.afterTick(this));
    }

    /** A press goes to the top widget under the mouse: a button is pressed, anything else is focused. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Tries widgets from last to first whatever the mouse button, and never focuses a button,
        // unlike Minecraft, which tries children in order and focuses whichever handles the click.
        for (class_339 widget : widgets.reversed()) {
            if (widget.field_22763 && widget.method_25405(mouseX, mouseY)) {
                if (widget instanceof class_4264 pressable) {
                    pressable.method_25306();
                } else {
                    method_25395(widget);
                }
                return true;
            }
        }
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always closes, unlike Minecraft, where a screen can decline to close on Escape.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            client.method_1507(null);
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }
}
