// Stand-in for Minecraft 1.20.1: the volume channels.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, HOSTILE, PLAYERS, NEUTRAL
}
