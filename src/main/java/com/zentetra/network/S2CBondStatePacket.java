/*
 * Server-to-client snapshot of a player's bond: bonded flag, role name, partner name, manifest
 * flag, remaining cooldown in ticks and a danger flag, which the client hands whole to
 * ClientBondState.update.
 */
package com.zentetra.network;

import com.zentetra.bond.BondRole;
import com.zentetra.client.ClientBondState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The role travels as a String and is turned back into a BondRole only on the client in handle.
 */
public record S2CBondStatePacket(boolean bonded, String role, String partnerName, boolean manifested,
                                 long cooldownTicks, boolean danger) {
    public static void encode(S2CBondStatePacket packet, FriendlyByteBuf buffer) {
        // The buffer has no field tags, so this write order must match decode's read order
        // exactly; swapping the two strings or any booleans would silently mix values.
        buffer.writeBoolean(packet.bonded);
        buffer.m_130070_(packet.role);
        buffer.m_130070_(packet.partnerName);
        buffer.writeBoolean(packet.manifested);
        buffer.writeLong(packet.cooldownTicks);
        buffer.writeBoolean(packet.danger);
    }

    public static S2CBondStatePacket decode(FriendlyByteBuf buffer) {
        return new S2CBondStatePacket(
                buffer.readBoolean(),
                buffer.m_130277_(),
                buffer.m_130277_(),
                buffer.readBoolean(),
                buffer.readLong(),
                buffer.readBoolean()
        );
    }

    public static void handle(S2CBondStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // BondRole.valueOf throws IllegalArgumentException if the role string is not exactly one
        // of BondRole's constant names, so both sides need the same enum constants. The nested
        // supplier defers ClientBondState until the client check passes, keeping that client-only
        // class unloaded on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientBondState.update(
                packet.bonded,
                BondRole.valueOf(packet.role),
                packet.partnerName,
                packet.manifested,
                packet.cooldownTicks,
                packet.danger
        )));
        // Marked handled at once; the queued update runs later on the main thread.
        context.setPacketHandled(true);
    }
}
