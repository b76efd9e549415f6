// Stand-in for JujutsuCraft: its entity types.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.entity.BulletCannonProjectileEntity;
import net.mcreator.jujutsucraft.entity.PureLoveCannonEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.entity.TruckEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.RegistryObject;

public final class JujutsucraftModEntities {
    public static final RegistryObject<EntityType<TruckEntity>> TRUCK = RegistryObject.of(new EntityType<>(TruckEntity::new, 2.5F, 3.0F));
    public static final RegistryObject<EntityType<RikaEntity>> RIKA = RegistryObject.of(new EntityType<>(RikaEntity::new, 1.4F, 3.2F));
    public static final RegistryObject<EntityType<Rika2Entity>> RIKA_2 = RegistryObject.of(new EntityType<>(Rika2Entity::new, 1.0F, 2.4F));
    public static final RegistryObject<EntityType<PureLoveCannonEntity>> PURE_LOVE_CANNON = RegistryObject.of(new EntityType<>(PureLoveCannonEntity::new, 1.0F, 1.0F));
    public static final RegistryObject<EntityType<BulletCannonProjectileEntity>> BULLET_CANNON_PROJECTILE = RegistryObject.of(new EntityType<>(BulletCannonProjectileEntity::new, 0.5F, 0.5F));

    private JujutsucraftModEntities() {
    }
}
