/*
 * Summarises a screen handler for logging: its id, its class name, and how many of its slots
 * belong to the given inventory versus any other.
 */
package com.dallavo.sata.util;

import com.dallavo.sata.config.SataConfig;

import net.minecraft.class_1263;
import net.minecraft.class_1703;
import net.minecraft.class_1735;

public record ScreenHandlerDebugInfo(
	String handlerId,
	String handlerClassName,
	int totalSlots,
	int containerSlots,
	int playerSlots
) {
	public static ScreenHandlerDebugInfo from(class_1703 handler, class_1263 playerInventory) {
		int total = handler.field_7761.size();
		int player = 0;
		int container = 0;
		for (class_1735 slot : handler.field_7761) {
			if (slot.field_7871 == playerInventory) {
				player++;
			} else {
				container++;
			}
		}
		return new ScreenHandlerDebugInfo(SataConfig.handlerId(handler), handler.getClass().getName(), total, container, player);
	}

	/**
	 * Substitutes unknown when no id was resolved, so log lines never show null.
	 */
	public String handlerIdForLog() {
		return handlerId == null ? "unknown" : handlerId;
	}
}
