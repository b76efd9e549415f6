/*
 * Hooks the start of JujutsuCraft's LogicAttackDomainProcedure.execute so
 * BondCombatRules.shouldIgnoreDomainTarget sees each pair of entities first. When it says to skip
 * the pair, the procedure returns false without running its body; otherwise the original logic
 * runs unchanged.
 */
package com.zentetra.mixin;

import com.zentetra.hook.BondCombatRules;

import net.mcreator.jujutsucraft.procedures.LogicAttackDomainProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LogicAttackDomainProcedure.class)
public abstract class LogicAttackDomainProcedureMixin {
    /**
     * remap = false because the target is a mod method, whose name is not looked up in the game
     * mappings; cancellable must be true or setReturnValue cannot end the call early.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void epicae$spareBondedRika(LevelAccessor world, Entity entity, Entity entityiterator,
                                               CallbackInfoReturnable<Boolean> cir) {
        if (BondCombatRules.shouldIgnoreDomainTarget(entity, entityiterator)) {
            // Setting a return value on a cancellable callback cancels the rest of execute, so the
            // caller gets false and none of the procedure's own checks run.
            cir.setReturnValue(false);
        }
    }
}
