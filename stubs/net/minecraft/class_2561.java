// Stand-in for Minecraft's Text. TRANSLATIONS holds the language the game loaded.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public interface class_2561 extends class_5348 {
    Map<String, String> TRANSLATIONS = new HashMap<>();

    static class_5250 method_43470(String text) {
        return new class_5250(text, false);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(key, true);
    }
}
