// Stand-in for Minecraft 1.20.1: the game modes.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    // getName
    public String m_46405_() {
        return name().toLowerCase();
    }

    // byName, with a fallback for unknown names
    public static GameType m_46402_(String name, GameType fallback) {
        for (GameType type : values()) {
            if (type.m_46405_().equals(name)) {
                return type;
            }
        }
        return fallback;
    }
}
