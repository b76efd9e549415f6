// Stand-in for Minecraft 1.20.1: a mob with an attack target.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void m_6710_(LivingEntity value) {
        target = value;
    }

    public LivingEntity m_5448_() {
        return target;
    }
}
