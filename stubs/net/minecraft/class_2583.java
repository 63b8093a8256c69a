// Stand-in for Minecraft's Style: font, bold and the formattings applied.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

public record class_2583(class_2960 font, Boolean bold, List<class_124> formattings) {
    public static final class_2583 EMPTY = new class_2583(null, null, List.of());

    public class_2583 method_27704(class_2960 font) {
        return new class_2583(font, bold, formattings);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(font, bold, formattings);
    }

    public class_2583 with(class_124 formatting) {
        return new class_2583(font, bold, Stream.concat(formattings.stream(), Stream.of(formatting)).toList());
    }
}
