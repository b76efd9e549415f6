// Stand-in for Minecraft 1.20.1: a status effect; applyEffectTick runs each tick it is active.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }

    // applyEffectTick
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    @Override
    public String toString() {
        return name;
    }
}
