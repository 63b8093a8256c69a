/*
 * Checks the client overlay directly: how a sort-mode answer from the server updates the mode
 * button, which slots the search words leave undimmed, and that a handler built outside the host's
 * open commands gets no controls.
 */
package com.dallavo.sata.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallavo.sata.TestSupport;
import com.dallavo.sata.net.SataSortModeSyncPayload;
import com.dallavo.sata.sort.SortMode;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.ExampleHost;
import net.minecraft.SimpleInventory;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_476;
import org.junit.jupiter.api.Test;

class SataButtonOverlayTest {
    private final TestSupport game = new TestSupport();

    @Test
    void aSortModeAnswerAppliesOnceOnlyForTheOpenScreenAndNotAfterTheModeWasCycled() {
        game.run("open barrel", "click 257 70", "click 257 70");
        game.host.open("chest");
        int syncId = game.handler().field_7763;
        // An answer for syncId + 1 belongs to another screen and is ignored. The matching answer
        // sets Tag, and the tick that follows does not change it.
        SataButtonOverlay.applySortModeSync(SataSortModeSyncPayload.of(SortMode.TAG, syncId + 1));
        assertEquals("Sort mode: Name", game.tooltip(5));
        SataButtonOverlay.applySortModeSync(SataSortModeSyncPayload.of(SortMode.TAG, syncId));
        assertEquals("Sort mode: Tag", game.tooltip(5));
        game.host.tick();
        assertEquals("Sort mode: Tag", game.tooltip(5));

        game.host.open("barrel");
        // The press cycles the shown mode from Name to Mod before any tick, and the barrel's
        // remembered Quantity, which arrives afterwards, must not undo that choice.
        game.press(5);
        game.host.tick();
        assertEquals("Sort mode: Mod", game.tooltip(5));
    }

    @Test
    void everySearchWordMustMatchTheNameTheIdOrItsNamespace() {
        game.run("open chest", "set 0 oak_log 1", "set 1 oak_planks 1", "set 2 examplemod:ruby 1", "set 3 cobblestone 1 Oak Crate", "click 244 70");
        // Each query maps to the slots it leaves undimmed. Case and extra spaces do not matter and
        // a custom name counts, while "oak log ruby" shows nothing because no single item matches
        // all three words.
        Map<String, List<Integer>> shown = Map.of("examplemod", List.of(2), "minecraft:oak", List.of(0, 1), "oak crate", List.of(3),
                " OAK  planks ", List.of(1), "oak log ruby", List.of());
        shown.forEach((query, slots) -> {
            ((class_342) game.widgets().get(4)).method_1852(query);
            String dimmed = game.dimmed();
            // A slot counts as shown when its number does not appear as a whole word in the dimmed
            // list.
            assertEquals(slots, IntStream.range(0, 27).filter(slot -> !dimmed.matches(".*\\b" + slot + "\\b.*")).boxed().toList(), query);
        });
    }

    @Test
    void screensWithoutBothPlayerAndContainerSlotsGetNoControls() {
        class_1661 inventory = new class_1661();
        // The handler is built here over a fresh class_1661 rather than the player's, and the
        // screen is expected to get no widgets.
        game.host.client.method_1507(new class_476(new class_1707(ExampleHost.GENERIC_9X3, 60, inventory, new SimpleInventory(27), 3),
                inventory, class_2561.method_43470("Chest")));
        assertTrue(game.widgets().isEmpty());
    }
}
