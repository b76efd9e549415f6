// Stand-in for Minecraft 1.20.1: the vanilla sounds the mod plays or looks up, registered by id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class SoundEvents {
    public static final SoundEvent f_12323_ = register("entity.player.hurt");
    public static final SoundEvent f_12322_ = register("entity.player.death");
    public static final SoundEvent f_11908_ = register("entity.generic.big_fall");
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
    public static final SoundEvent f_12376_ = register("block.respawn_anchor.charge");
    public static final SoundEvent WITHER_SHOOT = register("entity.wither.shoot");
    public static final SoundEvent END_GATEWAY_SPAWN = register("block.end_gateway.spawn");

    private SoundEvents() {
    }

    /**
     * Public here, and each sound is registered when the class loads; in Minecraft this helper is
     * private.
     */
    public static SoundEvent register(String id) {
        SoundEvent sound = new SoundEvent(new ResourceLocation(id));
        ForgeRegistries.SOUND_EVENTS.register(sound.location(), sound);
        return sound;
    }
}
