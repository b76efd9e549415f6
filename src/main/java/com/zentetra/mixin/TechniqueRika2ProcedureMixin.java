/*
 * Hooks the start of JujutsuCraft's TechniqueRika2Procedure.execute so
 * OkkotsuTechniqueController.handleRika2Fallback gets the first look at every call, with the same
 * world, position and entity. A true result cancels the original procedure, and false lets it run
 * as usual.
 */
package com.zentetra.mixin;

import com.zentetra.hook.OkkotsuTechniqueController;

import net.mcreator.jujutsucraft.procedures.TechniqueRika2Procedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TechniqueRika2Procedure.class)
public abstract class TechniqueRika2ProcedureMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void epicae$yutaSlashFallback(LevelAccessor world, double x, double y, double z, Entity entity,
                                                 CallbackInfo ci) {
        if (OkkotsuTechniqueController.handleRika2Fallback(world, x, y, z, entity)) {
            // Cancelling at HEAD returns before any of the procedure's code runs, so the fallback
            // alone decides what that use of the technique does.
            ci.cancel();
        }
    }
}
