// Stand-in for Minecraft's PacketCodec: encodes a value into a buffer and decodes it back, field by
// field for the tuple codecs.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, C, T1, T2> class_9139<B, C> method_56435(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2,
            BiFunction<T1, T2, C> to) {
        return tuple(values -> to.apply(cast(values[0]), cast(values[1])), codec1, from1, codec2, from2);
    }

    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2,
            class_9139<? super B, T3> codec3, Function<C, T3> from3,
            Function3<T1, T2, T3, C> to) {
        return tuple(values -> to.apply(cast(values[0]), cast(values[1]), cast(values[2])),
                codec1, from1, codec2, from2, codec3, from3);
    }

    static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(
            class_9139<? super B, T1> codec1, Function<C, T1> from1,
            class_9139<? super B, T2> codec2, Function<C, T2> from2,
            class_9139<? super B, T3> codec3, Function<C, T3> from3,
            class_9139<? super B, T4> codec4, Function<C, T4> from4,
            Function4<T1, T2, T3, T4, C> to) {
        return tuple(values -> to.apply(cast(values[0]), cast(values[1]), cast(values[2]), cast(values[3])),
                codec1, from1, codec2, from2, codec3, from3, codec4, from4);
    }

    /** codecsAndGetters alternates each field's codec and the function that reads it from the value. */
    private static <B, C> class_9139<B, C> tuple(Function<Object[], C> to, Object... codecsAndGetters) {
        return new class_9139<>() {
            @Override
            public C decode(B buf) {
                Object[] values = new Object[codecsAndGetters.length / 2];
                for (int i = 0; i < values.length; i++) {
                    values[i] = class_9139.<class_9139<B, Object>>cast(codecsAndGetters[2 * i]).decode(buf);
                }
                return to.apply(values);
            }

            @Override
            public void encode(B buf, C value) {
                for (int i = 0; i < codecsAndGetters.length; i += 2) {
                    Function<C, Object> getter = cast(codecsAndGetters[i + 1]);
                    class_9139.<class_9139<B, Object>>cast(codecsAndGetters[i]).encode(buf, getter.apply(value));
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }

    /**
     * Declared here, whereas Minecraft's tuple codecs take DataFixerUpper's Function3 and
     * Function4.
     */
    interface Function3<T1, T2, T3, R> {
        R apply(T1 first, T2 second, T3 third);
    }

    interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 first, T2 second, T3 third, T4 fourth);
    }
}
