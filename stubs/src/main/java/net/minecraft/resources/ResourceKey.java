// Stand-in for Minecraft 1.20.1: a typed registry key, here a level's.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
