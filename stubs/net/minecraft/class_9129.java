// Stand-in for Minecraft's RegistryByteBuf: bytes written at one end and read from the other.
package net.minecraft;

import java.util.ArrayDeque;

public final class class_9129 {
    private final ArrayDeque<Byte> bytes = new ArrayDeque<>();

    public void writeByte(int value) {
        bytes.add((byte) value);
    }

    public int readByte() {
        return bytes.remove() & 0xFF;
    }
}
