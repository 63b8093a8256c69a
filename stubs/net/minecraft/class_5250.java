// Stand-in for Minecraft's MutableText: literal or translated text with a style.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    public final List<class_124> formattings = new ArrayList<>();
    public class_2583 style = class_2583.EMPTY;
    private final String content;
    private final boolean translatable;

    class_5250(String content, boolean translatable) {
        this.content = content;
        this.translatable = translatable;
    }

    /**
     * Keeps formattings in a list apart from the style; Minecraft folds them into the style.
     */
    public class_5250 method_27695(class_124... formattings) {
        this.formattings.addAll(List.of(formattings));
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    @Override
    public String getString() {
        return translatable ? TRANSLATIONS.getOrDefault(content, content) : content;
    }

    @Override
    public String toString() {
        return getString();
    }
}
