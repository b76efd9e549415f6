// Stand-in for JujutsuCraft: plays the animation named by the entity's ANIMATION_1 attribute (the stand-in records its id).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.LevelAccessor;

public class PlayAnimationProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
        AttributeInstance animation = entity instanceof LivingEntity living ? living.m_21051_(JujutsucraftModAttributes.ANIMATION_1.get()) : null;
        if (animation != null) {
            entity.getPersistentData().m_128347_("animation", animation.m_22115_());
        }
    }
}
