// Stand-in for JujutsuCraft: Rika, the cursed spirit; its model plays the named animation at its SIZE.
package net.mcreator.jujutsucraft.entity;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class RikaEntity extends Mob {
    public String animationprocedure = "empty";

    public RikaEntity(EntityType<RikaEntity> type, Level level) {
        super(type, level);
        addAttribute(JujutsucraftModAttributes.SIZE.get());
    }

    public void setAnimation(String animation) {
        animationprocedure = animation;
    }
}
