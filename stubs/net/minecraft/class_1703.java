// Stand-in for Minecraft's ScreenHandler. The object is shared by server and client, as singleplayer
// syncs it; syncState and updateToClient give the client a new revision.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public final int field_7763;
    public class_1799 cursorStack = class_1799.field_8037;
    private final class_3917<?> type;
    private int revision;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() {
        return type;
    }

    public boolean method_7597(class_1657 player) {
        return true;
    }

    public class_1799 method_34255() {
        return cursorStack;
    }

    public void method_34252() {
        method_37422();
    }

    public void method_37420() {
        method_37422();
    }

    public int method_37421() {
        return revision;
    }

    public int method_37422() {
        revision = revision + 1 & 32767;
        return revision;
    }

    /** Container rows at the top, then the player's three main rows and the hotbar. */
    protected void addSlots(class_1263 inventory, int rows, class_1661 playerInventory) {
        for (int i = 0; i < rows * 9; i++) {
            field_7761.add(new class_1735(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        int playerY = 32 + rows * 18;
        for (int i = 9; i < 36; i++) {
            field_7761.add(new class_1735(playerInventory, i, 8 + i % 9 * 18, playerY + (i / 9 - 1) * 18));
        }
        for (int i = 0; i < 9; i++) {
            field_7761.add(new class_1735(playerInventory, i, 8 + i * 18, playerY + 58));
        }
    }
}
