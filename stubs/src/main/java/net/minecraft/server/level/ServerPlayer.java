// Stand-in for Minecraft 1.20.1: a player on the server; what it is shown is recorded and printed.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    public final List<String> shown = new ArrayList<>();
    public int abilityUpdates;
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        f_8924_ = server;
    }

    // setGameMode: the abilities follow as in vanilla (creative and spectator may fly)
    public boolean m_143403_(GameType type) {
        // Unlike Forge, no PlayerChangeGameModeEvent is posted, so no listener can cancel or alter
        // the change.
        if (f_8941_.gameType == type) {
            return false;
        }
        f_8941_.gameType = type;
        // Only mayfly and flying change here; vanilla's game types also set instabuild and
        // invulnerable.
        m_150110_().f_35936_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        m_150110_().f_35935_ = type == GameType.SPECTATOR || type == GameType.CREATIVE && m_150110_().f_35935_;
        m_6885_();
        return true;
    }

    @Override
    public void m_6885_() {
        abilityUpdates++;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.gameType == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.gameType == GameType.SPECTATOR;
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    // teleportTo: a move to another level posts Forge's PlayerChangedDimensionEvent
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (target != from) {
            from.removeEntity(this);
            target.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        if (target != from) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        }
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        show(message.getString(), actionBar);
    }

    public void m_213846_(Component message) {
        show(message.getString(), false);
    }

    private void show(String text, boolean actionBar) {
        shown.add(text);
        System.out.println("[" + m_36316_().getName() + (actionBar ? ", action bar] " : "] ") + text);
    }

    public CommandSourceStack createCommandSourceStack() {
        // Operators always get level 4 here; vanilla uses the level configured for each operator.
        return new CommandSourceStack(f_8924_, this, f_8924_.m_6846_().isOp(this) ? 4 : 0);
    }
}
