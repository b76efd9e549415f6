// Stand-in for Minecraft 1.20.1: who runs a command (the console, or a player), with a permission level; feedback is shown to it.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) {
        this.server = server;
        this.player = player;
        this.permission = permission;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public void m_81352_(Component message) {
        show(message);
    }

    /**
     * The broadcastToAdmins flag is ignored here; vanilla also relays such feedback to other
     * operators and the server log.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        show(message.get());
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    private void show(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            server.log(message.getString());
        }
    }
}
