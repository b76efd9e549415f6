// Stand-in for JujutsuCraft: the Pure Love cannon beam.
package net.mcreator.jujutsucraft.entity;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PureLoveCannonEntity extends Mob {
    public PureLoveCannonEntity(EntityType<PureLoveCannonEntity> type, Level level) {
        super(type, level);
        addAttribute(JujutsucraftModAttributes.SIZE.get());
    }
}
