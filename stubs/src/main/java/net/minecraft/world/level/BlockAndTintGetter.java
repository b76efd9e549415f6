// Stand-in for Minecraft 1.20.1: a block source with light and tint.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
