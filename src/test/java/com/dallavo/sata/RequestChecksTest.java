/*
 * Sends request payloads straight from the client, without the buttons, to check what the server
 * drops or merges before any item moves. Every test starts with a chest holding one cobblestone
 * and one apple in slots 0 and 1, plus one cobblestone in player slot 27. Requests take effect
 * when the host ticks.
 */
package com.dallavo.sata;

import static com.dallavo.sata.TestSupport.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dallavo.sata.net.SataSortPayload;
import com.dallavo.sata.net.SataTransferPayload;
import com.dallavo.sata.net.TransferDirection;
import com.dallavo.sata.net.TransferMode;
import com.dallavo.sata.sort.SortAction;
import com.dallavo.sata.sort.SortMode;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.Test;

/** The server's checks on each request before anything moves. */
class RequestChecksTest {
    private final TestSupport game = new TestSupport().run("open chest", "set 0 cobblestone 1", "set 1 apple 1", "set 27 cobblestone 1");
    private final int syncId = game.handler().field_7763;

    private void addPlayerCobblestone(int slot) {
        // Adds one cobblestone to the given player slot through server.execute, so that a second
        // deposit request would have something to move.
        game.host.server.execute(() -> game.handler().field_7761.get(slot).method_53512(stack("cobblestone", 1)));
    }

    @Test
    void aRequestForAnotherScreenIsDropped() {
        // syncId + 1 names no open screen, so both requests must leave every slot untouched.
        ClientPlayNetworking.send(SataTransferPayload.of(TransferDirection.DEPOSIT, TransferMode.ALL, syncId + 1, false));
        ClientPlayNetworking.send(SataSortPayload.sort(SortMode.QUANTITY, syncId + 1));
        game.host.tick();
        assertEquals(List.of("1 cobblestone", "1 apple"), game.contents(0, 26));
        assertEquals(List.of("1 cobblestone"), game.contents(27, 62));
    }

    @Test
    void unknownWireIdsAreDropped() {
        // Each of these four payloads is built from raw ids, with one id outside the known ones,
        // and each must be ignored.
        for (SataTransferPayload payload : List.of(new SataTransferPayload(2, 1, syncId, false), new SataTransferPayload(0, 2, syncId, false))) {
            ClientPlayNetworking.send(payload);
        }
        ClientPlayNetworking.send(new SataSortPayload(3, SortMode.QUANTITY.wireId(), syncId));
        ClientPlayNetworking.send(new SataSortPayload(SortAction.SORT.wireId(), 4, syncId));
        game.host.tick();
        assertEquals(List.of("1 cobblestone", "1 apple"), game.contents(0, 26));
        assertEquals(List.of("1 cobblestone"), game.contents(27, 62));
    }

    @Test
    void theSameRequestTwiceInOneTickRunsOnce() {
        // The second send is identical, so within one tick it runs only once, even though slot 28
        // has gained a cobblestone. One cobblestone is left with the player.
        SataTransferPayload deposit = SataTransferPayload.of(TransferDirection.DEPOSIT, TransferMode.MATCHING, syncId, false);
        ClientPlayNetworking.send(deposit);
        addPlayerCobblestone(28);
        ClientPlayNetworking.send(deposit);
        game.host.tick();
        assertEquals(List.of("1 cobblestone"), game.contents(27, 62));

        // The same request in a later tick is accepted again and moves the remaining cobblestone.
        ClientPlayNetworking.send(deposit);
        game.host.tick();
        assertEquals(List.of(), game.contents(27, 62));
    }

    @Test
    void aChangedHotbarFlagMakesANewRequest() {
        // Only the hotbar flag differs, so both requests run. The container ends with 3
        // cobblestone: its own 1 plus both of the player's.
        ClientPlayNetworking.send(SataTransferPayload.of(TransferDirection.DEPOSIT, TransferMode.MATCHING, syncId, false));
        addPlayerCobblestone(28);
        ClientPlayNetworking.send(SataTransferPayload.of(TransferDirection.DEPOSIT, TransferMode.MATCHING, syncId, true));
        game.host.tick();
        assertEquals(List.of(), game.contents(27, 62));
        assertEquals(List.of("3 cobblestone", "1 apple"), game.contents(0, 26));
    }
}
