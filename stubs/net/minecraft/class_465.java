// Stand-in for Minecraft's HandledScreen: a container screen whose background is centred, 176 wide
// and 114 plus 18 a container row high.
package net.minecraft;

public class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    public int x;
    public int y;
    private final T handler;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    @Override
    public T method_17577() {
        return handler;
    }

    @Override
    protected void init() {
        int rows = (handler.field_7761.size() - 36) / 9;
        x = (width - 176) / 2;
        y = (height - 114 - rows * 18) / 2;
    }
}
