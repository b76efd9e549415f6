// Stand-in for Minecraft 1.20.1: a player as the client sees it; the stand-in has no skin server, so the default skin is used.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    public GameType gameType = GameType.SURVIVAL;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public boolean m_7500_() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameType == GameType.SPECTATOR;
    }

    public boolean m_108559_() {
        return false;
    }

    public ResourceLocation m_108560_() {
        // Always Steve here; Minecraft picks the default skin by UUID.
        return new ResourceLocation("textures/entity/player/wide/steve.png");
    }

    public ResourceLocation m_108561_() {
        return null;
    }

    public ResourceLocation m_108563_() {
        return null;
    }

    public String m_108564_() {
        return "default";
    }
}
