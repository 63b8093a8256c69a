/*
 * Adds deposit, take, hotbar-lock, search, sort-mode and sort buttons to container screens, but
 * only when the config allows the screen and its handler has both container and player slots.
 * addButtons estimates the background position from the container slot count and places the bottom
 * row, then addUtilityButtons lays out the top row. Transfer and sort requests are sent only when
 * the server advertises the matching payload. The sort-mode query sent during setup is answered
 * through applySortModeSync, which updates only the static activeSortModeController and only for a
 * matching syncId.
 */
package com.dallavo.sata.client;

import com.dallavo.sata.Sata;
import com.dallavo.sata.config.SataConfig;
import com.dallavo.sata.net.SataSortModeSyncPayload;
import com.dallavo.sata.net.SataSortPayload;
import com.dallavo.sata.net.SataTransferPayload;
import com.dallavo.sata.net.TransferDirection;
import com.dallavo.sata.net.TransferMode;
import com.dallavo.sata.sort.SortMode;
import com.dallavo.sata.util.ScreenHandlerDebugInfo;

import java.util.BitSet;
import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.minecraft.class_124;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

/** Adds client-side container actions to compatible container screens. */
@Environment(EnvType.CLIENT)
public final class SataButtonOverlay {
    /**
     * Sizes and spacing of the deposit, take and hotbar-lock row; BUTTON_Y_OFFSET is added to
     * screenY together with rows*18 to give that row's y.
     */
    private static final int BUTTON_SIZE = 11;
    private static final int BUTTON_GAP = 2;
    private static final int BUTTON_Y_OFFSET = 18;
    /**
     * Layout of the top utility row: the sort button sits UTILITY_RIGHT_MARGIN in from the
     * estimated right edge, and each other button is placed further left, one button width plus
     * UTILITY_BUTTON_GAP apart.
     */
    private static final int UTILITY_BUTTON_SIZE = 11;
    private static final int UTILITY_BUTTON_GAP = 2;
    private static final int UTILITY_RIGHT_MARGIN = 7;
    private static final int UTILITY_TOP_MARGIN = 4;
    /**
     * Font applied by utilityIcon, so the glyph strings below are drawn from the mod's icon font
     * rather than the default font.
     */
    private static final class_2960 UTILITY_ICON_FONT = class_2960.method_60655(Sata.MOD_ID, "icons");
    /**
     * Single characters that utilityIcon turns into button icons; sortModeGlyph picks one of the
     * four sort-mode characters.
     */
    private static final String SEARCH_GLYPH = "\uE000";
    private static final String SORT_MODE_NAME_GLYPH = "\uE001";
    private static final String SORT_MODE_MOD_GLYPH = "\uE002";
    private static final String SORT_MODE_QUANTITY_GLYPH = "\uE003";
    private static final String SORT_MODE_TAG_GLYPH = "\uE004";
    private static final String SORT_GLYPH = "\uE005";
    private static final String HOTBAR_UNLOCKED_GLYPH = "\uE006";
    private static final String HOTBAR_LOCKED_GLYPH = "\uE007";
    /**
     * Sort-mode controller of the most recently set up screen. SataClient clears it before every
     * screen init, so at most one controller can receive a sync, and a reply meant for an older
     * handler fails the syncId check.
     */
    private static SortModeController activeSortModeController;
    private SataButtonOverlay() {
    }

    /**
     * Runs before any buttons are added to a newly initialised screen, so a late sync reply cannot
     * reach a controller left over from the previous screen.
     */
    public static void clearActiveSortModeController() {
        activeSortModeController = null;
    }

    /**
     * Applies the server's reply to the query sent by addUtilityButtons. The reply is ignored when
     * SortMode.fromWire yields null, when no controller is active, or when the syncId differs; the
     * controller then ignores it too if the user has already cycled the mode.
     */
    public static void applySortModeSync(SataSortModeSyncPayload payload) {
        SortMode mode = SortMode.fromWire(payload.mode());
        SortModeController controller = activeSortModeController;
        if (mode == null || controller == null || controller.syncId != payload.syncId()) {
            return;
        }
        controller.applyInitialServerMode(mode);
    }

    public static void addButtons(
            class_437 screen,
            class_1703 handler,
            int scaledWidth,
            int scaledHeight,
            Consumer<class_339> addButton
    ) {
        class_310 client = class_310.method_1551();
        // Without the client's player there is no inventory to split slots against, so nothing is
        // added.
        if (client.field_1724 == null || handler == null) {
            return;
        }

        // The screen's runtime class name and the handler are what the config checks; excluded
        // screens get nothing, and with debug info on the skip is logged.
        String screenClassName = screen.getClass().getName();
        SataConfig config = Sata.config();
        if (!config.shouldShowOnClient(screenClassName, handler)) {
            if (config.enableDebugScreenInfo) {
                Sata.LOGGER.info(
                        "Screen skipped: screenClass={} handlerId={} handlerClass={}",
                        screenClassName,
                        SataConfig.handlerId(handler),
                        handler.getClass().getName()
                );
            }
            return;
        }

        // Built from the handler and the player's inventory; the screen is rejected unless both
        // playerSlots and containerSlots are positive.
        ScreenHandlerDebugInfo info = ScreenHandlerDebugInfo.from(handler, client.field_1724.method_31548());
        if (info.playerSlots() <= 0 || info.containerSlots() <= 0) {
            if (config.enableDebugScreenInfo) {
                Sata.LOGGER.info(
                        "Screen rejected by slot split: screenClass={} handlerId={} slots total={} container={} player={}",
                        screenClassName,
                        info.handlerIdForLog(),
                        info.totalSlots(),
                        info.containerSlots(),
                        info.playerSlots()
                );
            }
            return;
        }

        if (config.enableDebugScreenInfo) {
            Sata.LOGGER.info(
                    "Screen supported: screenClass={} handlerId={} handlerClass={} slots total={} container={} player={}",
                    screenClassName,
                    info.handlerIdForLog(),
                    info.handlerClassName(),
                    info.totalSlots(),
                    info.containerSlots(),
                    info.playerSlots()
            );
        }

        // Approximates the vanilla container background from the number of container slots.
        int estimatedRows = Math.max(1, Math.min(6, (int) Math.ceil(info.containerSlots() / 9.0D)));
        // Example: 27 container slots give ceil(27/9)=3 rows and a height of 114+3*18=168. On a
        // 480x270 scaled window, screenX=(480-176)/2=152 and screenY=(270-168)/2=51. More than 54
        // slots are still clamped to 6 rows.
        int estimatedBackgroundWidth = 176;
        int estimatedBackgroundHeight = 114 + estimatedRows * 18;
        int screenX = (scaledWidth - estimatedBackgroundWidth) / 2;
        int screenY = (scaledHeight - estimatedBackgroundHeight) / 2;
        // Continuing the example, deposit sits at x=152+176-34=294 and y=51+18+54=123. Take goes
        // BUTTON_SIZE+BUTTON_GAP to its right at 307, and the hotbar lock one button plus gap to
        // its left at 294-2-11=281.
        int x = screenX + estimatedBackgroundWidth - 34;
        int y = screenY + BUTTON_Y_OFFSET + estimatedRows * 18;
        int hotbarLockX = x - BUTTON_GAP - BUTTON_SIZE;
        // Icon and tooltip start from config.hotbarLocked; 0 and 2 are the icon's x and y offsets
        // inside the button, used by StaticIconButtonWidget when drawing.
        StaticIconButtonWidget hotbarLockButton = new StaticIconButtonWidget(
                hotbarLockX,
                y,
                BUTTON_SIZE,
                BUTTON_SIZE,
                hotbarLockTooltip(config.hotbarLocked),
                hotbarLockIcon(config.hotbarLocked),
                0,
                2,
                button -> {
                    // The widget keeps no lock state, so icon, message and tooltip are rebuilt
                    // from the value toggleHotbarLocked returns. sendTransfer reads the same
                    // config field, so the next transfer request carries the new value.
                    boolean locked = config.toggleHotbarLocked();
                    StaticIconButtonWidget iconButton = (StaticIconButtonWidget) button;
                    iconButton.setIcon(hotbarLockIcon(locked));
                    iconButton.method_25355(hotbarLockTooltip(locked));
                    // With tooltips off, only the icon and message change, and no tooltip is set.
                    if (config.showTooltips) {
                        iconButton.method_47400(class_7919.method_47407(hotbarLockTooltip(locked)));
                    }
                    if (config.enableDebugScreenInfo) {
                        Sata.LOGGER.info("Hotbar lock toggled: locked={}", locked);
                    }
                }
        );
        if (config.showTooltips) {
            hotbarLockButton.method_47400(class_7919.method_47407(hotbarLockTooltip(config.hotbarLocked)));
        }
        addButton.accept(hotbarLockButton);

        // Deposit and take are plain buttons with styled translated labels; both call sendTransfer
        // with this handler, and their tooltip is null when tooltips are off.
        addButton.accept(class_4185.method_46430(
                        class_2561.method_43471("sata.button.deposit").method_27695(class_124.field_1061, class_124.field_1067),
                        button -> sendTransfer(handler, TransferDirection.DEPOSIT)
                )
                .method_46434(x, y, BUTTON_SIZE, BUTTON_SIZE)
                .method_46436(config.showTooltips
                        ? class_7919.method_47407(class_2561.method_43471("sata.tooltip.deposit"))
                        : null)
                .method_46431());

        addButton.accept(class_4185.method_46430(
                        class_2561.method_43471("sata.button.take").method_27695(class_124.field_1060, class_124.field_1067),
                        button -> sendTransfer(handler, TransferDirection.TAKE)
                )
                .method_46434(x + BUTTON_SIZE + BUTTON_GAP, y, BUTTON_SIZE, BUTTON_SIZE)
                .method_46436(config.showTooltips
                        ? class_7919.method_47407(class_2561.method_43471("sata.tooltip.take"))
                        : null)
                .method_46431());

        // The utility row is placed from the same estimated origin, so both rows shift together if
        // the estimate changes.
        addUtilityButtons(
                screen,
                screenX,
                screenY,
                estimatedBackgroundWidth,
                handler,
                config,
                addButton
        );
    }

    private static void addUtilityButtons(
            class_437 screen,
            int screenX,
            int screenY,
            int estimatedBackgroundWidth,
            class_1703 handler,
            SataConfig config,
            Consumer<class_339> addButton
    ) {
        // Example with screenX=152 and screenY=51: utilityY=55, sortX=152+176-7-11=310,
        // sortModeX=310-2-11=297, searchX=297-13=284.
        int utilityY = screenY + UTILITY_TOP_MARGIN;
        int sortX = screenX + estimatedBackgroundWidth - UTILITY_RIGHT_MARGIN - UTILITY_BUTTON_SIZE;
        int sortModeX = sortX - UTILITY_BUTTON_GAP - UTILITY_BUTTON_SIZE;
        int searchX = sortModeX - UTILITY_BUTTON_GAP - UTILITY_BUTTON_SIZE;

        // The controller places its text field to the left of searchX, so it is built before the
        // field is added. registerScreenEvents then hooks rendering, ticking and key handling onto
        // this screen instance.
        SearchController searchController = new SearchController(screen, handler, screenX, screenY, searchX, utilityY);

        StaticIconButtonWidget searchButton = new StaticIconButtonWidget(
                searchX,
                utilityY,
                UTILITY_BUTTON_SIZE,
                UTILITY_BUTTON_SIZE,
                class_2561.method_43471("sata.tooltip.search"),
                utilityIcon(SEARCH_GLYPH),
                0,
                2,
                button -> searchController.toggle()
        );
        if (config.showTooltips) {
            searchButton.method_47400(class_7919.method_47407(class_2561.method_43471("sata.tooltip.search")));
        }
        addButton.accept(searchButton);
        // The field is added to the screen's button list while still hidden (method_1862(false)
        // and field_22763 false); toggle sets both to true.
        addButton.accept(searchController.field);
        searchController.registerScreenEvents();

        // The controller starts at NAME, waiting for the server's mode. The button is created with
        // that mode and then attached, so refreshButton can also apply the tooltip when tooltips
        // are enabled.
        SortModeController controller = new SortModeController(handler.field_7763, config);
        StaticIconButtonWidget sortModeButton = new StaticIconButtonWidget(
                sortModeX,
                utilityY,
                UTILITY_BUTTON_SIZE,
                UTILITY_BUTTON_SIZE,
                class_2561.method_43471(sortModeTooltipKey(controller.mode)),
                utilityIcon(sortModeGlyph(controller.mode)),
                0,
                2,
                button -> controller.cycle((StaticIconButtonWidget) button)
        );
        controller.button = sortModeButton;
        controller.refreshButton();
        addButton.accept(sortModeButton);

        // The mode is read from the controller at press time, so a cycled mode is used without
        // rebuilding the button.
        StaticIconButtonWidget sortButton = new StaticIconButtonWidget(
                sortX,
                utilityY,
                UTILITY_BUTTON_SIZE,
                UTILITY_BUTTON_SIZE,
                class_2561.method_43471("sata.tooltip.sort"),
                utilityIcon(SORT_GLYPH),
                0,
                2,
                button -> sendSort(SataSortPayload.sort(controller.mode, handler.field_7763))
        );
        if (config.showTooltips) {
            sortButton.method_47400(class_7919.method_47407(class_2561.method_43471("sata.tooltip.sort")));
        }
        addButton.accept(sortButton);
        // The controller becomes the active one before the query goes out; applySortModeSync
        // matches the reply to it by handler.field_7763. If the server lacks the sort payload, the
        // query is only logged, and the mode stays NAME with awaitingInitialServerMode still true.
        activeSortModeController = controller;
        sendSort(SataSortPayload.query(handler.field_7763));
    }

    private static class_2561 hotbarLockIcon(boolean locked) {
        return utilityIcon(locked ? HOTBAR_LOCKED_GLYPH : HOTBAR_UNLOCKED_GLYPH);
    }

    private static class_2561 hotbarLockTooltip(boolean locked) {
        return class_2561.method_43471(locked ? "sata.tooltip.hotbar_locked" : "sata.tooltip.hotbar_unlocked");
    }

    /**
     * Both switches are exhaustive switch expressions over SortMode, so a new constant must be
     * added here and in sortModeTooltipKey, or the code will not compile.
     */
    private static String sortModeGlyph(SortMode mode) {
        return switch (mode) {
            case NAME -> SORT_MODE_NAME_GLYPH;
            case MOD -> SORT_MODE_MOD_GLYPH;
            case QUANTITY -> SORT_MODE_QUANTITY_GLYPH;
            case TAG -> SORT_MODE_TAG_GLYPH;
        };
    }

    private static String sortModeTooltipKey(SortMode mode) {
        return switch (mode) {
            case NAME -> "sata.tooltip.sort_mode_name";
            case MOD -> "sata.tooltip.sort_mode_mod";
            case QUANTITY -> "sata.tooltip.sort_mode_quantity";
            case TAG -> "sata.tooltip.sort_mode_tag";
        };
    }

    /**
     * Wraps a glyph in literal text styled with UTILITY_ICON_FONT; every icon in this class goes
     * through here.
     */
    private static class_2561 utilityIcon(String glyph) {
        return class_2561.method_43470(glyph)
                .method_27694(style -> style
                        .method_27704(UTILITY_ICON_FONT)
                        .method_10982(false));
    }

    private static void sendTransfer(class_1703 handler, TransferDirection direction) {
        // With Shift held, the whole inventory is moved (ALL). Otherwise only
        // MATCHING items are moved.
        TransferMode mode = class_437.method_25442() ? TransferMode.ALL : TransferMode.MATCHING;
        // The hotbar-lock flag is read from the config at press time and travels with each
        // request.
        SataTransferPayload payload = SataTransferPayload.of(direction, mode, handler.field_7763, Sata.config().hotbarLocked);
        // If the server does not advertise the transfer channel, the request is dropped with a
        // warning and nothing else happens.
        if (!ClientPlayNetworking.canSend(SataTransferPayload.ID)) {
            Sata.LOGGER.warn("Server does not advertise SATA transfer payload support; not sending {} {}", direction, mode);
            return;
        }
        ClientPlayNetworking.send(payload);
        if (Sata.config().enableDebugScreenInfo) {
            Sata.LOGGER.info(
                    "Sent transfer request: action={} mode={} hotbarLocked={} syncId={}",
                    direction,
                    mode,
                    Sata.config().hotbarLocked,
                    handler.field_7763
            );
        }
    }

    /**
     * Shared by sort presses, mode cycling and the initial query; without server support, all
     * three are dropped after a warning.
     */
    private static void sendSort(SataSortPayload payload) {
        if (!ClientPlayNetworking.canSend(SataSortPayload.ID)) {
            Sata.LOGGER.warn("Server does not advertise SATA sort payload support");
            return;
        }
        ClientPlayNetworking.send(payload);
    }

    /**
     * Holds the sort mode for one handler's syncId. The first server reply is applied only until
     * the user cycles the mode; after that, the local choice is kept and sent with setMode.
     */
    @Environment(EnvType.CLIENT)
    private static final class SortModeController {
        private final int syncId;
        private final SataConfig config;
        private SortMode mode = SortMode.NAME;
        private boolean awaitingInitialServerMode = true;
        private StaticIconButtonWidget button;

        private SortModeController(int syncId, SataConfig config) {
            this.syncId = syncId;
            this.config = config;
        }

        private void cycle(StaticIconButtonWidget clickedButton) {
            awaitingInitialServerMode = false;
            mode = mode.next();
            // The clicked widget replaces button, so the refresh updates the widget that was
            // actually pressed.
            button = clickedButton;
            refreshButton();
            sendSort(SataSortPayload.setMode(mode, syncId));
        }

        /**
         * Takes effect at most once and never after a cycle, so a second sync for the same syncId
         * is ignored.
         */
        private void applyInitialServerMode(SortMode serverMode) {
            if (!awaitingInitialServerMode) {
                return;
            }

            awaitingInitialServerMode = false;
            mode = serverMode;
            refreshButton();
        }

        /**
         * button is null until addUtilityButtons attaches it, so earlier calls do nothing. With
         * tooltips off, a previously set tooltip is left in place.
         */
        private void refreshButton() {
            if (button == null) {
                return;
            }

            class_2561 tooltipText = class_2561.method_43471(sortModeTooltipKey(mode));
            button.setIcon(utilityIcon(sortModeGlyph(mode)));
            button.method_25355(tooltipText);
            if (config.showTooltips) {
                button.method_47400(class_7919.method_47407(tooltipText));
            }
        }
    }

    /**
     * Owns the search field and the set of container slots to dim for one screen. Typing
     * recomputes matches, ticks recompute them when the handler's revision changes, renders draw a
     * fill over each dimmed slot, and key events are swallowed while the field captures input.
     */
    @Environment(EnvType.CLIENT)
    private static final class SearchController {
        private static final int SEARCH_FIELD_MAX_WIDTH = 70;
        private static final int SEARCH_FIELD_MIN_WIDTH = 44;
        private static final int DIM_COLOR = 0xA6000000;

        private final class_437 screen;
        private final class_1703 handler;
        private final int screenX;
        private final int screenY;
        /**
         * Handler slot indices whose inventory is not the player's, fixed at construction.
         */
        private final int[] containerSlotIndices;
        private final BitSet dimmedSlots;
        private final SearchTextFieldWidget field;

        /**
         * An empty normalizedQuery means no search is active; tick, recomputeMatches and
         * renderDimming all stop on that check.
         */
        private String normalizedQuery = "";
        private String[] queryTerms = new String[0];
        private int lastRevision;

        private SearchController(
                class_437 screen,
                class_1703 handler,
                int screenX,
                int screenY,
                int searchButtonX,
                int utilityY
        ) {
            this.screen = screen;
            this.handler = handler;
            this.screenX = screenX;
            this.screenY = screenY;

            class_310 client = class_310.method_1551();
            // Example: searchX=284 gives fieldRight=282, minimumLeft=159 and a first fieldLeft of
            // max(159,212)=212. A 60-pixel title makes titleRight=224, so the field is 58 wide. A
            // 90-pixel title makes titleRight=254, leaving only 28, so fieldLeft falls back to 238
            // for the 44-pixel minimum, overlapping the title.
            int fieldRight = searchButtonX - UTILITY_BUTTON_GAP;
            int minimumLeft = screenX + UTILITY_RIGHT_MARGIN;
            int titleRight = screenX + 8 + client.field_1772.method_27525(screen.method_25440()) + 4;
            int fieldLeft = Math.max(minimumLeft, fieldRight - SEARCH_FIELD_MAX_WIDTH);
            if (fieldLeft < titleRight) {
                fieldLeft = titleRight;
            }
            if (fieldRight - fieldLeft < SEARCH_FIELD_MIN_WIDTH) {
                fieldLeft = Math.max(minimumLeft, fieldRight - SEARCH_FIELD_MIN_WIDTH);
            }
            // Keeps the width at least 1 when fieldRight ends at or left of minimumLeft.
            int fieldWidth = Math.max(1, fieldRight - fieldLeft);

            // close is the field's escape handler, so Escape typed into the field and the Escape
            // branch of allowKeyPress both end in close.
            this.field = new SearchTextFieldWidget(
                    client.field_1772,
                    fieldLeft,
                    utilityY,
                    fieldWidth,
                    UTILITY_BUTTON_SIZE,
                    class_2561.method_43471("sata.search.label"),
                    this::close
            );
            field.method_1880(64);
            field.method_47404(class_2561.method_43471("sata.search.placeholder"));
            field.method_1863(this::onQueryChanged);
            field.method_1862(false);
            field.field_22763 = false;

            // Counts first so the index array is sized exactly. Container slots are those whose
            // inventory is not the same object as the client inventory. Both loops use the same
            // null guard, so count and fill always agree.
            int containerSlotCount = 0;
            if (client.field_1724 != null) {
                for (class_1735 slot : handler.field_7761) {
                    if (slot.field_7871 != client.field_1724.method_31548()) {
                        containerSlotCount++;
                    }
                }
            }

            this.containerSlotIndices = new int[containerSlotCount];
            if (client.field_1724 != null) {
                int writeIndex = 0;
                for (int i = 0; i < handler.field_7761.size(); i++) {
                    class_1735 slot = handler.field_7761.get(i);
                    if (slot.field_7871 != client.field_1724.method_31548()) {
                        containerSlotIndices[writeIndex++] = i;
                    }
                }
            }
            // Indexed by handler slot index rather than by position in containerSlotIndices, so
            // renderDimming can fetch slots directly.
            this.dimmedSlots = new BitSet(handler.field_7761.size());
            // Starting revision; tick compares against it to decide when to recompute.
            this.lastRevision = handler.method_37421();
        }

        /**
         * Hooks are tied to this screen instance. A Fabric allowKeyPress or allowKeyRelease
         * callback that returns false cancels the screen's own handling, so keys typed into the
         * field do not reach the screen.
         */
        private void registerScreenEvents() {
            ScreenEvents.afterRender(screen).register((renderedScreen, drawContext, mouseX, mouseY, tickDelta) -> renderDimming(drawContext));
            ScreenEvents.afterTick(screen).register(renderedScreen -> tick());
            ScreenKeyboardEvents.allowKeyPress(screen).register((renderedScreen, keyCode, scanCode, modifiers) ->
                    allowKeyPress(keyCode, scanCode, modifiers));
            ScreenKeyboardEvents.allowKeyRelease(screen).register((renderedScreen, keyCode, scanCode, modifiers) ->
                    !isCapturingKeyboard());
        }

        private void toggle() {
            // Visibility serves as the open flag: a second press closes the search.
            if (field.method_1885()) {
                close();
                return;
            }

            // Both method_25365(true) and the screen's focus are set, and isCapturingKeyboard
            // accepts either one.
            field.method_1862(true);
            field.field_22763 = true;
            field.method_25365(true);
            screen.method_25395(field);
        }

        /**
         * Resets the text and all query state and clears dimming, so tick and renderDimming stop
         * at their empty-query checks. Screen focus is dropped only if the field still holds it.
         */
        private void close() {
            field.method_1852("");
            field.method_25365(false);
            field.method_1862(false);
            field.field_22763 = false;
            if (screen.method_25399() == field) {
                screen.method_25395(null);
            }
            normalizedQuery = "";
            queryTerms = new String[0];
            dimmedSlots.clear();
        }

        /**
         * Example: "  Oak  Log " normalizes to "oak  log" and splits on whitespace runs into
         * ["oak", "log"]. An all-space query becomes empty and clears the dimming.
         */
        private void onQueryChanged(String query) {
            this.normalizedQuery = normalize(query);
            this.queryTerms = normalizedQuery.isEmpty() ? new String[0] : normalizedQuery.split("\\s+");
            recomputeMatches();
        }

        /**
         * suppressGameBindings runs on every tick while the field captures input, not only when a
         * key is pressed.
         */
        private void tick() {
            if (isCapturingKeyboard()) {
                suppressGameBindings();
            }

            // With no query there is nothing to refresh. Otherwise slots are rechecked only when
            // the handler reports a new revision.
            if (normalizedQuery.isEmpty()) {
                return;
            }

            int revision = handler.method_37421();
            if (revision != lastRevision) {
                recomputeMatches();
            }
        }

        /**
         * While capturing, each key goes straight to the field, with Escape closing the search
         * instead, and false is returned so the screen never handles it.
         */
        private boolean allowKeyPress(int keyCode, int scanCode, int modifiers) {
            if (!isCapturingKeyboard()) {
                return true;
            }

            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                close();
            } else {
                field.method_25404(keyCode, scanCode, modifiers);
            }

            suppressGameBindings();
            return false;
        }

        /**
         * True only while method_1885 holds and the field is focused, either by its own flag or as
         * the screen's focused element.
         */
        private boolean isCapturingKeyboard() {
            return field.method_1885() && (field.method_25370() || screen.method_25399() == field);
        }

        private static void suppressGameBindings() {
            class_304.method_1437();
        }

        /**
         * Rebuilds dimming from scratch and records the revision, so tick waits until the
         * handler's revision changes again. With a query active, empty stacks and stacks failing
         * any term are dimmed; player slots are never dimmed, because only containerSlotIndices
         * are scanned.
         */
        private void recomputeMatches() {
            lastRevision = handler.method_37421();
            dimmedSlots.clear();
            if (normalizedQuery.isEmpty()) {
                return;
            }

            for (int slotIndex : containerSlotIndices) {
                class_1735 slot = handler.field_7761.get(slotIndex);
                class_1799 stack = slot.method_7677();
                if (stack.method_7960() || !matches(stack, queryTerms)) {
                    dimmedSlots.set(slotIndex);
                }
            }
        }

        /**
         * Every non-empty term must occur in the lowercased display name, the full id string or
         * the namespace. Example: for id "minecraft:stone" with display name "stone", "mine sto"
         * matches, while "mine gold" fails on "gold".
         */
        private boolean matches(class_1799 stack, String[] terms) {
            class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
            String displayName = normalize(stack.method_7964().getString());
            String fullId = itemId.toString();
            String namespace = itemId.method_12836();

            for (String term : terms) {
                if (term.isEmpty()) {
                    continue;
                }
                if (!displayName.contains(term) && !fullId.contains(term) && !namespace.contains(term)) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Slot coordinates are relative, so they are offset by the same estimated screenX and
         * screenY used for the buttons, then each dimmed slot gets a 16x16 fill.
         */
        private void renderDimming(class_332 context) {
            if (normalizedQuery.isEmpty()) {
                return;
            }

            for (int slotIndex = dimmedSlots.nextSetBit(0); slotIndex >= 0; slotIndex = dimmedSlots.nextSetBit(slotIndex + 1)) {
                class_1735 slot = handler.field_7761.get(slotIndex);
                int x = screenX + slot.field_7873;
                int y = screenY + slot.field_7872;
                context.method_25294(x, y, x + 16, y + 16, DIM_COLOR);
            }
        }

        /**
         * null becomes empty, which counts as no query.
         */
        private static String normalize(String value) {
            return value == null ? "" : value.strip().toLowerCase(Locale.ROOT);
        }
    }

}
