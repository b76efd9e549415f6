/*
 * Server-to-client update saying whether a given player's Rika appearance is active and whether it
 * is in shikigami form, stored on the client in ClientRikaAppearanceState.
 */
package com.zentetra.network;

import com.zentetra.client.ClientRikaAppearanceState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CRikaAppearancePacket(UUID playerId, boolean active, boolean shikigami) {
    public static void encode(S2CRikaAppearancePacket packet, FriendlyByteBuf buffer) {
        // UUID first, then the two flags; decode reads them back in this order, so active and
        // shikigami must not be swapped on either side.
        buffer.m_130077_(packet.playerId);
        buffer.writeBoolean(packet.active);
        buffer.writeBoolean(packet.shikigami);
    }

    public static S2CRikaAppearancePacket decode(FriendlyByteBuf buffer) {
        return new S2CRikaAppearancePacket(buffer.m_130259_(), buffer.readBoolean(), buffer.readBoolean());
    }

    public static void handle(S2CRikaAppearancePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs on the main thread and only on the client distribution, so the client-only state
        // class is never touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientRikaAppearanceState.update(packet.playerId, packet.active, packet.shikigami)));
        context.setPacketHandled(true);
    }
}
