// Stand-in for Minecraft Forge 47: a message channel. Each message is encoded into a buffer and decoded afresh before
// its handler runs, as over a connection; a client-bound one reaches the client only when its target holds the local player.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The index is ignored and messages are keyed by class, unlike Forge, which sends the
        // index as the message's discriminator.
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    public int messageCount() {
        return messages.size();
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer local = localPlayer();
        if (local != null && target.reaches().test(local)) {
            deliver(message, null);
        }
    }

    public <M> void sendToServer(M message) {
        deliver(message, localPlayer());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> type = (Message<M>) messages.get(message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        type.encoder().accept(message, buffer);
        M received = type.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        type.handler().accept(received, () -> context);
    }

    // the server-side twin of the client's player, when a client plays on this server
    private static ServerPlayer localPlayer() {
        if (FMLEnvironment.dist != Dist.CLIENT || Minecraft.m_91087_() == null || Minecraft.m_91087_().f_91074_ == null) {
            return null;
        }
        return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(Minecraft.m_91087_().f_91074_.m_20148_());
    }

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}
