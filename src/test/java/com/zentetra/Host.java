package com.zentetra;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** The stand-in host with the mod loaded as the game loads it (client side, integrated server), on a fresh world. */
final class Host {
    /**
     * Static and never reset, so names stay unique across every Host in one run.
     */
    private static int players;
    final Path world;
    final MinecraftServer server;

    static {
        // Mods load once per run in the static block; every Host after that shares the loaded mod.
        ModLoader.loadMods(Dist.CLIENT);
    }

    Host() {
        this(newWorld());
    }

    Host(Path world) {
        this.world = world;
        server = new MinecraftServer(world);
    }

    static Path newWorld() {
        try {
            return Files.createTempDirectory("world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A world whose server config file holds these lines before the server starts. */
    static Host withConfig(String toml) {
        Path world = newWorld();
        try {
            Files.createDirectories(world.resolve("serverconfig"));
            // Written before the server is built, so the server reads these values when it starts.
            Files.writeString(world.resolve("serverconfig/zentetra-server.toml"), toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Host(world);
    }

    /** A player who joins with a JujutsuCraft technique already chosen; names are unique across the tests of a run. */
    ServerPlayer join(String name, double technique) {
        // Pre-increment appends the count, so the first player joined in a run is named with
        // suffix 1.
        return server.m_6846_().join(name + ++players, player -> vars(player).PlayerCurseTechnique = technique);
    }

    /** Yuta (Okkotsu) and Rika, bonded by the console command, with the cutscene played out. */
    ServerPlayer[] bonded() {
        ServerPlayer yuta = join("Yuta", 5);
        ServerPlayer rika = join("Rika", 0);
        run("/epicae bond link " + name(yuta) + " " + name(rika));
        // 500 ticks is enough for the intro to finish, so callers can manifest straight away.
        server.tick(500);
        return new ServerPlayer[] {yuta, rika};
    }

    int run(String command) {
        // Runs from the server's own source, so console commands get full permission and their
        // replies go to server.console.
        return server.m_129892_().performPrefixedCommand(server.m_129893_(), command);
    }

    String lastConsole() {
        return server.console.get(server.console.size() - 1);
    }

    /** A hostile mob placed dx blocks east of the player. */
    static Monster hostile(ServerPlayer near, double dx) {
        Monster monster = EntityType.ZOMBIE.m_20615_(near.m_9236_());
        monster.m_6034_(near.m_20185_() + dx, near.m_20186_(), near.m_20189_());
        near.m_9236_().m_7967_(monster);
        return monster;
    }

    Minecraft client(ServerPlayer player) {
        Minecraft minecraft = Minecraft.start();
        minecraft.join(server, player);
        return minecraft;
    }

    static String name(Player player) {
        return player.m_36316_().getName();
    }

    static JujutsucraftModVariables.PlayerVariables vars(Player player) {
        // Returns null if the capability is missing, and the tests then fail on first use.
        return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
    }
}
