// Stand-in for JujutsuCraft: the truck.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class TruckEntity extends Mob {
    public TruckEntity(EntityType<TruckEntity> type, Level level) {
        super(type, level);
    }
}
