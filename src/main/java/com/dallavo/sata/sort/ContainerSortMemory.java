/*
 * Remembers a sort mode for each container by storing it in a persistent Fabric attachment, either
 * on the container's block entity or, for the player's own ender chest inventory, on the player. A
 * block-use callback records, per player UUID, the world key and position of the last qualifying
 * block the player used. resolve later checks that the open handler really shows that block's
 * inventory before choosing which attachment targets to read or write. get and set both go through
 * resolve, and get copies a found mode onto every target so both halves of a double chest agree.
 */
package com.dallavo.sata.sort;

import com.mojang.serialization.Codec;
import com.dallavo.sata.Sata;
import com.dallavo.sata.config.SataConfig;
import com.dallavo.sata.util.SupportedStorageHandlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1258;
import net.minecraft.class_1263;
import net.minecraft.class_1269;
import net.minecraft.class_1703;
import net.minecraft.class_1730;
import net.minecraft.class_1735;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3708;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class ContainerSortMemory {
    /**
     * Holds SortMode.wireId as a persistent int; copyOnDeath keeps the value on a player entity
     * across death.
     */
    private static final AttachmentType<Integer> SORT_MODE_ATTACHMENT = AttachmentRegistry.create(
            class_2960.method_60655(Sata.MOD_ID, "sort_mode"),
            builder -> builder.persistent(Codec.INT).copyOnDeath());
    /**
     * Keyed by player UUID, so each player has at most one remembered position, replaced on every
     * qualifying block use and removed on disconnect.
     */
    private static final Map<UUID, OpenedContainerRef> LAST_OPENED = new HashMap<>();

    private ContainerSortMemory() {
    }

    public static void initialize() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (!world.field_9236 && player instanceof class_3222 serverPlayer) {
                class_2338 pos = hitResult.method_17777();
                class_2680 state = world.method_8320(pos);
                class_2586 blockEntity = world.method_8321(pos);
                // Any block entity that is a class_1263 also qualifies, so non-vanilla containers
                // get recorded here too; resolve filters them later.
                if (isSupportedVanillaContainerBlock(state)
                        || state.method_26204() instanceof class_2336
                        || blockEntity instanceof class_1263) {
                    LAST_OPENED.put(serverPlayer.method_5667(),
                            new OpenedContainerRef(world.method_27983(), pos.method_10062()));
                }
            }
            return class_1269.field_5811;
        });

        // Dropping the entry on disconnect keeps the map limited to connected players; after
        // reconnecting, a player must use the block again before resolve can find it.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                LAST_OPENED.remove(handler.method_32311().method_5667()));
    }

    /**
     * Falls back to NAME when nothing resolves or no target holds a readable value. Because it
     * also writes the remembered mode to targets that lack it, a read can change stored data.
     */
    public static SortMode get(class_3222 player, class_1703 handler) {
        MemoryTarget target = resolve(player, handler);
        if (target == null) {
            return SortMode.NAME;
        }

        SortMode remembered = null;
        for (AttachmentTarget attachmentTarget : target.targets()) {
            Integer stored = attachmentTarget.getAttached(SORT_MODE_ATTACHMENT);
            // An id that fromWire does not know decodes to null and is treated like no stored
            // value, so the loop moves on to the next target.
            SortMode mode = stored == null ? null : SortMode.fromWire(stored);
            if (mode != null) {
                remembered = mode;
                break;
            }
        }
        if (remembered == null) {
            return SortMode.NAME;
        }

        // Copies the mode to every target, for example left half storing MOD (1) and right half
        // storing nothing leaves both storing 1.
        if (target.targets().size() > 1) {
            for (AttachmentTarget attachmentTarget : target.targets()) {
                Integer current = attachmentTarget.getAttached(SORT_MODE_ATTACHMENT);
                if (current == null || current != remembered.wireId()) {
                    attachmentTarget.setAttached(SORT_MODE_ATTACHMENT, remembered.wireId());
                }
            }
        }
        return remembered;
    }

    /**
     * Returns false when no target resolves, so the caller knows nothing was stored. Targets that
     * already hold the same id are skipped.
     */
    public static boolean set(class_3222 player, class_1703 handler, SortMode mode) {
        MemoryTarget target = resolve(player, handler);
        if (target == null) {
            return false;
        }
        for (AttachmentTarget attachmentTarget : target.targets()) {
            Integer current = attachmentTarget.getAttached(SORT_MODE_ATTACHMENT);
            if (current == null || current != mode.wireId()) {
                attachmentTarget.setAttached(SORT_MODE_ATTACHMENT, mode.wireId());
            }
        }
        return true;
    }

    /**
     * Gives a label such as "double_chest" or "player_ender_chest", or "unavailable" when resolve
     * returns null.
     */
    public static String describe(class_3222 player, class_1703 handler) {
        MemoryTarget target = resolve(player, handler);
        return target == null ? "unavailable" : target.description();
    }

    /**
     * Runs a chain of checks and returns null at the first failure: supported handler, a
     * non-player inventory in the handler, then either the player's ender chest or the recorded
     * block in the player's current world with an inventory matching the handler.
     */
    private static MemoryTarget resolve(class_3222 player, class_1703 handler) {
        String handlerId = SataConfig.handlerId(handler);
        if (!SupportedStorageHandlers.isSupported(handlerId)) {
            return null;
        }

        class_1263 containerInventory = findContainerInventory(player, handler);
        if (containerInventory == null) {
            return null;
        }

        // This is an identity check against the player's own ender chest inventory, so no block
        // position is needed.
        if (containerInventory instanceof class_1730 && containerInventory == player.method_7274()) {
            return new MemoryTarget(List.of(asAttachmentTarget(player)), "player_ender_chest");
        }

        OpenedContainerRef ref = LAST_OPENED.get(player.method_5667());
        // A position recorded in another world cannot be the open container, so a mismatched world
        // key gives null.
        if (ref == null || !ref.worldKey().equals(player.method_37908().method_27983())) {
            return null;
        }

        class_1937 world = player.method_37908();
        class_2338 pos = ref.pos();
        class_2680 state = world.method_8320(pos);
        if (state.method_26204() instanceof class_2336) {
            // Ender chests opened as blocks are not remembered here.
            return null;
        }

        class_2586 blockEntity = world.method_8321(pos);
        if (!(blockEntity instanceof class_1263 blockInventory)) {
            return null;
        }

        boolean vanillaContainer = isSupportedVanillaContainerBlock(state);
        class_1258 doubleInventory = containerInventory instanceof class_1258 combined ? combined : null;
        // The handler must show this block's own inventory, or a double inventory that contains it.
        // Otherwise the last used block is not what is open.
        boolean inventoryMatches = containerInventory == blockInventory
                || (doubleInventory != null && doubleInventory.method_5405(blockInventory));
        if (!inventoryMatches) {
            return null;
        }

        // Only the non-vanilla branch uses this count.
        int expectedSlots = SupportedStorageHandlers.expectedContainerSlots(handlerId);
        // The block entity is always the first target; the partner half is added only when the
        // handler shows a combined inventory of a class_2281 block and the neighbour's inventory
        // is part of it.
        if (vanillaContainer) {
            List<AttachmentTarget> targets = new ArrayList<>(2);
            targets.add(asAttachmentTarget(blockEntity));
            if (doubleInventory != null && state.method_26204() instanceof class_2281) {
                class_2338 partnerPos = partnerChestPos(pos, state);
                if (partnerPos != null) {
                    class_2586 partner = world.method_8321(partnerPos);
                    if (partner instanceof class_1263 partnerInventory && doubleInventory.method_5405(partnerInventory)) {
                        targets.add(asAttachmentTarget(partner));
                    }
                }
            }
            // Two targets give "double_chest"; one gives the block entity type's registry id, for
            // example "vanilla_block_entity:" followed by that id.
            return new MemoryTarget(List.copyOf(targets),
                    targets.size() == 2 ? "double_chest" : "vanilla_block_entity:" + class_7923.field_41181.method_10221(blockEntity.method_11017()));
        }

        // Non-vanilla blocks need an exact one-to-one match: no combined inventory, the handler
        // shows the block's own inventory, and both the inventory size and the number of handler
        // slots it backs equal the expected count, for example 27, 27 and 27.
        if (doubleInventory != null
                || containerInventory != blockInventory
                || blockInventory.method_5439() != expectedSlots
                || countSlotsBackedBy(handler, player, blockInventory) != expectedSlots) {
            return null;
        }
        return new MemoryTarget(List.of(asAttachmentTarget(blockEntity)),
                "generic_block_entity:" + class_7923.field_41181.method_10221(blockEntity.method_11017()));
    }

    /**
     * Returns the inventory of the first slot not backed by the player's inventory, or null when
     * every slot is the player's; any later container inventories are not considered.
     */
    private static class_1263 findContainerInventory(class_3222 player, class_1703 handler) {
        for (class_1735 slot : handler.field_7761) {
            if (slot.field_7871 != player.method_31548()) {
                return slot.field_7871;
            }
        }
        return null;
    }
    /**
     * Counts handler slots whose inventory is exactly the given one, by identity rather than
     * equality.
     */
    private static int countSlotsBackedBy(class_1703 handler, class_3222 player, class_1263 inventory) {
        int count = 0;
        for (class_1735 slot : handler.field_7761) {
            if (slot.field_7871 != player.method_31548() && slot.field_7871 == inventory) {
                count++;
            }
        }
        return count;
    }

    private static boolean isSupportedVanillaContainerBlock(class_2680 state) {
        return state.method_26204() instanceof class_2281
                || state.method_26204() instanceof class_3708
                || state.method_26204() instanceof class_2480
                || state.method_26204() instanceof class_2336;
    }

    /**
     * A single chest has no partner position.
     */
    private static class_2338 partnerChestPos(class_2338 pos, class_2680 state) {
        class_2745 type = state.method_11654(class_2281.field_10770);
        if (type == class_2745.field_12569) {
            return null;
        }
        // Steps one block from pos in the direction class_2281.method_9758 gives for this state.
        return pos.method_10093(class_2281.method_9758(state));
    }

    // Fabric injects AttachmentTarget into entities and block entities.
    private static AttachmentTarget asAttachmentTarget(Object object) {
        // Throws ClassCastException when the object does not implement AttachmentTarget.
        return (AttachmentTarget) object;
    }

    /**
     * World key and block position of the last qualifying block a player used.
     */
    private record OpenedContainerRef(class_5321<class_1937> worldKey, class_2338 pos) {
    }

    /**
     * Attachment targets to read and write together, plus the label describe returns.
     */
    private record MemoryTarget(List<AttachmentTarget> targets, String description) {
    }
}
