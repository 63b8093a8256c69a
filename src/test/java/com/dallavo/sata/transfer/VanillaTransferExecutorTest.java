/*
 * Checks VanillaTransferExecutor.execute with a chest open. In the handler, slots 0–26 are the
 * chest and slots 27–62 are the player's, with the hotbar from 54. Each test seeds stacks, runs
 * one deposit or take, then compares the non-empty stacks on each side and the result's counts and
 * reason.
 */
package com.dallavo.sata.transfer;

import static com.dallavo.sata.TestSupport.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dallavo.sata.Sata;
import com.dallavo.sata.TestSupport;
import com.dallavo.sata.net.TransferDirection;
import com.dallavo.sata.net.TransferMode;

import java.util.List;

import net.minecraft.ExampleHost;
import net.minecraft.SimpleInventory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_3917;
import org.junit.jupiter.api.Test;

class VanillaTransferExecutorTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own freshly opened chest.
     */
    private final TestSupport game = new TestSupport().run("open chest");

    private VanillaTransferExecutor.TransferResult execute(class_1703 handler, TransferDirection direction, TransferMode mode, boolean hotbarLocked) {
        return VanillaTransferExecutor.execute(game.host.player, handler, direction, mode, hotbarLocked);
    }

    @Test
    void equalStacksAreToppedUpBeforeEmptySlotsWithinEachStacksMaximum() {
        game.run("set 2 cobblestone 60", "set 3 ender_pearl 10", "set 4 cobblestone 1 Named",
                "set 27 cobblestone 10", "set 28 ender_pearl 10", "set 29 cobblestone 64");
        VanillaTransferExecutor.TransferResult result = execute(game.handler(), TransferDirection.DEPOSIT, TransferMode.MATCHING, false);
        // Cobblestone: the 74 from slots 27 and 29 fill slot 2 from 60 to 64, then 64 and 6 go to
        // empty slots. Pearls: 6 of 10 bring slot 3 to its maximum of 16, and 4 go to an empty
        // slot. The named stack in slot 4 gets none.
        assertEquals(List.of("64 cobblestone", "4 ender_pearl", "64 cobblestone", "16 ender_pearl", "1 cobblestone Named", "6 cobblestone"),
                game.contents(0, 26));
        // 84 = 10 + 10 + 64 from the three source stacks, which leaves the player's side empty.
        assertEquals(List.of(84, 3, "completed"), List.of(result.movedItems(), result.changedSourceStacks(), result.reason()));
        assertEquals(List.of(), game.contents(27, 62));
    }

    @Test
    void theHotbarLockKeepsAndCountsHotbarStacksOnDepositOnly() {
        game.run("set 54 apple 1", "set 55 apple 2", "set 27 apple 3");
        // On deposit the lock keeps hotbar slots 54 and 55 and counts them as 2, so only slot 27's
        // 3 apples move.
        VanillaTransferExecutor.TransferResult result = execute(game.handler(), TransferDirection.DEPOSIT, TransferMode.ALL, true);
        assertEquals(List.of(3, 2), List.of(result.movedItems(), result.skippedHotbarStacks()));
        assertEquals(List.of("1 apple", "2 apple"), game.contents(27, 62));

        game.run("set 27 apple 64", "set 54 apple 63");
        // On take the lock neither guards nor counts the hotbar: 1 apple tops slot 54 from 63 to
        // 64, 2 go to slot 55, and slot 27, already full, gets none.
        result = execute(game.handler(), TransferDirection.TAKE, TransferMode.MATCHING, true);
        assertEquals(List.of(3, 0), List.of(result.movedItems(), result.skippedHotbarStacks()));
        assertEquals(List.of("64 apple", "64 apple", "4 apple"), game.contents(27, 62));
    }

    @Test
    void eachRefusalMovesNothing() {
        game.run("set 0 apple 1", "set 27 apple 1");
        class_1703 chest = game.handler();
        class_1661 inventory = game.host.player.method_31548();
        // Each handler breaks one condition: an unregistered type, 54 slots where 9x3 means 27, an
        // inventory that is not the player's, and canUse returning false.
        class_1703 unregistered = new class_1707(new class_3917<>(), chest.field_7763, inventory, new SimpleInventory(27), 3);
        class_1703 wrongRows = new class_1707(ExampleHost.GENERIC_9X3, chest.field_7763, inventory, new SimpleInventory(54), 6);
        class_1703 foreignPlayer = new class_1707(ExampleHost.GENERIC_9X3, chest.field_7763, new class_1661(), new SimpleInventory(27), 3);
        class_1703 unusable = new class_1707(ExampleHost.GENERIC_9X3, chest.field_7763, inventory, new SimpleInventory(27), 3) {
            @Override
            public boolean method_7597(class_1657 player) {
                return false;
            }
        };
        assertEquals("handler_not_supported", execute(unregistered, TransferDirection.DEPOSIT, TransferMode.ALL, false).reason());
        assertEquals("unexpected_container_slot_count:54/27", execute(wrongRows, TransferDirection.DEPOSIT, TransferMode.ALL, false).reason());
        assertEquals("unexpected_player_slot_count:0", execute(foreignPlayer, TransferDirection.DEPOSIT, TransferMode.ALL, false).reason());
        assertEquals("handler_canUse_failed", execute(unusable, TransferDirection.DEPOSIT, TransferMode.ALL, false).reason());

        chest.cursorStack = stack("apple", 1);
        assertEquals("cursor_stack_not_empty", execute(chest, TransferDirection.DEPOSIT, TransferMode.ALL, false).reason());
        // A cursor of 0 apples counts as empty again, so the later calls pass this check.
        chest.cursorStack = stack("apple", 0);
        Sata.config().matchingMode = "fuzzy";
        assertEquals("unsupported_matching_mode:fuzzy", execute(chest, TransferDirection.DEPOSIT, TransferMode.ALL, false).reason());
        // Back on exact_components the mode check passes, so the blacklisted minecraft namespace
        // refuses this take.
        Sata.config().matchingMode = "exact_components";
        Sata.config().blacklistHandlerNamespaces.add("minecraft");
        assertEquals("handler_blacklisted", execute(chest, TransferDirection.TAKE, TransferMode.ALL, false).reason());
        // After seven refusals each side still holds just its one apple.
        assertEquals(List.of("1 apple"), game.contents(0, 26));
        assertEquals(List.of("1 apple"), game.contents(27, 62));
    }
}
