/*
 * Checks where ContainerSortMemory keeps a sort mode for the open container, and when it refuses.
 * The host's chest stands at x 0 and the double chest's halves at x 2 and 3, and blockEntity reads
 * the entity at a given x. Modes stored on blocks are kept as block-entity attachments. Lookups
 * depend on the block the player last used and the player's current world, and get returns Name
 * when nothing valid is found.
 */
package com.dallavo.sata.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dallavo.sata.TestSupport;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.ContainerBlockEntity;
import net.minecraft.ExampleHost;
import net.minecraft.Registry;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class ContainerSortMemoryTest {
    /**
     * Registered under examplemod:crate, so describe labels it generic_block_entity with that id.
     */
    private static final class_2591 CRATE = Registry.method_10230(class_7923.field_41181, class_2960.method_60655("examplemod", "crate"), new class_2591());
    private final TestSupport game = new TestSupport();
    private final class_3222 player = game.host.player;

    private class_2586 blockEntity(int x) {
        return game.host.world.method_8321(new class_2338(x, 64, 0));
    }

    /** Uses a plain block at x holding an inventory of the given size, and opens a 9x3 handler over it. */
    private class_1703 openCrate(int x, int size) {
        class_2338 pos = new class_2338(x, 64, 0);
        game.host.world.setBlock(pos, new class_2680(new class_2248()), new ContainerBlockEntity(CRATE, size));
        // Fires the block-use listeners before the handler is opened, so the mod sees this block
        // as the one the player used.
        UseBlockCallback.EVENT.listeners().forEach(listener -> listener.interact(player, game.host.world, class_1268.MAIN_HAND, new class_3965(pos)));
        // The handler always has 27 container slots, whatever the size of the crate's inventory.
        player.field_7512 = new class_1707(ExampleHost.GENERIC_9X3, 50, player.method_31548(), (class_1263) blockEntity(x), 3);
        return player.field_7512;
    }

    @Test
    void eachKindOfContainerKeepsItsOwnMode() {
        Map<String, SortMode> modes = Map.of("chest", SortMode.MOD, "double", SortMode.QUANTITY, "barrel", SortMode.TAG, "shulker", SortMode.QUANTITY, "ender", SortMode.TAG);
        Map<String, String> labels = Map.of("chest", "vanilla_block_entity:minecraft:chest", "double", "double_chest",
                "barrel", "vanilla_block_entity:minecraft:barrel", "shulker", "vanilla_block_entity:minecraft:shulker_box", "ender", "player_ender_chest");
        modes.forEach((block, mode) -> {
            game.run("open " + block);
            // set returns true once the mode is stored. describe names where it is kept: a label
            // per vanilla block type, one shared label for double chests, and the player for the
            // ender chest.
            assertTrue(ContainerSortMemory.set(player, game.handler(), mode));
            assertEquals(labels.get(block), ContainerSortMemory.describe(player, game.handler()));
        });
        // Reopening each kind after all have been set shows that none overwrote another.
        modes.forEach((block, mode) -> assertEquals(mode, ContainerSortMemory.get(player, game.run("open " + block).handler()), block));

        // A 27-slot crate fits its handler and is remembered. A 54-slot crate behind the same
        // 27-slot handler is refused.
        assertTrue(ContainerSortMemory.set(player, openCrate(11, 27), SortMode.MOD));
        assertEquals("generic_block_entity:examplemod:crate", ContainerSortMemory.describe(player, player.field_7512));
        assertFalse(ContainerSortMemory.set(player, openCrate(12, 54), SortMode.MOD));
    }

    @Test
    void bothHalvesOfADoubleChestAgree() {
        game.run("open double");
        ContainerSortMemory.set(player, game.handler(), SortMode.TAG);
        // Setting Tag on a double chest writes the stored value 3 to both halves.
        assertEquals(List.of(3), List.copyOf(blockEntity(2).attachments().values()));
        assertEquals(List.of(3), List.copyOf(blockEntity(3).attachments().values()));
        // With one half cleared, get still finds Tag in the other half and writes it back to the
        // cleared one.
        blockEntity(2).attachments().clear();
        assertEquals(SortMode.TAG, ContainerSortMemory.get(player, game.handler()));
        assertEquals(List.of(3), List.copyOf(blockEntity(2).attachments().values()));
    }

    @Test
    void anotherWorldOrAnotherUsedBlockGivesName() {
        game.run("open chest");
        class_1703 chest = game.handler();
        ContainerSortMemory.set(player, chest, SortMode.TAG);
        class_3218 nether = new class_3218(new class_5321<>(class_2960.method_60655("minecraft", "the_nether")));
        // The nether holds the same block entity at the same position, so only the player's world
        // differs.
        nether.setBlock(new class_2338(0, 64, 0), game.host.world.method_8320(new class_2338(0, 64, 0)), blockEntity(0));
        player.world = nether;
        // In the other world, get falls back to Name and set refuses, while the original world
        // still gives Tag.
        assertEquals(SortMode.NAME, ContainerSortMemory.get(player, chest));
        assertFalse(ContainerSortMemory.set(player, chest, SortMode.MOD));
        player.world = game.host.world;
        assertEquals(SortMode.TAG, ContainerSortMemory.get(player, chest));

        game.run("open ender");
        // The player last used the ender chest, so the chest handler no longer matches that block
        // and is described as unavailable.
        player.field_7512 = chest;
        assertEquals(SortMode.NAME, ContainerSortMemory.get(player, chest));
        assertEquals("unavailable", ContainerSortMemory.describe(player, chest));
    }

    @Test
    void aStoredUnknownModeIsIgnored() {
        game.run("open chest");
        ContainerSortMemory.set(player, game.handler(), SortMode.TAG);
        // Overwriting the stored value with 99, which matches no mode, makes get fall back to
        // Name.
        blockEntity(0).attachments().replaceAll((type, value) -> 99);
        assertEquals(SortMode.NAME, ContainerSortMemory.get(player, game.handler()));
    }
}
