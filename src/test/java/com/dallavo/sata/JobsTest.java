/*
 * Drives the mod end to end through the example host, the way a player would. Each test opens a
 * container by command, places items, clicks controls at fixed coordinates, and then reads slot
 * contents, tooltips, dimmed slots, the saved config file or the error log. Slots 0 to 26 are the
 * chest and 27 to 62 the player's inventory, and slot 54 lies in the hotbar. Each test gets a new
 * TestSupport, whose constructor puts the shared config back to defaults.
 */
package com.dallavo.sata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallavo.sata.net.SataSortModeSyncPayload;
import com.dallavo.sata.net.SataSortPayload;
import com.dallavo.sata.net.SataTransferPayload;
import com.dallavo.sata.net.TransferDirection;
import com.dallavo.sata.net.TransferMode;
import com.dallavo.sata.sort.SortMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_304;
import org.junit.jupiter.api.Test;

/** One test a job of the mod, run through the example host as a player would. */
class JobsTest {
    private final TestSupport game = new TestSupport();

    @Test
    void startRegistersPayloadsReceiversAndHooks() {
        assertTrue(ClientPlayNetworking.canSend(SataTransferPayload.ID));
        assertTrue(ClientPlayNetworking.canSend(SataSortPayload.ID));
        SataTransferPayload transfer = SataTransferPayload.of(TransferDirection.TAKE, TransferMode.ALL, 300, true);
        // Getting an equal payload back from transmit shows that each codec keeps every field,
        // such as syncId 300 and the true hotbar flag.
        assertEquals(transfer, PayloadTypeRegistry.playC2S().transmit(transfer));
        SataSortPayload sort = SataSortPayload.sort(SortMode.TAG, 7);
        assertEquals(sort, PayloadTypeRegistry.playC2S().transmit(sort));
        SataSortModeSyncPayload sync = SataSortModeSyncPayload.of(SortMode.QUANTITY, 9);
        assertEquals(sync, PayloadTypeRegistry.playS2C().transmit(sync));
        // One block-use listener, two disconnect listeners and one screen-init listener are
        // expected, so an extra registration changes these counts.
        assertEquals(1, UseBlockCallback.EVENT.listeners().size());
        assertEquals(2, ServerPlayConnectionEvents.DISCONNECT.listeners().size());
        assertEquals(1, ScreenEvents.AFTER_INIT.listeners().size());
    }

    @Test
    void controlsSitAlongTheContainerWithTooltipsAndOnlyOnSupportedScreens() {
        // Widget order is fixed: 0 hotbar lock, 1 deposit and 2 take sit on the bottom row at y
        // 138, and 3 search, 4 the search field, 5 sort mode and 6 sort sit at y 70. Later tests
        // click these coordinates.
        game.run("open chest");
        assertEquals(List.of("241,138", "254,138", "267,138", "244,70", "172,70", "257,70", "270,70"),
                game.widgets().stream().map(widget -> widget.method_46426() + "," + widget.method_46427()).toList());
        assertEquals(List.of("Hotbar unlocked", "Deposit matching items (Shift: all items)", "Take matching items (Shift: all items)",
                "Search"), List.of(game.tooltip(0), game.tooltip(1), game.tooltip(2), game.tooltip(3)));
        assertEquals("Sort", game.tooltip(6));
        assertFalse(game.widgets().get(4).visible);

        // With tooltips off, the same seven widgets are still added, only without tooltips.
        Sata.config().showTooltips = false;
        game.run("open barrel");
        assertEquals(7, game.widgets().size());
        assertTrue(game.widgets().stream().allMatch(widget -> widget.getTooltip() == null));

        // The blacklisted shulker box gets no controls, while the unlisted double chest in the
        // same run still does.
        Sata.config().blacklistScreenHandlers.add("minecraft:shulker_box");
        game.run("open shulker");
        assertTrue(game.widgets().isEmpty());
        game.run("open double");
        // On the taller double chest, the bottom row moves down 27 pixels (138 to 165) and the top
        // row moves up 27 (70 to 43), so the controls follow the container's edges.
        assertEquals(List.of("241,165", "270,43"), List.of(
                game.widgets().get(0).method_46426() + "," + game.widgets().get(0).method_46427(),
                game.widgets().get(6).method_46426() + "," + game.widgets().get(6).method_46427()));
    }

    @Test
    void depositMovesMatchingItemsAndWithShiftEverything() {
        // In a matching deposit, 4 of the 10 cobblestone top slot 0 up to 64 and the other 6 go to
        // the first empty container slot, 2. The oak planks stay because the container's planks
        // carry the custom name Crate, and the apple has no match.
        game.run("open chest", "set 0 cobblestone 60", "set 1 oak_planks 1 Crate", "set 27 cobblestone 10",
                "set 28 oak_planks 5", "set 29 apple 3", "click 254 138");
        assertEquals(List.of("64 cobblestone", "1 oak_planks Crate", "6 cobblestone"), game.contents(0, 26));
        assertEquals(List.of("5 oak_planks", "3 apple"), game.contents(27, 62));

        game.run("click 254 138 shift");
        assertEquals(List.of("64 cobblestone", "1 oak_planks Crate", "6 cobblestone", "5 oak_planks", "3 apple"), game.contents(0, 26));
        assertEquals(List.of(), game.contents(27, 62));
    }

    @Test
    void takeMovesMatchingItemsAndWithShiftEverything() {
        // Take only moves items the player already holds. The player's 60 at slot 54 becomes 64,
        // and the other 60 land in a lower empty slot. The apple stays until the shift click takes
        // everything.
        game.run("open chest", "set 0 cobblestone 64", "set 1 apple 2", "set 54 cobblestone 60", "click 267 138");
        assertEquals(List.of("2 apple"), game.contents(0, 26));
        assertEquals(List.of("60 cobblestone", "64 cobblestone"), game.contents(27, 62));

        game.run("click 267 138 shift");
        assertEquals(List.of(), game.contents(0, 26));
        assertEquals(List.of("60 cobblestone", "2 apple", "64 cobblestone"), game.contents(27, 62));
    }

    @Test
    void hotbarLockIsSavedShownAndKeepsTheHotbarOnDeposit() throws Exception {
        // Slot 27 is main inventory and slot 54 hotbar. With the lock on, even a shift deposit
        // must leave slot 54's apple behind, and the lock is written to config/sata.json straight
        // away.
        game.run("open chest", "set 27 apple 1", "set 54 apple 2", "click 241 138");
        assertTrue(Sata.config().hotbarLocked);
        assertTrue(Files.readString(Path.of("config/sata.json")).contains("\"hotbarLocked\": true"));
        assertEquals("Hotbar locked: Deposit leaves it alone", game.tooltip(0));
        assertEquals("Hotbar locked: Deposit leaves it alone", game.widgets().get(0).getMessage().getString());

        game.run("click 254 138 shift");
        assertEquals(List.of("1 apple"), game.contents(0, 26));
        assertEquals(List.of("2 apple"), game.contents(27, 62));

        game.run("click 241 138");
        assertFalse(Sata.config().hotbarLocked);
        assertEquals("Hotbar unlocked", game.tooltip(0));
    }

    @Test
    void sortButtonSortsTheContainerInTheButtonsMode() {
        // In the default Name mode the apple comes first, the two 40-stacks of cobblestone merge
        // into 64 and 16, and the log follows.
        game.run("open chest", "set 0 oak_log 10", "set 2 apple 2", "set 5 cobblestone 40", "set 9 cobblestone 40", "click 270 70");
        assertEquals(List.of("2 apple", "64 cobblestone", "16 cobblestone", "10 oak_log"), game.contents(0, 3));

        // Two clicks on the mode button turn Name into Quantity by way of Mod, so the same items
        // then order by count: 64, 16, 10, 2.
        game.run("click 257 70", "click 257 70", "click 270 70");
        assertEquals(List.of("64 cobblestone", "16 cobblestone", "10 oak_log", "2 apple"), game.contents(0, 3));
    }

    @Test
    void sortModeIsRememberedPerContainerAndShownOnOpening() {
        // Modes cycle Name, Mod, Quantity, Tag. The chest and the barrel each keep their own
        // choice across closing and reopening, and the ender chest keeps Tag after three clicks.
        game.run("open chest", "click 257 70");
        assertEquals("Sort mode: Mod", game.tooltip(5));
        game.run("close", "open barrel");
        assertEquals("Sort mode: Name", game.tooltip(5));
        game.run("click 257 70", "click 257 70", "open chest");
        assertEquals("Sort mode: Mod", game.tooltip(5));
        game.run("open barrel");
        assertEquals("Sort mode: Quantity", game.tooltip(5));
        game.run("open ender", "click 257 70", "click 257 70", "click 257 70", "close", "open ender");
        assertEquals("Sort mode: Tag", game.tooltip(5));
    }

    @Test
    void searchDimsOtherSlotsFollowsChangesAndEscapeClosesSearchFirst() {
        game.run("open chest", "set 0 oak_log 1", "set 1 oak_planks 1", "set 2 cobblestone 1", "key 87");
        assertEquals("[]", game.dimmed());
        game.run("click 244 70");
        assertTrue(game.widgets().get(4).visible);
        assertTrue(game.widgets().get(4).method_25370());
        // Once the field has focus, class_304.PRESSED is expected to stay empty, both here and
        // after the keys typed further down.
        assertTrue(class_304.PRESSED.isEmpty());

        game.run("type oak log");
        // Only slot 0 holds an oak log, so every other container slot is dimmed, empty ones
        // included.
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26]", game.dimmed());
        // Swapping the items without retyping moves the match to slot 1, so dimming is worked out
        // from the current contents.
        game.run("set 1 oak_log 5", "set 0 oak_planks 1");
        assertTrue(game.dimmed().startsWith("[0, 2, 3, 4,"));

        game.run("key 87", "key 259", "key 259", "key 259", "key 259");
        assertTrue(class_304.PRESSED.isEmpty());
        assertTrue(game.dimmed().startsWith("[2, 3, 4,"));

        // The first key 256 only hides the search field and clears the dimming. The second one
        // closes the screen and leaves field_1755 null.
        game.run("key 256");
        assertFalse(game.widgets().get(4).visible);
        assertEquals("[]", game.dimmed());
        game.run("key 256");
        assertNull(game.host.client.field_1755);
    }

    @Test
    void debugInfoLogsScreensRequestsResultsAndModes() {
        Sata.config().enableDebugScreenInfo = true;
        Sata.config().blacklistScreenHandlers.add("minecraft:shulker_box");
        // The shulker box is blacklisted so that its skip gets logged. The sort reports 0 changed
        // slots because the container then holds only the one deposited apple.
        String log = TestSupport.log(() -> game.run("open shulker", "open chest", "set 27 apple 1", "click 254 138 shift",
                "click 257 70", "click 270 70"));
        for (String line : List.of("Screen skipped: screenClass=net.minecraft.class_465 handlerId=minecraft:shulker_box",
                "Screen supported: screenClass=net.minecraft.class_476 handlerId=minecraft:generic_9x3",
                "Sort mode loaded for Player: mode=NAME memory=vanilla_block_entity:minecraft:chest",
                "Transfer request from Player: action=DEPOSIT mode=ALL",
                "Transfer completed for Player: action=DEPOSIT mode=ALL hotbarLocked=false selectedHotbarSlot=0 handlerId=minecraft:generic_9x3 movedItems=1",
                "Sort mode selected by Player: mode=MOD remembered=true",
                "Sort completed for Player: mode=MOD handlerId=minecraft:generic_9x3 changedSlots=0")) {
            assertTrue(log.contains(line), line);
        }
    }
}
