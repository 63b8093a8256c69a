/*
 * Checks how SataConfig reads, repairs and rewrites config/sata.json, and how its lists decide
 * where controls may appear. The file tests write JSON to that path, call SataConfig.load, and
 * then read both the returned object and the file on disk. The rule tests use a fresh SataConfig
 * with two handlers: one of a registered type and one whose type is in no registry.
 */
package com.dallavo.sata.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ExampleHost;
import net.minecraft.SimpleInventory;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_3917;
import org.junit.jupiter.api.Test;

class SataConfigTest {
    private static final Path FILE = Path.of("config/sata.json");
    /**
     * A guide at version 1 marks the file as current, so a load that needs no repair leaves it
     * exactly as written.
     */
    private static final String GUIDE = "\"_guideVersion\": 1, \"_guide\": {}, ";
    private static final class_1703 CHEST = new class_1707(ExampleHost.GENERIC_9X3, 1, new class_1661(), new SimpleInventory(27), 3);
    /**
     * A new class_3917 is in no registry, so this handler's id resolves to unknown.
     */
    private static final class_1703 UNREGISTERED = new class_1707(new class_3917<>(), 1, new class_1661(), new SimpleInventory(27), 3);
    private static final String SCREEN = "net.minecraft.class_476";

    private static SataConfig load(String json) throws Exception {
        // Creates the config folder first, so the write also works when it does not exist yet.
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
        return SataConfig.load();
    }

    private static JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @Test
    void missingFileIsWrittenWithTheGuideAndDefaults() throws Exception {
        Files.deleteIfExists(FILE);
        SataConfig config = SataConfig.load();
        assertTrue(config.showTooltips);
        JsonObject saved = saved();
        assertEquals(1, saved.get("_guideVersion").getAsInt());
        assertEquals("exact_components", saved.getAsJsonObject("_guide").getAsJsonObject("matchingMode").get("default").getAsString());
        // The guide keys must come first in the written object, ahead of every setting.
        assertEquals(List.of("_guideVersion", "_guide"), saved.keySet().stream().limit(2).toList());
        assertEquals("minecraft:anvil", saved.getAsJsonArray("blacklistScreenHandlers").get(0).getAsString());
        assertFalse(saved.get("hotbarLocked").getAsBoolean());
    }

    @Test
    void userValuesAreUsedAndACurrentFileIsLeftAlone() throws Exception {
        String json = "{" + GUIDE + "\"showTooltips\": false, \"hotbarLocked\": true, \"blacklistScreenHandlers\": [\"a:b\"]}";
        SataConfig config = load(json);
        assertFalse(config.showTooltips);
        assertTrue(config.hotbarLocked);
        assertEquals(List.of("a:b"), config.blacklistScreenHandlers);
        // The file on disk is unchanged, character for character: a current, valid file is not
        // rewritten.
        assertEquals(json, Files.readString(FILE));
    }

    @Test
    void nullListsAndABlankMatchingModeAreRepairedAndRewritten() throws Exception {
        // Null lists become empty and a blank matchingMode falls back to exact_components, both in
        // memory and in the rewritten file.
        SataConfig config = load("{" + GUIDE + "\"whitelistScreenHandlers\": null, \"blacklistClassNameContains\": null, \"matchingMode\": \" \"}");
        assertEquals(List.of(), config.whitelistScreenHandlers);
        assertEquals(List.of(), config.blacklistClassNameContains);
        assertEquals("exact_components", config.matchingMode);
        assertEquals("exact_components", saved().get("matchingMode").getAsString());
        assertTrue(saved().getAsJsonArray("whitelistScreenHandlers").isEmpty());
    }

    @Test
    void aMissingOrOldGuideIsRewrittenKeepingTheValues() throws Exception {
        // A file with no guide and one whose guide version is not a number are both rewritten at
        // version 1, and showTooltips stays false.
        for (String json : List.of("{\"showTooltips\": false}", "{\"_guideVersion\": \"x\", \"_guide\": {}, \"showTooltips\": false}")) {
            assertFalse(load(json).showTooltips);
            assertEquals(1, saved().get("_guideVersion").getAsInt());
            assertTrue(saved().getAsJsonObject("_guide").has("blacklistClassNameContains"));
            assertFalse(saved().get("showTooltips").getAsBoolean());
        }
    }

    @Test
    void unreadableJsonGivesDefaultsWrittenOverIt() throws Exception {
        // Truncated JSON cannot be parsed, so every value falls back to its default and the
        // default file replaces the broken one.
        SataConfig config = load("{\"showTooltips\": false,");
        assertTrue(config.showTooltips);
        assertTrue(saved().get("showTooltips").getAsBoolean());
    }

    @Test
    void blacklistsWinOverWhitelists() {
        SataConfig config = new SataConfig();
        // With the default lists the chest screen is shown. Listing its handler id in both lists
        // hides it on the client and refuses it on the server.
        assertTrue(config.shouldShowOnClient(SCREEN, CHEST));
        config.whitelistScreenHandlers.add("minecraft:generic_9x3");
        config.blacklistScreenHandlers.add("minecraft:generic_9x3");
        assertFalse(config.shouldShowOnClient(SCREEN, CHEST));
        assertFalse(config.isServerAllowed(CHEST));
    }

    @Test
    void namespaceAndClassNameTokensHide() {
        SataConfig config = new SataConfig();
        config.blacklistHandlerNamespaces.add("minecraft");
        assertFalse(config.isServerAllowed(CHEST));

        config = new SataConfig();
        // Class-name tokens ignore case. CLASS_476 matches the screen class, which only the client
        // check sees, so the server still allows the handler until 1707 matches the handler's
        // class, class_1707.
        config.blacklistClassNameContains.add("CLASS_476");
        assertFalse(config.shouldShowOnClient(SCREEN, CHEST));
        assertTrue(config.isServerAllowed(CHEST));
        config.blacklistClassNameContains.add("1707");
        assertFalse(config.isServerAllowed(CHEST));

        config = new SataConfig();
        // A screen-class blacklist likewise acts on the client only.
        config.blacklistScreenClasses.add(SCREEN);
        assertFalse(config.shouldShowOnClient(SCREEN, CHEST));
        assertTrue(config.isServerAllowed(CHEST));
    }

    @Test
    void whitelistShowsUnrecognisedScreensOnlyWhenItsFlagAllows() {
        SataConfig config = new SataConfig();
        // The unregistered handler is hidden by default. Whitelisting its screen class shows it
        // only while whitelistCanEnableUnsupportedScreens is true, and that flag does not affect
        // the recognised chest.
        assertFalse(config.shouldShowOnClient(SCREEN, UNREGISTERED));
        config.whitelistScreenClasses.add(SCREEN);
        assertTrue(config.shouldShowOnClient(SCREEN, UNREGISTERED));
        config.whitelistCanEnableUnsupportedScreens = false;
        assertFalse(config.shouldShowOnClient(SCREEN, UNREGISTERED));
        assertTrue(config.shouldShowOnClient(SCREEN, CHEST));
    }

    @Test
    void heuristicOffHidesRecognisedScreens() {
        SataConfig config = new SataConfig();
        // With heuristic detection off, even the recognised chest is hidden when nothing
        // whitelists it.
        config.enableHeuristicDetection = false;
        assertFalse(config.shouldShowOnClient(SCREEN, CHEST));
    }

    @Test
    void anUnresolvableHandlerIdIsUnknown() {
        assertEquals("minecraft:generic_9x3", SataConfig.handlerId(CHEST));
        assertEquals("unknown", SataConfig.handlerId(UNREGISTERED));
        // Null and unregistered handlers both give unknown, and a namespace blacklist can name it
        // like any other namespace.
        assertEquals("unknown", SataConfig.handlerId(null));
        SataConfig config = new SataConfig();
        config.blacklistHandlerNamespaces.add("unknown");
        assertFalse(config.isServerAllowed(UNREGISTERED));
    }
}
