// Stand-in for Minecraft Forge 47: the registries the mod reads.
package net.minecraftforge.registries;

import net.mcreator.jujutsucraft.init.JujutsucraftModSounds;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public final class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>();

    static {
        // as the game's bootstrap does, every sound is registered before the first lookup
        for (Class<?> sounds : new Class<?>[] {SoundEvents.class, JujutsucraftModSounds.class}) {
            try {
                Class.forName(sounds.getName(), true, sounds.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ForgeRegistries() {
    }
}
