// Stand-in for Minecraft Forge 47: a capability; its owner's factory attaches it to the entities it fits (null when none).
package net.minecraftforge.common.capabilities;

import java.util.function.Function;

import net.minecraft.world.entity.Entity;

public final class Capability<T> {
    private final Function<Entity, T> factory;

    public Capability(Function<Entity, T> factory) {
        this.factory = factory;
    }

    public T attach(Entity entity) {
        return factory.apply(entity);
    }
}
