/*
 * Runs VanillaSortExecutor.execute on the open chest's handler, then checks the order left in
 * slots 0 to 26 and the SortResult returned. Each test starts with an empty chest open, and a
 * refused sort must leave every slot as it was.
 */
package com.dallavo.sata.sort;

import static com.dallavo.sata.TestSupport.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dallavo.sata.TestSupport;

import java.util.List;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import org.junit.jupiter.api.Test;

class VanillaSortExecutorTest {
    private final TestSupport game = new TestSupport().run("open chest");

    private VanillaSortExecutor.SortResult sort(SortMode mode) {
        return VanillaSortExecutor.execute(game.host.player, game.handler(), mode);
    }

    @Test
    void eachModeOrdersGroupsAndBreaksTiesByName() {
        // The examplemod ruby leads in Mod mode. Ties break by name, so in Quantity the two
        // 3-stacks order ender_pearl before ruby. The cobblestone named Zed sorts after ruby in
        // Name instead of beside the other cobblestone.
        game.run("set 0 cobblestone 5", "set 1 examplemod:ruby 3", "set 2 oak_log 7", "set 3 ender_pearl 3", "set 4 oak_planks 2", "set 5 apple 9",
                "set 6 cobblestone 1 Zed");
        sort(SortMode.NAME);
        assertEquals(List.of("9 apple", "5 cobblestone", "3 ender_pearl", "7 oak_log", "2 oak_planks", "3 ruby", "1 cobblestone Zed"), game.contents(0, 26));
        sort(SortMode.MOD);
        assertEquals(List.of("3 ruby", "9 apple", "5 cobblestone", "3 ender_pearl", "7 oak_log", "2 oak_planks", "1 cobblestone Zed"), game.contents(0, 26));
        sort(SortMode.QUANTITY);
        assertEquals(List.of("9 apple", "7 oak_log", "5 cobblestone", "3 ender_pearl", "3 ruby", "2 oak_planks", "1 cobblestone Zed"), game.contents(0, 26));
        sort(SortMode.TAG);
        assertEquals(List.of("3 ruby", "7 oak_log", "2 oak_planks", "5 cobblestone", "1 cobblestone Zed", "9 apple", "3 ender_pearl"), game.contents(0, 26));
    }

    @Test
    void equalStacksMergeAndSplitAtTheirMaximumAndASortedContainerStays() {
        // The 40 + 40 cobblestone become 64 and 16, and the 10 + 10 ender pearls become 16 and 4.
        // The named cobblestone never merges with the plain ones, so five stacks go in and five
        // come out.
        game.run("set 0 cobblestone 40", "set 1 ender_pearl 10", "set 5 cobblestone 1 Named", "set 7 cobblestone 40", "set 9 ender_pearl 10");
        VanillaSortExecutor.SortResult result = sort(SortMode.NAME);
        assertEquals(List.of("64 cobblestone", "16 cobblestone", "16 ender_pearl", "4 ender_pearl", "1 cobblestone Named"), game.contents(0, 4));
        assertEquals(List.of(true, 5, 5, "completed"), List.of(result.accepted(), result.stacksBefore(), result.stacksAfter(), result.reason()));

        // A second sort has nothing to move: it reports already_sorted and leaves the value of
        // method_37421 unchanged.
        int revision = game.handler().method_37421();
        result = sort(SortMode.NAME);
        assertEquals(List.of(0, "already_sorted"), List.of(result.changedSlots(), result.reason()));
        assertEquals(revision, game.handler().method_37421());

        game.run("open barrel");
        assertEquals("empty_container", sort(SortMode.NAME).reason());
    }

    @Test
    void aRefusedSortLeavesTheContainerAsItWas() {
        game.run("set 0 cobblestone 40", "set 2 apple 1", "set 3 cobblestone 40");
        List<String> before = game.contents(0, 26);
        // A stack on the cursor refuses the sort. The cursor is then set back to
        // class_1799.field_8037, so the next case fails only because of the slot.
        game.handler().cursorStack = stack("apple", 1);
        assertEquals("cursor_stack_not_empty", sort(SortMode.NAME).reason());
        game.handler().cursorStack = class_1799.field_8037;

        class_1735 slot = game.handler().field_7761.get(1);
        // The new slot 1 returns false from method_7680. Sorting would put the 64 cobblestone
        // there, after the apple in slot 0, so the whole sort is refused.
        game.handler().field_7761.set(1, new class_1735(slot.field_7871, 1, slot.field_7873, slot.field_7872) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }
        });
        assertEquals("sorted_stack_not_insertable", sort(SortMode.NAME).reason());
        assertEquals(before, game.contents(0, 26));
    }
}
