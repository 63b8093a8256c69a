/*
 * Maps handler ids to the number of container slots the transfer code expects, returning -1 for
 * any id not listed.
 */
package com.dallavo.sata.util;

public final class SupportedStorageHandlers {
	private SupportedStorageHandlers() {
	}

	/**
	 * True only for listed ids, since every listed count is positive.
	 */
	public static boolean isSupported(String handlerId) {
		return expectedContainerSlots(handlerId) > 0;
	}

	public static int expectedContainerSlots(String handlerId) {
		return switch (handlerId) {
			case "minecraft:generic_9x1" -> 9;
			case "minecraft:generic_9x2" -> 18;
			case "minecraft:generic_9x3", "minecraft:shulker_box" -> 27;
			case "minecraft:generic_9x4" -> 36;
			case "minecraft:generic_9x5" -> 45;
			case "minecraft:generic_9x6" -> 54;
			default -> -1;
		};
	}
}
