/*
 * Replaces the answer of the Rika-location check for server players bonded in the YUTA role,
 * reporting whether their Rika manifest is active according to ManifestManager instead of running
 * the original search.
 */
package com.zentetra.mixin;

import com.zentetra.bond.BondManager;
import com.zentetra.bond.BondRole;
import com.zentetra.manifest.ManifestManager;

import net.mcreator.jujutsucraft.procedures.LocateRikaProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocateRikaProcedure.class)
public abstract class LocateRikaProcedureMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void epicae$usePlayerRikaManifest(LevelAccessor world, Entity entity,
                                                     CallbackInfoReturnable<Boolean> cir) {
        // Only a ServerPlayer whose bond role is YUTA is overridden; any other entity, or a player
        // with another role or none, falls through to the original execute.
        if (entity instanceof ServerPlayer player && BondManager.getRole(player.f_8924_, player.m_20148_()) == BondRole.YUTA) {
            // setReturnValue on a cancellable callback also cancels, so the original search never
            // runs for these players and the result depends only on the manifest state.
            cir.setReturnValue(ManifestManager.isManifested(player.f_8924_, player.m_20148_()));
        }
    }
}
