/*
 * Registers two hooks at client startup: a receiver that applies sort-mode sync replies, and a
 * callback run after every screen init. The callback first drops the previous sort-mode
 * controller, then adds SATA's buttons only to screens implementing class_3936. It passes the
 * handler they provide and a consumer that appends each widget to the screen's button list.
 */
package com.dallavo.sata.client;

import com.dallavo.sata.net.SataSortModeSyncPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_1703;
import net.minecraft.class_3936;

/** Client entrypoint responsible for injecting SATA's buttons into inventories. */
@Environment(EnvType.CLIENT)
public final class SataClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(
                SataSortModeSyncPayload.ID,
                (payload, context) -> context.client().execute(() -> SataButtonOverlay.applySortModeSync(payload))
        );

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            SataButtonOverlay.clearActiveSortModeController();
            if (screen instanceof class_3936<?> provider) {
                class_1703 handler = provider.method_17577();
                SataButtonOverlay.addButtons(screen, handler, scaledWidth, scaledHeight, button -> Screens.getButtons(screen).add(button));
            }
        });
    }
}
