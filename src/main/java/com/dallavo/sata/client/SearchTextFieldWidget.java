/*
 * A text field that, while shown, sends Escape to a supplied callback instead of its base key
 * handling; SearchController passes its close method.
 */
package com.dallavo.sata.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_342;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class SearchTextFieldWidget extends class_342 {
    private final Runnable onEscape;

    public SearchTextFieldWidget(
            class_327 textRenderer,
            int x,
            int y,
            int width,
            int height,
            class_2561 narration,
            Runnable onEscape
    ) {
        super(textRenderer, x, y, width, height, narration);
        this.onEscape = onEscape;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape is consumed only while the field is visible, handing control to onEscape
        // (SearchController.close).
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && method_1885()) {
            onEscape.run();
            return true;
        }
        super.method_25404(keyCode, scanCode, modifiers);
        // Other keys go to the base class, but the result is true only when the field is shown and
        // focused, whatever the base call returned.
        return method_1885() && method_25370();
    }
}
