// Stand-in for Minecraft 1.20.1: the server: an overworld and a nether, players, commands and advancements,
// ticked by its caller; Forge's SERVER configs load at start and saved data is written on save and stop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    public final List<String> console = new ArrayList<>();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands;
    private Runnable clientTick;

    public MinecraftServer(Path worldDir) {
        // Only the overworld and the nether exist here; vanilla also creates the End.
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldDir.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldDir.resolve("DIM-1/data")));
        ServerLifecycleHooks.setCurrentServer(this);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        commands = new Commands();
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    // the client of this integrated server ticks after each server tick
    public void setClientTick(Runnable value) {
        clientTick = value;
    }

    /**
     * Runs the given number of ticks at once on the caller's thread; vanilla's server drives its
     * own loop at twenty ticks per second.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
            levels.values().forEach(ServerLevel::tick);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
            if (clientTick != null) {
                clientTick.run();
            }
        }
    }

    public Commands m_129892_() {
        return commands;
    }

    // createCommandSourceStack: the console, permission level 4
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, null, 4);
    }

    public void log(String message) {
        console.add(message);
        System.out.println("[Server] " + message);
    }

    /**
     * Only each level's saved data is written here; vanilla's saving also covers chunks and player
     * data.
     */
    public void save() {
        levels.values().forEach(level -> level.m_8895_().save());
    }

    public void stop() {
        playerList.getPlayers().forEach(playerList::remove);
        save();
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
