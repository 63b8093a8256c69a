/*
 * Holds the mod's settings, loads them from a JSON file in the Fabric config directory, and
 * decides for each handler whether SATA may appear. load reads the file with Gson and repairs null
 * fields through sanitize. It rewrites the file when the file was missing, unreadable, repaired or
 * had an outdated guide. isBlacklisted is the shared check: isServerAllowed uses only its
 * handler-based parts, while shouldShowOnClient adds the screen class, then the whitelists and the
 * heuristic.
 */
package com.dallavo.sata.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dallavo.sata.Sata;
import com.dallavo.sata.util.SupportedStorageHandlers;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1703;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

public final class SataConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private static final String CONFIG_FILE = "sata.json";
	/**
	 * Compared with the _guideVersion stored in the file; raising it makes load rewrite each file
	 * it reads with the new guide while keeping that file's settings.
	 */
	private static final int GUIDE_VERSION = 1;
	/**
	 * Gson builds the object through the no-argument constructor, so any key absent from the file
	 * keeps these initializer values; buildGuide repeats them by hand, so change both together.
	 */
	public boolean enableHeuristicDetection = true;
	public boolean showTooltips = true;
	public boolean enableDebugScreenInfo = false;
	public boolean hotbarLocked = false;
	public boolean whitelistCanEnableUnsupportedScreens = true;
	public List<String> whitelistScreenHandlers = new ArrayList<>();
	public List<String> blacklistScreenHandlers = new ArrayList<>(List.of(
			"minecraft:anvil",
			"minecraft:enchanting_table",
			"minecraft:villager",
			"minecraft:beacon"
	));
	public List<String> blacklistHandlerNamespaces = new ArrayList<>(List.of(
			"sophisticatedstorage",
			"sophisticatedbackpacks"
	));
	public List<String> whitelistScreenClasses = new ArrayList<>();
	public List<String> blacklistScreenClasses = new ArrayList<>();
	public List<String> whitelistHandlerClasses = new ArrayList<>();
	public List<String> blacklistHandlerClasses = new ArrayList<>();
	public List<String> blacklistClassNameContains = new ArrayList<>(List.of(
			"sophisticatedstorage",
			"sophisticatedbackpacks"
	));
	/**
	 * The guide lists exact_components as the only option, and sanitize restores it when the value
	 * is blank or null.
	 */
	public String matchingMode = "exact_components";

	/**
	 * Each trigger only sets shouldSave, so a single save at the end writes either defaults or
	 * refreshed content, and settings read from the file survive that rewrite.
	 */
	public static SataConfig load() {
		Path path = configPath();
		SataConfig config = null;
		boolean shouldSave = !Files.exists(path);

		if (!shouldSave) {
			try (Reader reader = Files.newBufferedReader(path)) {
				// getAsJsonObject throws when the top level is not an object, including for an
				// empty file, and the catch below then falls back to defaults.
				JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
				// The _guideVersion and _guide keys have no matching fields, so Gson skips them.
				config = GSON.fromJson(root, SataConfig.class);
				if (!hasCurrentGuide(root)) {
					shouldSave = true;
				}
			} catch (Exception ex) {
				Sata.LOGGER.warn("Failed to read config {}; using defaults and writing a fresh file", path, ex);
				shouldSave = true;
			}
		}

		if (config == null) {
			config = new SataConfig();
			shouldSave = true;
		}

		// Runs on loaded and default objects alike, so the checks below can iterate every list
		// without null tests.
		if (config.sanitize()) {
			shouldSave = true;
		}

		if (shouldSave) {
			config.save(path);
		}

		return config;
	}

	/**
	 * Synchronized so concurrent toggles flip and save one at a time; the file is rewritten on
	 * every call.
	 */
	public synchronized boolean toggleHotbarLocked() {
		hotbarLocked = !hotbarLocked;
		save(configPath());
		return hotbarLocked;
	}

	private static Path configPath() {
		return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE);
	}

	/**
	 * Passing null for the screen class skips the screen-class list, so only handler ID,
	 * namespace, handler class and class-name tokens are judged; whitelists are never consulted
	 * here.
	 */
	public boolean isServerAllowed(class_1703 handler) {
		return !isBlacklisted(null, handler);
	}

	/**
	 * Blacklists are checked first, so they beat any whitelist. A whitelist hit bypasses
	 * enableHeuristicDetection; for example, a whitelisted handler ID shows even when unrecognized
	 * if whitelistCanEnableUnsupportedScreens is true.
	 */
	public boolean shouldShowOnClient(String screenClassName, class_1703 handler) {
		if (isBlacklisted(screenClassName, handler)) {
			return false;
		}

		String handlerId = handlerId(handler);
		String handlerClass = handler.getClass().getName();
		if (containsExact(whitelistScreenClasses, screenClassName)
				|| containsExact(whitelistHandlerClasses, handlerClass)
				|| containsExact(whitelistScreenHandlers, handlerId)) {
			// When this flag is false, a whitelist hit still shows recognized handlers.
			return whitelistCanEnableUnsupportedScreens || SupportedStorageHandlers.isSupported(handlerId);
		}

		return enableHeuristicDetection && SupportedStorageHandlers.isSupported(handlerId);
	}

	/**
	 * Exact lists compare case-sensitively, while blacklistClassNameContains tokens match
	 * case-insensitively anywhere in either class name.
	 */
	public boolean isBlacklisted(String screenClassName, class_1703 handler) {
		String handlerId = handlerId(handler);
		String handlerClass = handler.getClass().getName();
		String namespace = namespaceOf(handlerId);

		if (containsExact(blacklistScreenHandlers, handlerId)
				|| containsExact(blacklistHandlerNamespaces, namespace)
				|| screenClassName != null && containsExact(blacklistScreenClasses, screenClassName)
				|| containsExact(blacklistHandlerClasses, handlerClass)) {
			return true;
		}

		// The newline stops a token from matching text that straddles the screen name and handler
		// class; e.g. token Terminal matches com.example.TerminalScreen once both are lowercased.
		String combined = ((screenClassName == null ? "" : screenClassName) + "\n" + handlerClass)
				.toLowerCase(Locale.ROOT);
		for (String token : blacklistClassNameContains) {
			// An empty token would otherwise match every class, since any string contains the
			// empty string.
			if (token != null && !token.isBlank() && combined.contains(token.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A null handler, a null type, a missing ID or any thrown error each yield unknown, for
	 * example instead of minecraft:anvil.
	 */
	public static String handlerId(class_1703 handler) {
		if (handler == null) {
			return "unknown";
		}
		try {
			class_3917<?> type = handler.method_17358();
			if (type == null) {
				return "unknown";
			}
			class_2960 id = class_7923.field_41187.method_10221(type);
			return id == null ? "unknown" : id.toString();
		} catch (Throwable ignored) {
			return "unknown";
		}
	}

	/**
	 * Returns true when any field was replaced, which makes load rewrite the file. Null lists
	 * become empty lists, not the defaults; null entries inside a list stay and are skipped by the
	 * checks.
	 */
	private boolean sanitize() {
		boolean changed = false;
		if (whitelistScreenHandlers == null) {
			whitelistScreenHandlers = new ArrayList<>();
			changed = true;
		}
		if (blacklistScreenHandlers == null) {
			blacklistScreenHandlers = new ArrayList<>();
			changed = true;
		}
		if (blacklistHandlerNamespaces == null) {
			blacklistHandlerNamespaces = new ArrayList<>();
			changed = true;
		}
		if (whitelistScreenClasses == null) {
			whitelistScreenClasses = new ArrayList<>();
			changed = true;
		}
		if (blacklistScreenClasses == null) {
			blacklistScreenClasses = new ArrayList<>();
			changed = true;
		}
		if (whitelistHandlerClasses == null) {
			whitelistHandlerClasses = new ArrayList<>();
			changed = true;
		}
		if (blacklistHandlerClasses == null) {
			blacklistHandlerClasses = new ArrayList<>();
			changed = true;
		}
		if (blacklistClassNameContains == null) {
			blacklistClassNameContains = new ArrayList<>();
			changed = true;
		}
		if (matchingMode == null || matchingMode.isBlank()) {
			matchingMode = "exact_components";
			changed = true;
		}
		return changed;
	}

	/**
	 * The guide keys go first so they sit at the top of the file. Write failures are only logged,
	 * so load still returns the in-memory config.
	 */
	private void save(Path path) {
		try {
			Files.createDirectories(path.getParent());
			JsonObject settings = GSON.toJsonTree(this).getAsJsonObject();
			JsonObject root = new JsonObject();
			root.addProperty("_guideVersion", GUIDE_VERSION);
			root.add("_guide", buildGuide());
			for (Map.Entry<String, JsonElement> entry : settings.entrySet()) {
				root.add(entry.getKey(), entry.getValue());
			}
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(root, writer);
			}
		} catch (IOException ex) {
			Sata.LOGGER.warn("Failed to write config {}", path, ex);
		}
	}

	/**
	 * A missing key, wrong type or non-numeric version marks the guide stale; getAsInt on text
	 * such as abc throws, and the catch turns that into false.
	 */
	private static boolean hasCurrentGuide(JsonObject root) {
		try {
			return root.has("_guideVersion")
					&& root.get("_guideVersion").isJsonPrimitive()
					&& root.get("_guideVersion").getAsInt() == GUIDE_VERSION
					&& root.has("_guide")
					&& root.get("_guide").isJsonObject();
		} catch (RuntimeException ignored) {
			return false;
		}
	}

	/**
	 * Reference text only: load never reads it back beyond checking that _guide is an object.
	 */
	private static JsonObject buildGuide() {
		JsonObject guide = new JsonObject();
		guide.addProperty("_note", "Reference only. Edit the settings below.");
		guide.addProperty("_findIds", "Enable debug screen info, open the screen, then check latest.log.");
		guide.add("enableHeuristicDetection", booleanHelp("Show SATA on recognized storage screens.", true));
		guide.add("showTooltips", booleanHelp("Show short hover text for SATA controls.", true));
		guide.add("enableDebugScreenInfo", booleanHelp("Log screen, handler, transfer, and sort details.", false));
		guide.add("hotbarLocked", booleanHelp("Keep hotbar items during Deposit actions.", false));
		guide.add(
				"whitelistCanEnableUnsupportedScreens",
				booleanHelp("Let whitelists enable unrecognized screens. Blacklists still win.", true)
		);
		guide.add(
				"whitelistScreenHandlers",
				listHelp("Exact handler IDs to allow.", new String[0], "modid:storage_handler")
		);
		guide.add(
				"blacklistScreenHandlers",
				listHelp(
						"Exact handler IDs to hide SATA from.",
						new String[]{
								"minecraft:anvil",
								"minecraft:enchanting_table",
								"minecraft:villager",
								"minecraft:beacon"
						},
						"modid:unsafe_handler"
				)
		);
		guide.add(
				"blacklistHandlerNamespaces",
				listHelp(
						"Hide every handler from these mod IDs.",
						new String[]{"sophisticatedstorage", "sophisticatedbackpacks"},
						"examplemod"
				)
		);
		guide.add(
				"whitelistScreenClasses",
				listHelp("Exact screen class names to allow.", new String[0], "com.example.storage.client.StorageScreen")
		);
		guide.add(
				"blacklistScreenClasses",
				listHelp(
						"Exact screen class names to hide SATA from.",
						new String[0],
						"com.example.machine.client.MachineScreen"
				)
		);
		guide.add(
				"whitelistHandlerClasses",
				listHelp("Exact handler class names to allow.", new String[0], "com.example.storage.screen.StorageHandler")
		);
		guide.add(
				"blacklistHandlerClasses",
				listHelp(
						"Exact handler class names to hide SATA from.",
						new String[0],
						"com.example.machine.screen.MachineHandler"
				)
		);
		guide.add(
				"blacklistClassNameContains",
				listHelp(
						"Hide SATA when a screen or handler class contains this text.",
						new String[]{"sophisticatedstorage", "sophisticatedbackpacks"},
						"terminal"
				)
		);
		JsonObject matching = new JsonObject();
		matching.addProperty("description", "How Matching compares items.");
		matching.addProperty("default", "exact_components");
		matching.add("options", stringArray("exact_components"));
		guide.add("matchingMode", matching);
		return guide;
	}

	private static JsonObject booleanHelp(String description, boolean defaultValue) {
		JsonObject help = new JsonObject();
		help.addProperty("description", description);
		help.addProperty("default", defaultValue);
		return help;
	}

	/**
	 * Defaults and example each become a JSON array, so new String[0] is written as [].
	 */
	private static JsonObject listHelp(String description, String[] defaults, String... example) {
		JsonObject help = new JsonObject();
		help.addProperty("description", description);
		help.add("default", stringArray(defaults));
		help.add("example", stringArray(example));
		return help;
	}

	private static JsonElement stringArray(String... values) {
		return GSON.toJsonTree(values);
	}

	/**
	 * For minecraft:anvil this gives minecraft; no colon, or a leading colon as in :storage, gives
	 * unknown.
	 */
	private static String namespaceOf(String handlerId) {
		int idx = handlerId.indexOf(':');
		return idx <= 0 ? "unknown" : handlerId.substring(0, idx);
	}

	/**
	 * A null value never matches.
	 */
	private static boolean containsExact(List<String> list, String value) {
		if (value == null) {
			return false;
		}
		for (String entry : list) {
			if (entry != null && entry.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
