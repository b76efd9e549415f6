// Stand-in for Minecraft 1.20.1's dedicated server start: arguments name the players who join (NAME, or NAME:TECHNIQUE
// with that JujutsuCraft technique already chosen); each input line is a console command, "tick N" or "stop".
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        ModLoader.loadMods(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(Path.of("world"));
        for (String arg : args) {
            String[] parts = arg.split(":");
            server.m_6846_().join(parts[0], player -> {
                if (parts.length > 1) {
                    player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null).PlayerCurseTechnique = Double.parseDouble(parts[1]);
                }
            });
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            line = line.trim();
            if (line.startsWith("tick ")) {
                server.tick(Integer.parseInt(line.substring(5).trim()));
            } else if (!line.isEmpty()) {
                server.m_129892_().performPrefixedCommand(server.m_129893_(), line);
            }
        }
        server.stop();
        System.out.println("[Server] Stopped");
    }
}
