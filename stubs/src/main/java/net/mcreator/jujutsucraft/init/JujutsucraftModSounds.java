// Stand-in for JujutsuCraft: its sounds.
package net.mcreator.jujutsucraft.init;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.registries.RegistryObject;

public final class JujutsucraftModSounds {
    public static final RegistryObject<SoundEvent> ELECTRIC_SHOCK = RegistryObject.of(SoundEvents.register("jujutsucraft:electric_shock"));

    private JujutsucraftModSounds() {
    }
}
