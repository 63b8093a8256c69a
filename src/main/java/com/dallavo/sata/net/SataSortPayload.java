/*
 * Requests a sort action for the handler identified by syncId, sending action, mode and syncId as
 * integers under sort_request. The factories fill in the action's wire ID, so setMode and sort
 * with the same mode differ only in action.
 */
package com.dallavo.sata.net;

import com.dallavo.sata.Sata;
import com.dallavo.sata.sort.SortAction;
import com.dallavo.sata.sort.SortMode;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SataSortPayload(int action, int mode, int syncId) implements class_8710 {
	public static final class_8710.class_9154<SataSortPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655(Sata.MOD_ID, "sort_request")
	);

	public static final class_9139<class_9129, SataSortPayload> CODEC =
			class_9139.method_56436(
					class_9135.field_48550, SataSortPayload::action,
					class_9135.field_48550, SataSortPayload::mode,
					class_9135.field_48550, SataSortPayload::syncId,
					SataSortPayload::new
			);

	public static SataSortPayload query(int syncId) {
		// QUERY still needs a mode value, and NAME's wire ID fills that slot.
		return new SataSortPayload(SortAction.QUERY.wireId(), SortMode.NAME.wireId(), syncId);
	}

	public static SataSortPayload setMode(SortMode mode, int syncId) {
		return new SataSortPayload(SortAction.SET_MODE.wireId(), mode.wireId(), syncId);
	}

	public static SataSortPayload sort(SortMode mode, int syncId) {
		return new SataSortPayload(SortAction.SORT.wireId(), mode.wireId(), syncId);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
