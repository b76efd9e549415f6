// Stand-in for Minecraft Forge 47: the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * The server is set by hand here, while Forge sets it as the server starts.
     */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
