// Stand-in for Minecraft 1.20.1 (+ Forge's player events): the online players; a player who left keeps their state for the next join.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, ServerPlayer> known = new HashMap<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer join(String name) {
        return join(name, player -> { });
    }

    // a first join places the player at the world spawn; savedData stands for their saved data, loaded before they log in
    public ServerPlayer join(String name, Consumer<ServerPlayer> savedData) {
        ServerPlayer player = known.get(name);
        if (player == null) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name));
            player.m_7678_(0.5D, Level.GROUND_Y, 0.5D, 0.0F, 0.0F);
            known.put(name, player);
        }
        savedData.accept(player);
        player.m_9236_().m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_9236_().removeEntity(player);
        players.remove(player);
    }

    // respawn: back at the world spawn with full health
    public void respawn(ServerPlayer player) {
        // The same player object is moved and healed here; vanilla builds a new ServerPlayer and
        // copies state into it, so references to the old one no longer point at the live player.
        ServerLevel overworld = server.m_129783_();
        player.m_9236_().removeEntity(player);
        overworld.m_7967_(player);
        player.m_7678_(0.5D, Level.GROUND_Y, 0.5D, 0.0F, 0.0F);
        player.m_20095_();
        player.m_21153_(player.m_21233_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        // A copy, so players may be removed while it is iterated, as stop does; vanilla returns
        // its live list.
        return List.copyOf(players);
    }

    public void op(ServerPlayer player) {
        ops.add(player.m_20148_());
    }

    public boolean isOp(ServerPlayer player) {
        return ops.contains(player.m_20148_());
    }

    // broadcastSystemMessage: every player and the console see it
    public void m_240416_(Component message, boolean overlay) {
        server.log(message.getString());
        for (ServerPlayer player : getPlayers()) {
            player.m_5661_(message, overlay);
        }
    }
}
