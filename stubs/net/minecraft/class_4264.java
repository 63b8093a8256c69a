// Stand-in for Minecraft's PressableWidget.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    public void method_48589(class_332 context, class_327 textRenderer, int color) {
        context.method_51439(textRenderer, getMessage(), method_46426(), method_46427(), color, true);
    }

    /**
     * Draws only the label at the widget's corner, with no button background, unlike Minecraft.
     */
    @Override
    public void render(class_332 context) {
        if (visible) {
            method_48589(context, class_310.method_1551().field_1772, 0xFFFFFF);
        }
    }
}
