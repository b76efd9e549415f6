// Stand-in for JujutsuCraft: its mob effects.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.RegistryObject;

public final class JujutsucraftModMobEffects {
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = RegistryObject.of(new MobEffect("jujutsucraft:cursed_technique"));
    public static final RegistryObject<MobEffect> COOLDOWN_TIME = RegistryObject.of(new MobEffect("jujutsucraft:cooldown_time"));
    public static final RegistryObject<MobEffect> COOLDOWN_TIME_COMBAT = RegistryObject.of(new MobEffect("jujutsucraft:cooldown_time_combat"));
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = RegistryObject.of(new MobEffect("jujutsucraft:domain_expansion"));
    public static final RegistryObject<MobEffect> FLY_EFFECT = RegistryObject.of(new MobEffect("jujutsucraft:fly_effect"));
    public static final RegistryObject<MobEffect> HIGH_SPEED = RegistryObject.of(new MobEffect("jujutsucraft:high_speed"));
    public static final RegistryObject<MobEffect> SUKUNA_EFFECT = RegistryObject.of(new MobEffect("jujutsucraft:sukuna_effect"));

    private JujutsucraftModMobEffects() {
    }
}
