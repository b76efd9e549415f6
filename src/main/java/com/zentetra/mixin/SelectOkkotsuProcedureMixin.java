/*
 * After the Okkotsu selection procedure returns, looks up the jujutsucraft:skill_copy advancement
 * and, for the selecting server player, passes each criterion name from their progress on it to
 * m_135998_ on their advancement tracker.
 */
package com.zentetra.mixin;

import net.mcreator.jujutsucraft.procedures.SelectOkkotsuProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SelectOkkotsuProcedure.class)
public abstract class SelectOkkotsuProcedureMixin {
    /**
     * TAIL places this after the original body, so it sees whatever advancement progress that body
     * recorded; it is not cancellable because it never replaces the procedure.
     */
    @Inject(method = "execute", at = @At("TAIL"), remap = false)
    private static void epicae$revokeDefaultCopyAdvancement(LevelAccessor world, double x, double y, double z,
                                                            Entity entity, CallbackInfo ci) {
        // Only a ServerPlayer exposes the server and advancement tracker used below, so any other
        // entity ends the handler with no change.
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation("jujutsucraft:skill_copy"));
        // Null means no advancement with that id is loaded, so returning here avoids handing null
        // to the progress lookup.
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        for (String criterion : progress.m_8220_()) {
            player.m_8960_().m_135998_(advancement, criterion);
        }
    }
}
