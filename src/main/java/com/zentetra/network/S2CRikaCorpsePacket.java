/*
 * Server-to-client message carrying one player's Rika corpse record: the player id, a name, an
 * active flag, a position and a yaw. encode and decode are the matching halves of the wire format.
 * handle applies the decoded record to ClientRikaCorpseState on the client's main thread.
 */
package com.zentetra.network;

import com.zentetra.client.ClientRikaCorpseState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CRikaCorpsePacket(UUID playerId, String name, boolean active, double x, double y, double z, float yaw) {
    /**
     * Fields are written in record order. decode must read the same types in exactly this order,
     * or every later field is read from the wrong bytes.
     */
    public static void encode(S2CRikaCorpsePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.playerId);
        buffer.m_130070_(packet.name);
        buffer.writeBoolean(packet.active);
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.writeFloat(packet.yaw);
    }

    public static S2CRikaCorpsePacket decode(FriendlyByteBuf buffer) {
        return new S2CRikaCorpsePacket(buffer.m_130259_(), buffer.m_130277_(), buffer.readBoolean(),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readFloat());
    }

    /**
     * enqueueWork moves the update off the network thread onto the main thread.
     * DistExecutor.unsafeRunWhenOn runs it only on a physical client, so a dedicated server would
     * do nothing with the message.
     */
    public static void handle(S2CRikaCorpsePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientRikaCorpseState.update(packet.playerId, packet.name, packet.active, packet.x, packet.y, packet.z, packet.yaw)));
        // The message is marked handled even when the client work is skipped, so Forge treats it
        // as consumed.
        context.setPacketHandled(true);
    }
}
