/*
 * Empty client-to-server request asking the server to manifest Rika for the sender; the server
 * chooses which manifest path to take from the sender's bond role.
 */
package com.zentetra.network;

import com.zentetra.bond.BondManager;
import com.zentetra.bond.BondRole;
import com.zentetra.manifest.ManifestManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2SRikaManifestRequestPacket() {
    /**
     * The packet carries no fields, so nothing is written and decode simply builds a new instance;
     * the sender identity comes from the network context.
     */
    public static void encode(C2SRikaManifestRequestPacket packet, FriendlyByteBuf buffer) {
    }

    public static C2SRikaManifestRequestPacket decode(FriendlyByteBuf buffer) {
        return new C2SRikaManifestRequestPacket();
    }

    public static void handle(C2SRikaManifestRequestPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the role check and manifest request onto the main server thread
        // instead of the network thread.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // Sender is null when the packet did not come from a connected player, leaving nobody
            // to act for.
            if (sender == null) {
                return;
            }

            BondRole role = BondManager.getRole(sender.f_8924_, sender.m_20148_());
            // RIKA and YUTA each route to their own ManifestManager entry; any other role, or
            // none, drops the request silently.
            if (role == BondRole.RIKA) {
                ManifestManager.requestManualManifest(sender);
            } else if (role == BondRole.YUTA) {
                ManifestManager.requestManualManifestFromYuta(sender);
            }
        });
        // Marked handled right away, before the queued work has run.
        context.setPacketHandled(true);
    }
}
