// Stand-in for Minecraft's PacketCodecs: VAR_INT (field_48550) and BOOL (field_48547).
package net.minecraft;

public final class class_9135 {
    public static final class_9139<class_9129, Integer> field_48550 = new class_9139<>() {
        @Override
        public Integer decode(class_9129 buf) {
            int value = 0;
            int shift = 0;
            int read;
            // No limit on length, unlike Minecraft, which throws once a VarInt runs past five
            // bytes.
            do {
                read = buf.readByte();
                value |= (read & 0x7F) << shift;
                shift += 7;
            } while ((read & 0x80) != 0);
            return value;
        }

        @Override
        public void encode(class_9129 buf, Integer value) {
            int rest = value;
            while ((rest & ~0x7F) != 0) {
                buf.writeByte(rest & 0x7F | 0x80);
                rest >>>= 7;
            }
            buf.writeByte(rest);
        }
    };

    public static final class_9139<class_9129, Boolean> field_48547 = new class_9139<>() {
        @Override
        public Boolean decode(class_9129 buf) {
            return buf.readByte() != 0;
        }

        @Override
        public void encode(class_9129 buf, Boolean value) {
            buf.writeByte(value ? 1 : 0);
        }
    };
}
