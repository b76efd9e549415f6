/*
 * Server-to-client command to start or stop a named Rika animation for a given player over a
 * number of ticks, applied on the client through ClientRikaAppearanceState.
 */
package com.zentetra.network;

import com.zentetra.client.ClientRikaAppearanceState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CRikaAnimationPacket(UUID playerId, String animation, int durationTicks) {
    public static void encode(S2CRikaAnimationPacket packet, FriendlyByteBuf buffer) {
        // Writes UUID, animation name and duration in that order; decode reads the same three in
        // the same order.
        buffer.m_130077_(packet.playerId);
        buffer.m_130070_(packet.animation);
        buffer.m_130130_(packet.durationTicks);
    }

    public static S2CRikaAnimationPacket decode(FriendlyByteBuf buffer) {
        return new S2CRikaAnimationPacket(buffer.m_130259_(), buffer.m_130277_(), buffer.m_130242_());
    }

    public static void handle(S2CRikaAnimationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // Any of three cases means stop: a duration of zero or less, a blank name, or the
            // literal name "empty"; for example a packet with "attack" and 0 ticks clears the
            // animation instead of playing it.
            if (packet.durationTicks <= 0 || packet.animation.isBlank() || "empty".equals(packet.animation)) {
                ClientRikaAppearanceState.clearAnimation(packet.playerId);
                return;
            }

            // Reached only with a positive duration and a real animation name.
            ClientRikaAppearanceState.playAnimation(packet.playerId, packet.animation, packet.durationTicks);
        }));
        context.setPacketHandled(true);
    }
}
