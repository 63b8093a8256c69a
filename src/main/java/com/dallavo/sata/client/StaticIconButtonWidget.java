/*
 * A button that draws a replaceable icon text in place of its message, at fixed offsets from the
 * widget's position. The overlay swaps the icon with setIcon when the hotbar lock or the sort mode
 * changes.
 */
package com.dallavo.sata.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

@Environment(EnvType.CLIENT)
public final class StaticIconButtonWidget extends class_4185 {
    /**
     * Not final, so setIcon can replace it; it is read on every draw, so a change shows on the
     * next frame.
     */
    private class_2561 icon;
    private final int iconOffsetX;
    private final int iconOffsetY;

    public StaticIconButtonWidget(
            int x,
            int y,
            int width,
            int height,
            class_2561 narrationMessage,
            class_2561 icon,
            int iconOffsetX,
            int iconOffsetY,
            class_4185.class_4241 onPress
    ) {
        // The message serves as narration. The visible icon is drawn separately by drawMessage.
        super(x, y, width, height, narrationMessage, onPress, field_40754);
        this.icon = icon;
        this.iconOffsetX = iconOffsetX;
        this.iconOffsetY = iconOffsetY;
    }

    /**
     * The message is not touched here. Callers update it with setMessage.
     */
    public void setIcon(class_2561 icon) {
        this.icon = icon;
    }

    @Override
    public void method_48589(class_332 context, class_327 textRenderer, int color) {
        // Only the icon is drawn here, so the message text never appears on the button face.
        context.method_51439(textRenderer, icon, method_46426() + iconOffsetX, method_46427() + iconOffsetY, -1, false);
    }
}
