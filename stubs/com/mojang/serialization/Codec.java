// Stand-in for DataFixerUpper's Codec: only the INT constant an attachment is declared with.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
    };
}
