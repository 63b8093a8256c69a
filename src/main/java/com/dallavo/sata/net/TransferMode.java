/*
 * Same scheme for transfer modes: MATCHING is 0 and ALL is 1, and fromWire yields null for any
 * other ID.
 */
package com.dallavo.sata.net;

public enum TransferMode {
	MATCHING(0),
	ALL(1);

	private final int wireId;

	TransferMode(int wireId) {
		this.wireId = wireId;
	}

	public int wireId() {
		return wireId;
	}

	public static TransferMode fromWire(int wireId) {
		for (TransferMode value : values()) {
			if (value.wireId == wireId) {
				return value;
			}
		}
		return null;
	}
}
