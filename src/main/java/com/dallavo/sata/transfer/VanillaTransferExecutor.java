/*
 * Moves item stacks in one direction between a player's 36 inventory slots and the slots of a
 * supported container screen. It moves either every takeable stack or, in matching mode, only
 * stacks equal to one already in the destination. execute validates the handler, splits its slots
 * and calls moveStack for each source slot, and moveStack tops up matching stacks before filling
 * unoccupied slots. Every rejection returns before any slot is changed, and each result carries
 * counts and a reason string.
 */
package com.dallavo.sata.transfer;

import com.dallavo.sata.Sata;
import com.dallavo.sata.config.SataConfig;
import com.dallavo.sata.net.TransferDirection;
import com.dallavo.sata.net.TransferMode;
import com.dallavo.sata.util.SupportedStorageHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class VanillaTransferExecutor {
	private VanillaTransferExecutor() {
	}

	/**
	 * Guards run in a fixed order and the first failure names the reason; an expected size of -1
	 * from SupportedStorageHandlers means the handler id is not listed. The cursor stack must be
	 * empty, and only the exact_components matching mode is accepted, compared case-insensitively.
	 */
	public static TransferResult execute(class_3222 player, class_1703 handler, TransferDirection direction, TransferMode mode, boolean hotbarLocked) {
		if (!Sata.config().isServerAllowed(handler)) {
			return TransferResult.rejected("handler_blacklisted");
		}

		String handlerId = SataConfig.handlerId(handler);
		int expectedContainerSlots = SupportedStorageHandlers.expectedContainerSlots(handlerId);
		if (expectedContainerSlots < 0) {
			return TransferResult.rejected("handler_not_supported");
		}
		if (!handler.method_7597(player)) {
			return TransferResult.rejected("handler_canUse_failed");
		}
		if (!handler.method_34255().method_7960()) {
			return TransferResult.rejected("cursor_stack_not_empty");
		}
		if (!"exact_components".equalsIgnoreCase(Sata.config().matchingMode)) {
			return TransferResult.rejected("unsupported_matching_mode:" + Sata.config().matchingMode);
		}

		// Slots are split by whether their inventory is the player's own object, and anything else
		// counts as container. The size checks below then reject other layouts: a 9x3 chest must
		// yield exactly 27 container slots and 36 player slots.
		List<class_1735> playerSlots = new ArrayList<>(36);
		List<class_1735> containerSlots = new ArrayList<>(expectedContainerSlots);
		for (class_1735 slot : handler.field_7761) {
			if (slot.field_7871 == player.method_31548()) {
				playerSlots.add(slot);
			} else {
				containerSlots.add(slot);
			}
		}

		if (playerSlots.size() != 36) {
			return TransferResult.rejected("unexpected_player_slot_count:" + playerSlots.size());
		}
		if (containerSlots.size() != expectedContainerSlots) {
			return TransferResult.rejected("unexpected_container_slot_count:" + containerSlots.size() + "/" + expectedContainerSlots);
		}
		if (handler.field_7761.size() != playerSlots.size() + containerSlots.size()) {
			return TransferResult.rejected("slot_split_incomplete");
		}

		List<class_1735> sourceSlots = direction == TransferDirection.DEPOSIT ? playerSlots : containerSlots;
		List<class_1735> destinationSlots = direction == TransferDirection.DEPOSIT ? containerSlots : playerSlots;
		// The snapshot is taken before anything moves, so stacks deposited earlier in this call do
		// not widen what later source slots may match; outside matching mode it stays empty and
		// unread.
		List<class_1799> matchingSnapshot = mode == TransferMode.MATCHING
			? snapshotDistinctStacks(destinationSlots)
			: List.of();

		int movedItems = 0;
		int changedSourceStacks = 0;
		int skippedHotbarStacks = 0;

		for (class_1735 source : sourceSlots) {
			// With the hotbar locked, a deposit skips player slots with inventory index 0 to 8,
			// counting only those holding a stack, and does so before the other take checks run.
			if (direction == TransferDirection.DEPOSIT && hotbarLocked && isHotbarSlot(source, player)) {
				if (source.method_7681()) {
					skippedHotbarStacks++;
				}
				continue;
			}
			if (!source.method_7682()) {
				continue;
			}
			if (!source.method_7681()) {
				continue;
			}
			if (!source.method_7674(player)) {
				continue;
			}

			class_1799 sourceStack = source.method_7677();
			if (sourceStack.method_7960()) {
				continue;
			}
			if (mode == TransferMode.MATCHING && !matchesAny(sourceStack, matchingSnapshot)) {
				continue;
			}

			int movedFromSource = moveStack(source, destinationSlots);
			if (movedFromSource > 0) {
				movedItems += movedFromSource;
				changedSourceStacks++;
			}
		}

		// Inventory and handler change notifications run only when at least one item moved.
		if (movedItems > 0) {
			player.method_31548().method_5431();
			handler.method_34252();
			handler.method_37420();
		}

		return TransferResult.completed(movedItems, changedSourceStacks, skippedHotbarStacks);
	}

	private static boolean isHotbarSlot(class_1735 slot, class_3222 player) {
		return slot.field_7871 == player.method_31548() && slot.method_34266() >= 0 && slot.method_34266() < 9;
	}

	/**
	 * Returns how many items left the source. The first pass adds to destination slots whose stack
	 * matches the source, and the second places copies into slots holding nothing, so partial
	 * stacks fill before new slots are used.
	 */
	private static int moveStack(class_1735 source, List<class_1735> destinations) {
		class_1799 sourceStack = source.method_7677();
		int moved = 0;

		for (class_1735 destination : destinations) {
			if (sourceStack.method_7960()) {
				break;
			}
			if (!canUseDestination(destination, sourceStack)) {
				continue;
			}
			if (!destination.method_7681()) {
				continue;
			}

			class_1799 destinationStack = destination.method_7677();
			if (!class_1799.method_31577(sourceStack, destinationStack)) {
				continue;
			}

			// Capacity is the lower of the slot's limit for this item and the item's own stack
			// limit, minus the count already there: a limit of 64 with 50 present gives 14, so a
			// 20-item source moves 14 and carries 6 on to the next slot.
			int maxCount = Math.min(destination.method_7676(sourceStack), sourceStack.method_7914());
			int capacity = maxCount - destinationStack.method_7947();
			if (capacity <= 0) {
				continue;
			}

			int amount = Math.min(sourceStack.method_7947(), capacity);
			destinationStack.method_7933(amount);
			sourceStack.method_7934(amount);
			destination.method_7668();
			moved += amount;
		}

		for (class_1735 destination : destinations) {
			if (sourceStack.method_7960()) {
				break;
			}
			if (!canUseDestination(destination, sourceStack)) {
				continue;
			}
			if (destination.method_7681()) {
				continue;
			}

			int maxCount = Math.min(destination.method_7676(sourceStack), sourceStack.method_7914());
			if (maxCount <= 0) {
				continue;
			}
			int amount = Math.min(sourceStack.method_7947(), maxCount);
			destination.method_53512(sourceStack.method_46651(amount));
			sourceStack.method_7934(amount);
			moved += amount;
		}

		// A drained source slot is given class_1799.field_8037, while a partly moved one is only
		// marked changed.
		if (moved > 0) {
			if (sourceStack.method_7960()) {
				source.method_53512(class_1799.field_8037);
			} else {
				source.method_7668();
			}
		}
		return moved;
	}

	private static boolean canUseDestination(class_1735 destination, class_1799 stack) {
		return destination.method_7682() && destination.method_7680(stack);
	}

	/**
	 * Keeps one entry per distinct stack among usable, occupied slots, using matchesAny against
	 * the growing list to drop duplicates.
	 */
	private static List<class_1799> snapshotDistinctStacks(List<class_1735> slots) {
		List<class_1799> snapshot = new ArrayList<>();
		for (class_1735 slot : slots) {
			if (!slot.method_7682() || !slot.method_7681()) {
				continue;
			}
			class_1799 stack = slot.method_7677();
			if (stack.method_7960() || matchesAny(stack, snapshot)) {
				continue;
			}
			snapshot.add(stack.method_46651(1));
		}
		return snapshot;
	}

	private static boolean matchesAny(class_1799 stack, List<class_1799> candidates) {
		for (class_1799 candidate : candidates) {
			if (class_1799.method_31577(stack, candidate)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * rejected always reports zero counts; completed reports nothing_movable when no item moved,
	 * even if hotbar stacks were skipped.
	 */
	public record TransferResult(boolean accepted, int movedItems, int changedSourceStacks, int skippedHotbarStacks, String reason) {
		public static TransferResult rejected(String reason) {
			return new TransferResult(false, 0, 0, 0, reason);
		}

		public static TransferResult completed(int movedItems, int changedSourceStacks, int skippedHotbarStacks) {
			return new TransferResult(true, movedItems, changedSourceStacks, skippedHotbarStacks, movedItems > 0 ? "completed" : "nothing_movable");
		}
	}
}
