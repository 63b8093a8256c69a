// Stand-in for Fabric API's ScreenKeyboardEvents: a listener returning false withholds the key from
// the screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenKeyboardEvents {
    public static Event<AllowKeyPress> allowKeyPress(class_437 screen) {
        return screen.allowKeyPress;
    }

    public static Event<AllowKeyRelease> allowKeyRelease(class_437 screen) {
        return screen.allowKeyRelease;
    }

    public interface AllowKeyPress {
        boolean allowKeyPress(class_437 screen, int key, int scancode, int modifiers);
    }

    public interface AllowKeyRelease {
        boolean allowKeyRelease(class_437 screen, int key, int scancode, int modifiers);
    }
}
