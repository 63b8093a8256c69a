/*
 * Sorts the container slots of an open menu in place. execute first runs checks on config, handler
 * support, method_7597, the cursor stack and the slot layout, each returning a rejected SortResult
 * with a reason code. groupStacks merges equal stacks into groups, comparator orders those groups
 * for the chosen mode, and materialize splits them back into stacks laid out from the first
 * container slot. Only slots whose contents differ are written, and the container inventory and
 * handler are then updated once.
 */
package com.dallavo.sata.sort;

import com.dallavo.sata.Sata;
import com.dallavo.sata.config.SataConfig;
import com.dallavo.sata.util.SupportedStorageHandlers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class VanillaSortExecutor {
    private VanillaSortExecutor() {
    }

    /**
     * Every check, including groupStacks and materialize, runs before any slot is written, so a
     * rejected sort leaves the container unchanged.
     */
    public static SortResult execute(class_3222 player, class_1703 handler, SortMode mode) {
        if (!Sata.config().isServerAllowed(handler)) {
            return SortResult.rejected("handler_blacklisted");
        }

        String handlerId = SataConfig.handlerId(handler);
        int expectedContainerSlots = SupportedStorageHandlers.expectedContainerSlots(handlerId);
        // A negative count means the handler id is not in the supported list.
        if (expectedContainerSlots < 0) {
            return SortResult.rejected("handler_not_supported");
        }
        if (!handler.method_7597(player)) {
            return SortResult.rejected("handler_canUse_failed");
        }
        if (!handler.method_34255().method_7960()) {
            return SortResult.rejected("cursor_stack_not_empty");
        }

        List<class_1735> containerSlots = new ArrayList<>(expectedContainerSlots);
        int playerSlots = 0;
        // Slots are split by whether their inventory is the player's own; all others count as
        // container slots, kept in handler order.
        for (class_1735 slot : handler.field_7761) {
            if (slot.field_7871 == player.method_31548()) {
                playerSlots++;
            } else {
                containerSlots.add(slot);
            }
        }
        // Any other number of player-inventory slots is rejected, and the actual count goes into
        // the reason.
        if (playerSlots != 36) {
            return SortResult.rejected("unexpected_player_slot_count:" + playerSlots);
        }
        if (containerSlots.size() != expectedContainerSlots) {
            return SortResult.rejected("unexpected_container_slot_count:"
                    + containerSlots.size() + "/" + expectedContainerSlots);
        }

        List<Group> groups = groupStacks(player, containerSlots);
        if (groups == null) {
            return SortResult.rejected("container_slot_not_sortable");
        }
        // No stacks means nothing to write, so the result is completed with all counts zero.
        if (groups.isEmpty()) {
            return SortResult.completed(0, 0, 0, "empty_container");
        }

        groups.sort(comparator(mode));
        List<class_1799> sorted = materialize(groups, containerSlots);
        if (sorted == null) {
            return SortResult.rejected("sorted_stack_not_insertable");
        }

        int changedSlots = 0;
        int beforeStacks = 0;
        int afterStacks = 0;
        // For example, 20 and 50 of one item in slots 0 and 3 with the rest empty become 64 in
        // slot 0 and 6 in slot 1, giving beforeStacks 2, afterStacks 2 and changedSlots 3.
        for (int i = 0; i < containerSlots.size(); i++) {
            class_1735 slot = containerSlots.get(i);
            class_1799 before = slot.method_7677();
            class_1799 after = sorted.get(i);
            if (!before.method_7960()) {
                beforeStacks++;
            }
            if (!after.method_7960()) {
                afterStacks++;
            }
            if (!sameStackAndCount(before, after)) {
                slot.method_53512(after.method_7960() ? class_1799.field_8037 : after.method_7972());
                changedSlots++;
            }
        }

        // getFirst cannot throw here, since a non-empty group list means at least one container
        // slot exists. The inventory and handler calls run once after all writes, not once per
        // slot.
        if (changedSlots > 0) {
            containerSlots.getFirst().field_7871.method_5431();
            handler.method_34252();
            handler.method_37420();
        }
        return SortResult.completed(changedSlots, beforeStacks, afterStacks,
                changedSlots > 0 ? "completed" : "already_sorted");
    }

    /**
     * Stacks equal in item and components share one group. Counts are summed and originalIndex is
     * taken from the first occurrence, for example 20 in slot 0 plus 50 in slot 3 gives a total of
     * 70 at index 0. Returns null if any slot is disabled, or if a slot holding items won't let them
     * be taken.
     */
    private static List<Group> groupStacks(class_3222 player, List<class_1735> slots) {
        List<Group> groups = new ArrayList<>();
        int originalIndex = 0;
        for (class_1735 slot : slots) {
            // Empty slots still advance originalIndex below, so each index equals the slot's
            // position in the list.
            if (!slot.method_7682()) {
                return null;
            }
            if (!slot.method_7681()) {
                originalIndex++;
                continue;
            }
            if (!slot.method_7674(player)) {
                return null;
            }

            class_1799 stack = slot.method_7677();
            Group matching = null;
            for (Group group : groups) {
                // Linear search over the groups found so far; items that differ only in components
                // fall into separate groups.
                if (class_1799.method_31577(stack, group.prototype)) {
                    matching = group;
                    break;
                }
            }
            if (matching == null) {
                groups.add(Group.create(stack, originalIndex));
            } else {
                // totalCount may exceed one stack's maximum; materialize splits it again.
                matching.totalCount += stack.method_7947();
            }
            originalIndex++;
        }
        return groups;
    }

    private static Comparator<Group> comparator(SortMode mode) {
        // Ties on lowercased name are broken by full item id and then by first slot index, so
        // every order is deterministic.
        Comparator<Group> stable = Comparator.comparing((Group group) -> group.normalizedName)
                .thenComparing(group -> group.itemId.toString())
                .thenComparingInt(group -> group.originalIndex);
        return switch (mode) {
            case NAME -> stable;
            // Sorts by the id's namespace first, then name, then path.
            case MOD -> Comparator.comparing((Group group) -> group.itemId.method_12836())
                    .thenComparing(group -> group.normalizedName)
                    .thenComparing(group -> group.itemId.method_12832())
                    .thenComparingInt(group -> group.originalIndex);
            // Largest total first, for example 70 before 12; equal totals fall back to the name
            // order.
            case QUANTITY -> Comparator.comparingInt((Group group) -> group.totalCount)
                    .reversed()
                    .thenComparing(stable);
            // Orders by the alphabetically first tag id; groups with no tag come last.
            case TAG -> Comparator.comparing((Group group) -> group.primaryTag,
                    Comparator.nullsLast(String::compareTo)).thenComparing(stable);
        };
    }

    /**
     * Fills slots in order, splitting each group by the smaller of the slot limit and the stack's
     * maximum. For example, a total of 70 with a cap of 64 gives stacks of 64 then 6. groups must be
     * non-empty, because getFirst throws on an empty list.
     */
    private static List<class_1799> materialize(List<Group> groups, List<class_1735> slots) {
        List<class_1799> output = new ArrayList<>(slots.size());
        int groupIndex = 0;
        // Tracks how much of the current group is still unplaced.
        int remaining = groups.getFirst().totalCount;
        for (class_1735 slot : slots) {
            // Once every group is placed, the remaining slots are filled with the empty stack.
            if (groupIndex >= groups.size()) {
                output.add(class_1799.field_8037);
                continue;
            }

            Group group = groups.get(groupIndex);
            class_1799 prototype = group.prototype;
            // A slot that refuses the prototype rejects the whole sort rather than skipping the
            // slot.
            if (!slot.method_7680(prototype)) {
                return null;
            }

            int maxCount = Math.min(slot.method_7676(prototype), prototype.method_7914());
            if (maxCount <= 0) {
                return null;
            }
            int amount = Math.min(remaining, maxCount);
            output.add(prototype.method_46651(amount));
            remaining -= amount;

            if (remaining == 0) {
                groupIndex++;
                if (groupIndex < groups.size()) {
                    remaining = groups.get(groupIndex).totalCount;
                }
            }
        }
        // Returns null when slots run out before every group is fully placed.
        return groupIndex >= groups.size() && remaining <= 0 ? output : null;
    }

    private static boolean sameStackAndCount(class_1799 first, class_1799 second) {
        // Two empty stacks are equal; an empty and a non-empty stack are not.
        if (first.method_7960() || second.method_7960()) {
            return first.method_7960() && second.method_7960();
        }
        return first.method_7947() == second.method_7947()
                && class_1799.method_31577(first, second);
    }

    /**
     * Lowercases the method_7964 text with Locale.ROOT so the order does not depend on the default
     * locale.
     */
    private static String normalizedName(class_1799 stack) {
        return stack.method_7964().getString().toLowerCase(Locale.ROOT);
    }

    private static class_2960 itemId(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909());
    }

    /**
     * Picks the smallest of the stack's tag ids by string order, or null when the stack has no
     * tags.
     */
    private static String primaryTag(class_1799 stack) {
        return stack.method_40133()
                .map(tag -> tag.comp_327().toString())
                .sorted()
                .findFirst()
                .orElse(null);
    }

    /**
     * One group per distinct item and component set; its sort keys are computed once from a
     * single-item prototype, and only totalCount changes afterwards.
     */
    private static final class Group {
        private final class_1799 prototype;
        private final int originalIndex;
        private final String normalizedName;
        private final class_2960 itemId;
        private final String primaryTag;
        private int totalCount;

        private Group(class_1799 prototype, int totalCount, int originalIndex,
                String normalizedName, class_2960 itemId, String primaryTag) {
            this.prototype = prototype;
            this.totalCount = totalCount;
            this.originalIndex = originalIndex;
            this.normalizedName = normalizedName;
            this.itemId = itemId;
            this.primaryTag = primaryTag;
        }

        private static Group create(class_1799 stack, int originalIndex) {
            class_1799 prototype = stack.method_46651(1);
            return new Group(prototype, stack.method_7947(), originalIndex,
                    normalizedName(prototype), itemId(prototype), primaryTag(prototype));
        }
    }

    /**
     * Rejected results always carry zero counts; completed ones hold slot-level counts and a
     * reason such as "completed" or "already_sorted".
     */
    public record SortResult(boolean accepted, int changedSlots, int stacksBefore,
            int stacksAfter, String reason) {
        public static SortResult rejected(String reason) {
            return new SortResult(false, 0, 0, 0, reason);
        }

        public static SortResult completed(int changedSlots, int stacksBefore,
                int stacksAfter, String reason) {
            return new SortResult(true, changedSlots, stacksBefore, stacksAfter, reason);
        }
    }
}
