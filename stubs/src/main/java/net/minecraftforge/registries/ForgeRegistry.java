// Stand-in for Minecraft Forge 47: a map-backed registry.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new HashMap<>();

    @Override
    public V getValue(ResourceLocation id) {
        return entries.get(id);
    }

    @Override
    public void register(ResourceLocation id, V value) {
        entries.put(id, value);
    }
}
