// Stand-in for Minecraft 1.20.1: an NBT tag.
package net.minecraft.nbt;

public interface Tag {
    // getId: 9 for a list, 10 for a compound
    byte m_7060_();
}
