/*
 * Carries a sort mode, as its wire ID, and a sync ID in one message registered under
 * sort_mode_sync; of converts a SortMode before sending.
 */
package com.dallavo.sata.net;

import com.dallavo.sata.Sata;
import com.dallavo.sata.sort.SortMode;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SataSortModeSyncPayload(int mode, int syncId) implements class_8710 {
	public static final class_8710.class_9154<SataSortModeSyncPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655(Sata.MOD_ID, "sort_mode_sync")
	);

	/**
	 * Fields are encoded in this listed order, so mode must stay before syncId to match the
	 * constructor.
	 */
	public static final class_9139<class_9129, SataSortModeSyncPayload> CODEC =
			class_9139.method_56435(
					class_9135.field_48550, SataSortModeSyncPayload::mode,
					class_9135.field_48550, SataSortModeSyncPayload::syncId,
					SataSortModeSyncPayload::new
			);

	public static SataSortModeSyncPayload of(SortMode mode, int syncId) {
		return new SataSortModeSyncPayload(mode.wireId(), syncId);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
