/*
 * Requests a deposit or take under transfer_request, carrying direction and mode wire IDs, a sync
 * ID and a hotbarLocked flag; of converts the enums before building the record.
 */
package com.dallavo.sata.net;

import com.dallavo.sata.Sata;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SataTransferPayload(
		int direction,
		int mode,
		int syncId,
		boolean hotbarLocked
) implements class_8710 {
	public static final class_8710.class_9154<SataTransferPayload> ID = new class_8710.class_9154<>(
			class_2960.method_60655(Sata.MOD_ID, "transfer_request")
	);
	/**
	 * The four pairs are encoded in this order, the last as a boolean, so this list and the record
	 * components must stay aligned.
	 */
	public static final class_9139<class_9129, SataTransferPayload> CODEC =
			class_9139.method_56905(
					class_9135.field_48550, SataTransferPayload::direction,
					class_9135.field_48550, SataTransferPayload::mode,
					class_9135.field_48550, SataTransferPayload::syncId,
					class_9135.field_48547, SataTransferPayload::hotbarLocked,
					SataTransferPayload::new
			);

	public static SataTransferPayload of(TransferDirection direction, TransferMode mode, int syncId, boolean hotbarLocked) {
		return new SataTransferPayload(direction.wireId(), mode.wireId(), syncId, hotbarLocked);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
