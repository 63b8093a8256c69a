/*
 * Registers two client-to-server payloads (transfer and sort) and one server-to-client sort-mode
 * sync payload, and queues each incoming request onto the server before validating it against the
 * player's current handler. Both request paths check the same things in the same order: a handler
 * is present, its syncId matches the packet, and the wire values decode. Any failure is logged and
 * dropped, and nothing is sent back to the client. Transfer requests also pass a per-player
 * duplicate filter kept in LAST_TRANSFER_REQUESTS, whose entry is removed on disconnect. Sort
 * requests either answer a query with the remembered mode, store a new mode, or store it and then
 * sort.
 */
package com.dallavo.sata;

import com.dallavo.sata.config.SataConfig;
import com.dallavo.sata.net.SataSortModeSyncPayload;
import com.dallavo.sata.net.SataSortPayload;
import com.dallavo.sata.net.SataTransferPayload;
import com.dallavo.sata.net.TransferDirection;
import com.dallavo.sata.net.TransferMode;
import com.dallavo.sata.sort.ContainerSortMemory;
import com.dallavo.sata.sort.SortAction;
import com.dallavo.sata.sort.SortMode;
import com.dallavo.sata.sort.VanillaSortExecutor;
import com.dallavo.sata.transfer.VanillaTransferExecutor;
import com.dallavo.sata.util.ScreenHandlerDebugInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric server entrypoint for SATA.
 */
public final class Sata implements ModInitializer {
    public static final String MOD_ID = "sata";
    public static final Logger LOGGER = LoggerFactory.getLogger("SATA");

    // Last transfer request per player, used to drop duplicates within the same tick.
    private static final Map<UUID, LastTransferRequest> LAST_TRANSFER_REQUESTS = new HashMap<>();
    /**
     * Set in onInitialize; config() loads it on first use if it is still null.
     */
    private static SataConfig config;

    @Override
    public void onInitialize() {
        config = SataConfig.load();

        PayloadTypeRegistry.playC2S().register(SataTransferPayload.ID, SataTransferPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SataSortPayload.ID, SataSortPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SataSortModeSyncPayload.ID, SataSortModeSyncPayload.CODEC);

        // The callback only schedules the work with context.server().execute, so the handler runs
        // as a server task rather than inside the receive callback.
        ServerPlayNetworking.registerGlobalReceiver(
                SataTransferPayload.ID,
                (payload, context) -> context.server().execute(() -> handleTransferRequest(context.player(), payload))
        );

        ServerPlayNetworking.registerGlobalReceiver(
                SataSortPayload.ID,
                (payload, context) -> context.server().execute(() -> handleSortRequest(context.player(), payload))
        );

        ContainerSortMemory.initialize();

        // Uses the same UUID key that handleTransferRequest stores under, so the map does not keep
        // an entry for each player who has left. It also means a reconnecting player starts with
        // no previous request.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                LAST_TRANSFER_REQUESTS.remove(handler.method_32311().method_5667())
        );

        LOGGER.info("SATA 1.0 initialized: transfer, hotbar lock, sorting, remembered modes, and search enabled.");
    }

    /**
     * Lazily loads and caches the config, so callers that run before onInitialize still get a
     * loaded config. After that it returns the same instance.
     */
    public static SataConfig config() {
        if (config == null) {
            config = SataConfig.load();
        }
        return config;
    }

    private static boolean debugEnabled() {
        return config().enableDebugScreenInfo;
    }

    private static void handleTransferRequest(class_3222 player, SataTransferPayload payload) {
        class_1703 handler = player.field_7512;
        if (handler == null) {
            LOGGER.warn("Rejected transfer request from {}: no current ScreenHandler", player.method_5477().getString());
            return;
        }

        // A packet built for a screen that has since closed or been replaced carries the old
        // syncId. It is rejected instead of being applied to whatever screen is open now.
        if (handler.field_7763 != payload.syncId()) {
            LOGGER.warn(
                    "Rejected transfer request from {}: syncId mismatch packet={} current={}",
                    player.method_5477().getString(),
                    payload.syncId(),
                    handler.field_7763
            );
            return;
        }

        // A null from either decoder marks an unrecognized wire value. Both are checked together,
        // so one warning covers either case.
        TransferDirection direction = TransferDirection.fromWire(payload.direction());
        TransferMode mode = TransferMode.fromWire(payload.mode());
        if (direction == null || mode == null) {
            LOGGER.warn(
                    "Rejected transfer request from {}: invalid direction/mode direction={} mode={}",
                    player.method_5477().getString(),
                    payload.direction(),
                    payload.mode()
            );
            return;
        }

        long serverTick = player.method_37908().method_8510();
        LastTransferRequest current = new LastTransferRequest(serverTick, payload.syncId(), direction, mode, payload.hotbarLocked());
        // put runs before the comparison, so the map always ends up holding the newest request,
        // even one rejected as a duplicate. For example, identical packets at tick 100 and 100
        // drop the second, and the same packet at tick 101 is accepted. Packets A, B, A at tick
        // 100 are all accepted, because only the immediately previous request is compared.
        LastTransferRequest previous = LAST_TRANSFER_REQUESTS.put(player.method_5667(), current);
        if (current.sameRequestAndTick(previous)) {
            if (debugEnabled()) {
                LOGGER.info(
                        "Transfer rejected for {}: action={} mode={} reason=duplicate_same_tick tick={}",
                        player.method_5477().getString(),
                        direction,
                        mode,
                        serverTick
                );
            }
            return;
        }

        // Computed outside the debug block because the error and rejection logs below also use it.
        String handlerId = SataConfig.handlerId(handler);
        if (debugEnabled()) {
            ScreenHandlerDebugInfo info = ScreenHandlerDebugInfo.from(handler, player.method_31548());
            LOGGER.info(
                    "Transfer request from {}: action={} mode={} hotbarLocked={} selectedHotbarSlot={} syncId={} handlerId={} handlerClass={} slots total={} container={} player={} supportedByServerConfig={}",
                    player.method_5477().getString(),
                    direction,
                    mode,
                    payload.hotbarLocked(),
                    player.method_31548().field_7545,
                    payload.syncId(),
                    info.handlerIdForLog(),
                    info.handlerClassName(),
                    info.totalSlots(),
                    info.containerSlots(),
                    info.playerSlots(),
                    config().isServerAllowed(handler)
            );
        }

        VanillaTransferExecutor.TransferResult result;
        // Catching Throwable keeps an executor failure from escaping the server task. The request
        // ends after the log, and the duplicate-filter entry recorded above stays in place.
        try {
            result = VanillaTransferExecutor.execute(
                    player,
                    handler,
                    direction,
                    mode,
                    payload.hotbarLocked()
            );
        } catch (Throwable throwable) {
            LOGGER.error(
                    "Transfer failed unexpectedly for {}: action={} mode={} handlerId={}",
                    player.method_5477().getString(),
                    direction,
                    mode,
                    handlerId,
                    throwable
            );
            return;
        }

        // A rejection reason is logged only when debug is on. The client receives no reply either
        // way.
        if (!result.accepted()) {
            if (debugEnabled()) {
                LOGGER.info(
                        "Transfer rejected for {}: action={} mode={} handlerId={} reason={}",
                        player.method_5477().getString(),
                        direction,
                        mode,
                        handlerId,
                        result.reason()
                );
            }
            return;
        }

        if (debugEnabled()) {
            LOGGER.info(
                    "Transfer completed for {}: action={} mode={} hotbarLocked={} selectedHotbarSlot={} handlerId={} movedItems={} changedSourceStacks={} skippedHotbarStacks={} sync=full result={}",
                    player.method_5477().getString(),
                    direction,
                    mode,
                    payload.hotbarLocked(),
                    player.method_31548().field_7545,
                    handlerId,
                    result.movedItems(),
                    result.changedSourceStacks(),
                    result.skippedHotbarStacks(),
                    result.reason()
            );
        }
    }

    /**
     * Validates the same way as handleTransferRequest, but has no duplicate filter, so repeated
     * sort packets in one tick are each processed.
     */
    private static void handleSortRequest(class_3222 player, SataSortPayload payload) {
        class_1703 handler = player.field_7512;
        if (handler == null) {
            LOGGER.warn("Sort rejected for {}: reason=no_current_handler", player.method_5477().getString());
            return;
        }

        if (handler.field_7763 != payload.syncId()) {
            LOGGER.warn(
                    "Sort rejected for {}: reason=sync_id_mismatch packet={} current={}",
                    player.method_5477().getString(),
                    payload.syncId(),
                    handler.field_7763
            );
            return;
        }

        SortAction action = SortAction.fromWire(payload.action());
        if (action == null) {
            LOGGER.warn("Sort rejected for {}: reason=invalid_action action={}", player.method_5477().getString(), payload.action());
            return;
        }

        // QUERY returns before the mode is decoded, so the payload's mode field is ignored for it.
        // The reply carries the handler's current syncId alongside the remembered mode.
        if (action == SortAction.QUERY) {
            SortMode mode = ContainerSortMemory.get(player, handler);
            ServerPlayNetworking.send(player, SataSortModeSyncPayload.of(mode, handler.field_7763));
            if (debugEnabled()) {
                LOGGER.info(
                        "Sort mode loaded for {}: mode={} memory={}",
                        player.method_5477().getString(),
                        mode,
                        ContainerSortMemory.describe(player, handler)
                );
            }
            return;
        }

        // Reached only for non-query actions, which all need a valid mode.
        SortMode mode = SortMode.fromWire(payload.mode());
        if (mode == null) {
            LOGGER.warn(
                    "Sort rejected for {}: reason=invalid_mode mode={}",
                    player.method_5477().getString(),
                    payload.mode()
            );
            return;
        }

        // The mode is stored before the action is inspected, so both SET_MODE and a sort remember
        // it. A sort that is later rejected or throws still leaves the new mode remembered. The
        // returned flag is only used in debug logs.
        boolean remembered = ContainerSortMemory.set(player, handler, mode);

        if (action == SortAction.SET_MODE) {
            if (debugEnabled()) {
                LOGGER.info(
                        "Sort mode selected by {}: mode={} remembered={} memory={}",
                        player.method_5477().getString(),
                        mode,
                        remembered,
                        ContainerSortMemory.describe(player, handler)
                );
            }
            return;
        }

        // Every action other than QUERY and SET_MODE falls through to here and runs the sort with
        // the just-remembered mode.
        String handlerId = SataConfig.handlerId(handler);
        VanillaSortExecutor.SortResult result;
        try {
            result = VanillaSortExecutor.execute(player, handler, mode);
        } catch (Throwable throwable) {
            LOGGER.error(
                    "Sort failed unexpectedly for {}: mode={} handlerId={}",
                    player.method_5477().getString(),
                    mode,
                    handlerId,
                    throwable
            );
            return;
        }

        if (!result.accepted()) {
            if (debugEnabled()) {
                LOGGER.info(
                        "Sort rejected for {}: mode={} handlerId={} reason={}",
                        player.method_5477().getString(),
                        mode,
                        handlerId,
                        result.reason()
                );
            }
            return;
        }

        // The logged sync value is derived here: "full" when changedSlots is above zero, otherwise
        // "none". For example, sorting an already sorted container that reports 0 changed slots
        // logs sync=none.
        if (debugEnabled()) {
            LOGGER.info(
                    "Sort completed for {}: mode={} handlerId={} changedSlots={} stacksBefore={} stacksAfter={} remembered={} memory={} sync={} result={}",
                    player.method_5477().getString(),
                    mode,
                    handlerId,
                    result.changedSlots(),
                    result.stacksBefore(),
                    result.stacksAfter(),
                    remembered,
                    ContainerSortMemory.describe(player, handler),
                    result.changedSlots() > 0 ? "full" : "none",
                    result.reason()
            );
        }
    }

    /**
     * One entry per player holding every field the duplicate check compares. serverTick comes from
     * the player at the moment the request is handled.
     */
    private record LastTransferRequest(
            long serverTick,
            int syncId,
            TransferDirection direction,
            TransferMode mode,
            boolean hotbarLocked
    ) {
        /**
         * Returns false for a null previous entry, so a player's first request, or the first after
         * reconnecting, is always accepted. All five fields must match for a request to count as a
         * duplicate. The enums are compared by identity.
         */
        private boolean sameRequestAndTick(LastTransferRequest other) {
            return other != null
                    && serverTick == other.serverTick
                    && syncId == other.syncId
                    && direction == other.direction
                    && mode == other.mode
                    && hotbarLocked == other.hotbarLocked;
        }
    }
}
