// Stand-in for Minecraft 1.20.1: the level view JujutsuCraft's procedures receive.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockAndTintGetter {
}
