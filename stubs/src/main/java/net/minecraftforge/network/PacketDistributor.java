// Stand-in for Minecraft Forge 47: who a server message goes to.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(
            target -> player -> player.m_20148_().equals(target.get().m_20148_()));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(target -> player -> true);
    private final Function<Supplier<T>, Predicate<ServerPlayer>> targets;

    private PacketDistributor(Function<Supplier<T>, Predicate<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(targets.apply(target));
    }

    public PacketTarget noArg() {
        return new PacketTarget(targets.apply(() -> null));
    }

    /**
     * This target only tests which player is reached, while Forge's PacketTarget sends the packet
     * over the players' connections.
     */
    public record PacketTarget(Predicate<ServerPlayer> reaches) {
    }
}
