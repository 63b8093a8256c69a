/*
 * Maps the two transfer directions to fixed integer wire IDs and back; fromWire returns null for
 * any other value, such as 2.
 */
package com.dallavo.sata.net;

public enum TransferDirection {
	DEPOSIT(0),
	TAKE(1);

	private final int wireId;

	TransferDirection(int wireId) {
		this.wireId = wireId;
	}

	public int wireId() {
		return wireId;
	}

	public static TransferDirection fromWire(int wireId) {
		for (TransferDirection value : values()) {
			if (value.wireId == wireId) {
				return value;
			}
		}
		return null;
	}
}
