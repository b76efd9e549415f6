/*
 * Creates the mod's one SimpleChannel and registers five packet types on it with sequential ids:
 * one client-to-server manifest request and four server-to-client updates for bond state, Rika
 * appearance, animation and corpse.
 */
package com.zentetra.network;

import com.zentetra.ZenteTra;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both predicates accept only this exact string, so a client and server reporting different
     * versions are refused at connection.
     */
    private static final String VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(ZenteTra.MODID, "main"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals
    );

    /**
     * Incremented once per registerMessage call, so ids follow registration order: 0 request, 1
     * bond state, 2 appearance, 3 animation, 4 corpse.
     */
    private static int packetId = 0;

    private ModNetwork() {
    }

    /**
     * Ids are positional, so both sides must register in this same order; a second call would
     * continue from id 5 and register every class again.
     */
    public static void register() {
        CHANNEL.registerMessage(packetId++, C2SRikaManifestRequestPacket.class,
                C2SRikaManifestRequestPacket::encode, C2SRikaManifestRequestPacket::decode, C2SRikaManifestRequestPacket::handle);
        CHANNEL.registerMessage(packetId++, S2CBondStatePacket.class,
                S2CBondStatePacket::encode, S2CBondStatePacket::decode, S2CBondStatePacket::handle);
        CHANNEL.registerMessage(packetId++, S2CRikaAppearancePacket.class,
                S2CRikaAppearancePacket::encode, S2CRikaAppearancePacket::decode, S2CRikaAppearancePacket::handle);
        CHANNEL.registerMessage(packetId++, S2CRikaAnimationPacket.class,
                S2CRikaAnimationPacket::encode, S2CRikaAnimationPacket::decode, S2CRikaAnimationPacket::handle);
        CHANNEL.registerMessage(packetId++, S2CRikaCorpsePacket.class,
                S2CRikaCorpsePacket::encode, S2CRikaCorpsePacket::decode, S2CRikaCorpsePacket::handle);
    }
}
