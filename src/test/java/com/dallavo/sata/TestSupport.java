/*
 * Builds an example host for each test, with the mod's shared config put back to defaults, and
 * offers short ways to drive and read it. run passes text commands to the host and returns itself,
 * so setups can be chained inside field initializers. The readers look at the player's open
 * handler, the current screen's widgets, and the host's printed output, which is collected in
 * memory.
 */
package com.dallavo.sata;

import com.dallavo.sata.config.SataConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ExampleHost;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_339;
import net.minecraft.class_4264;
import net.minecraft.class_7923;

/** A fresh example host (world, player, client) with default settings, and short ways to read it. */
public final class TestSupport {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    public final ExampleHost host = new ExampleHost(new PrintStream(output, true));

    public TestSupport() {
        try {
            SataConfig defaults = new SataConfig();
            // Copies every public field of a fresh SataConfig into Sata.config(), so a setting
            // changed by one test does not reach the next.
            for (Field field : SataConfig.class.getFields()) {
                field.set(Sata.config(), field.get(defaults));
            }
        } catch (IllegalAccessException ex) {
            // The checked exception is rethrown unchecked, so callers and field initializers need
            // no throws clause.
            throw new IllegalStateException(ex);
        }
    }

    public TestSupport run(String... commands) {
        for (String command : commands) {
            host.run(command);
        }
        return this;
    }

    public class_1703 handler() {
        return host.player.field_7512;
    }

    public List<class_339> widgets() {
        return host.client.field_1755.widgets;
    }

    public void press(int widget) {
        ((class_4264) widgets().get(widget)).method_25306();
    }

    public String tooltip(int widget) {
        // Throws a NullPointerException for a widget without a tooltip, which is every widget once
        // showTooltips is off.
        return widgets().get(widget).getTooltip().text().getString();
    }

    public static class_1799 stack(String item, int count) {
        return new class_1799(ExampleHost.ITEMS.get(item), count);
    }

    /** "count path" for each filled handler slot from first to last, "name" added for a custom name. */
    public List<String> contents(int first, int last) {
        List<String> contents = new ArrayList<>();
        // Both bounds are inclusive: 0 to 26 covers the 27 chest slots and 27 to 62 the 36 player
        // slots.
        for (int i = first; i <= last; i++) {
            class_1799 stack = handler().field_7761.get(i).method_7677();
            if (!stack.method_7960()) {
                contents.add(stack.method_7947() + " " + class_7923.field_41178.method_10221(stack.method_7909()).method_12832()
                        + (stack.customName == null ? "" : " " + stack.customName));
            }
        }
        return contents;
    }

    /** The container slots the screen draws dimmed, as the host's show prints them. */
    public String dimmed() {
        // The buffer is cleared first so that only the output of this show is searched.
        // substring(9) drops the two spaces, the word dimmed and the following space, and
        // orElseThrow fails if no dimmed line was printed.
        output.reset();
        run("show");
        return output.toString().lines().filter(line -> line.startsWith("  dimmed")).findFirst().orElseThrow().substring(9);
    }

    public static String log(Runnable action) {
        // System.err is restored in finally, so an action that throws still leaves the real stream
        // in place.
        PrintStream original = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setErr(original);
        }
        return captured.toString();
    }
}
