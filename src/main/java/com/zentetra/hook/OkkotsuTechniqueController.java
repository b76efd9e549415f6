/*
 * Routes technique selection, main-skill casting and skill execution for bonded players whose
 * active technique is 5. While a YUTA player is manifested, their own technique is swapped to 5.
 * applyManifestedRikaTechnique snapshots the player's technique variables into persistent data,
 * and restoreOriginalTechnique writes them back and deletes the keys, so the two calls are meant
 * to be paired. handleSelection and handleMainSkill build the allowed slots from role, manifest
 * state, advancements and active effects, then pass a SkillDescriptor to TechniqueDecideProcedure.
 * handleExecution and handleRika2Fallback read the numeric "skill" value and either run a
 * replacement procedure or refund and message, returning false when they take no action.
 */
package com.zentetra.hook;

import com.zentetra.bond.BondManager;
import com.zentetra.bond.BondRole;
import com.zentetra.manifest.ManifestManager;
import com.zentetra.procedure.PlayerRikaBlastProcedure;
import com.zentetra.procedure.PlayerRikaPureLoveProcedure;
import com.zentetra.procedure.PlayerRikaRushProcedure;
import com.zentetra.util.JjcAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.AttackStrongOkkotsuProcedure;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public final class OkkotsuTechniqueController {
    /**
     * Slots always offered to a YUTA player. getYutaAllowedSlots copies this list and appends 5,
     * 6, 7, 20 and 21 when their conditions hold.
     */
    private static final List<Double> YUTA_BASE_SLOTS = List.of(0.0D, 1.0D, 2.0D, 3.0D, 4.0D);
    /**
     * Slots a RIKA player cycles through while their partner is manifested. Index 1 (slot 5) is
     * the one handleMainSkill fires, and getRikaDescriptor gives each slot its name and cost.
     */
    private static final List<Double> RIKA_SLOTS = List.of(3.0D, 5.0D, 6.0D, 7.0D);

    /**
     * Advancement ids checked by hasAdvancement. The three copy advancements unlock YUTA slots 5,
     * 6 and 7, and ADV_DOMAIN unlocks slot 20.
     */
    private static final String ADV_COPY_CURSED_SPEECH = "jujutsucraft:skill_copy_cursed_speech";
    private static final String ADV_COPY_DHRUV = "jujutsucraft:skill_copy_dhruv_lakdawalla";
    private static final String ADV_COPY_URO = "jujutsucraft:skill_copy_takako_uro";
    private static final String ADV_DOMAIN = "jujutsucraft:mastery_domain_expansion";

    /**
     * Persistent-data keys holding the snapshot of technique variables. HAS_SAVED marks that a
     * snapshot exists and gates both saving and restoring.
     */
    private static final String SAVED_PRIMARY = "epicae_saved_primary_ct";
    private static final String SAVED_SECONDARY = "epicae_saved_secondary_ct";
    private static final String SAVED_SECOND_FLAG = "epicae_saved_second_flag";
    private static final String SAVED_SELECT = "epicae_saved_select";
    private static final String SAVED_COST = "epicae_saved_cost";
    private static final String SAVED_COST_ORIGIN = "epicae_saved_cost_origin";
    private static final String SAVED_NAME = "epicae_saved_name";
    private static final String SAVED_PASSIVE = "epicae_saved_passive";
    private static final String SAVED_PHYSICAL = "epicae_saved_physical";
    private static final String HAS_SAVED = "epicae_has_saved_ct";

    private OkkotsuTechniqueController() {
    }

    /**
     * Does nothing if getPlayerVariables returns null. Otherwise it forces technique 5 and
     * reselects slot 5 through selectExplicit, which uses the Rika descriptor for a RIKA player
     * and the Yuta descriptor for anyone else.
     */
    public static void applyManifestedRikaTechnique(ServerPlayer player) {
        JujutsucraftModVariables.PlayerVariables variables = JjcAccess.getPlayerVariables(player);
        if (variables == null) {
            return;
        }

        // The snapshot is only taken when none exists. A second call while already switched
        // therefore keeps the original values instead of saving technique 5 over them.
        if (!player.getPersistentData().m_128471_(HAS_SAVED)) {
            player.getPersistentData().m_128379_(HAS_SAVED, true);
            player.getPersistentData().m_128347_(SAVED_PRIMARY, variables.PlayerCurseTechnique);
            player.getPersistentData().m_128347_(SAVED_SECONDARY, variables.PlayerCurseTechnique2);
            player.getPersistentData().m_128379_(SAVED_SECOND_FLAG, variables.SecondTechnique);
            player.getPersistentData().m_128347_(SAVED_SELECT, variables.PlayerSelectCurseTechnique);
            player.getPersistentData().m_128347_(SAVED_COST, variables.PlayerSelectCurseTechniqueCost);
            player.getPersistentData().m_128347_(SAVED_COST_ORIGIN, variables.PlayerSelectCurseTechniqueCostOrgin);
            player.getPersistentData().m_128359_(SAVED_NAME, variables.PlayerSelectCurseTechniqueName);
            player.getPersistentData().m_128379_(SAVED_PASSIVE, variables.PassiveTechnique);
            player.getPersistentData().m_128379_(SAVED_PHYSICAL, variables.PhysicalAttack);
        }

        // Clearing SecondTechnique makes the primary technique the active one, so the
        // active-technique checks elsewhere see 5.0. noChangeTechnique is then set true, and the
        // variables are synced before the slot is chosen.
        variables.PlayerCurseTechnique = 5.0D;
        variables.SecondTechnique = false;
        variables.noChangeTechnique = true;
        variables.syncPlayerVariables(player);
        selectExplicit(player, 5.0D);
    }

    /**
     * Returns early when variables are null or no snapshot exists, so a call without a prior
     * apply, or a repeated call, changes nothing.
     */
    public static void restoreOriginalTechnique(ServerPlayer player) {
        JujutsucraftModVariables.PlayerVariables variables = JjcAccess.getPlayerVariables(player);
        if (variables == null || !player.getPersistentData().m_128471_(HAS_SAVED)) {
            return;
        }

        variables.PlayerCurseTechnique = player.getPersistentData().m_128459_(SAVED_PRIMARY);
        variables.PlayerCurseTechnique2 = player.getPersistentData().m_128459_(SAVED_SECONDARY);
        variables.SecondTechnique = player.getPersistentData().m_128471_(SAVED_SECOND_FLAG);
        variables.PlayerSelectCurseTechnique = player.getPersistentData().m_128459_(SAVED_SELECT);
        variables.PlayerSelectCurseTechniqueCost = player.getPersistentData().m_128459_(SAVED_COST);
        variables.PlayerSelectCurseTechniqueCostOrgin = player.getPersistentData().m_128459_(SAVED_COST_ORIGIN);
        variables.PlayerSelectCurseTechniqueName = player.getPersistentData().m_128461_(SAVED_NAME);
        variables.PassiveTechnique = player.getPersistentData().m_128471_(SAVED_PASSIVE);
        variables.PhysicalAttack = player.getPersistentData().m_128471_(SAVED_PHYSICAL);
        // noChangeTechnique is cleared because applyManifestedRikaTechnique set it. The restored
        // values are synced before the keys are removed.
        variables.noChangeTechnique = false;
        variables.syncPlayerVariables(player);

        // Removing every key, HAS_SAVED included, lets the next applyManifestedRikaTechnique take
        // a fresh snapshot.
        player.getPersistentData().m_128473_(HAS_SAVED);
        player.getPersistentData().m_128473_(SAVED_PRIMARY);
        player.getPersistentData().m_128473_(SAVED_SECONDARY);
        player.getPersistentData().m_128473_(SAVED_SECOND_FLAG);
        player.getPersistentData().m_128473_(SAVED_SELECT);
        player.getPersistentData().m_128473_(SAVED_COST);
        player.getPersistentData().m_128473_(SAVED_COST_ORIGIN);
        player.getPersistentData().m_128473_(SAVED_NAME);
        player.getPersistentData().m_128473_(SAVED_PASSIVE);
        player.getPersistentData().m_128473_(SAVED_PHYSICAL);
    }

    /**
     * Only handles players whose active technique is 5.0. A YUTA player cycles through their
     * allowed slots whether or not they are manifested, while a RIKA player cycles only while
     * their partner is manifested. Every other case returns false untouched.
     */
    public static boolean handleSelection(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }

        JujutsucraftModVariables.PlayerVariables variables = JjcAccess.getPlayerVariables(player);
        if (variables == null) {
            return false;
        }

        // The active technique is the secondary one when SecondTechnique is set, otherwise the
        // primary. The same rule is repeated in handleMainSkill and isSelectedYutaSlash.
        double activeTechnique = variables.SecondTechnique ? variables.PlayerCurseTechnique2 : variables.PlayerCurseTechnique;
        if (activeTechnique != 5.0D) {
            return false;
        }

        BondRole role = BondManager.getRole(player.f_8924_, player.m_20148_());
        boolean manifested = isManifested(player, role);
        if (role == BondRole.YUTA) {
            applySelectionFromList(player, variables, getYutaAllowedSlots(player, manifested), false);
            return true;
        }

        if (role == BondRole.RIKA && manifested) {
            applySelectionFromList(player, variables, RIKA_SLOTS, true);
            return true;
        }

        return false;
    }

    /**
     * Picks the slot to fire: YUTA players use getPreferredYutaMainSkill, and RIKA players with a
     * manifested partner use slot 5.0. For example, a manifested YUTA player holding the
     * cursed-speech copy advancement has 5.0 allowed, so 5.0 is fired. Anyone else gets false.
     */
    public static boolean handleMainSkill(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }

        JujutsucraftModVariables.PlayerVariables variables = JjcAccess.getPlayerVariables(player);
        if (variables == null) {
            return false;
        }

        double activeTechnique = variables.SecondTechnique ? variables.PlayerCurseTechnique2 : variables.PlayerCurseTechnique;
        if (activeTechnique != 5.0D) {
            return false;
        }

        BondRole role = BondManager.getRole(player.f_8924_, player.m_20148_());
        boolean manifested = isManifested(player, role);
        Double select = null;
        if (role == BondRole.YUTA) {
            select = getPreferredYutaMainSkill(player, manifested);
        } else if (role == BondRole.RIKA && manifested) {
            select = RIKA_SLOTS.get(1);
        }

        if (select == null) {
            return false;
        }

        // Temporarily switch to the main skill, fire it, then switch back to the previous selection
        double oldSelect = variables.PlayerSelectCurseTechnique;
        // The selection is synced before KeyChangeTechniqueOnKeyPressedProcedure runs, so that
        // procedure sees the temporary slot with use_mainSkill and noChangeTechnique set.
        variables.use_mainSkill = true;
        variables.PlayerSelectCurseTechnique = select;
        variables.noChangeTechnique = true;
        variables.syncPlayerVariables(player);

        KeyChangeTechniqueOnKeyPressedProcedure.execute(world, x, y, z, entity);
        // The variables are fetched again after the procedure instead of reusing the old
        // reference. KeyStartTechniqueOnKeyPressedProcedure only runs if the selection still
        // equals select after the change step.
        variables = JjcAccess.getPlayerVariables(player);
        if (variables != null && variables.PlayerSelectCurseTechnique == select) {
            KeyStartTechniqueOnKeyPressedProcedure.execute(world, x, y, z, entity);
            variables = JjcAccess.getPlayerVariables(player);
        }

        // If the variables can no longer be obtained, the method still reports the key as handled
        // but skips restoring the previous selection.
        if (variables == null) {
            return true;
        }

        // Restores the earlier selection and clears use_mainSkill. It then runs the change
        // procedure again with noChangeTechnique true, so the old slot is reapplied rather than
        // advanced.
        variables.use_mainSkill = false;
        variables.PlayerSelectCurseTechnique = oldSelect;
        variables.noChangeTechnique = true;
        variables.syncPlayerVariables(player);
        KeyChangeTechniqueOnKeyPressedProcedure.execute(world, x, y, z, entity);
        return true;
    }

    /**
     * A role of NONE is never handled. YUTA and all other roles take separate branches, and each
     * matched skill number returns true after acting.
     */
    public static boolean handleExecution(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }

        BondRole role = BondManager.getRole(player.f_8924_, player.m_20148_());
        if (role == BondRole.NONE) {
            return false;
        }

        double skill = entity.getPersistentData().m_128459_("skill");
        // YUTA branch: 510 is blocked with a 150 refund. 519 runs the strong attack as 504 when
        // slot 4 is selected, and is otherwise blocked with no refund. 515 is always refunded 1000
        // with a message. Skills that need manifestation are refunded at their cost when the
        // player is not manifested. Example: an unmanifested player using 506 is refunded 300.
        if (role == BondRole.YUTA) {
            boolean manifested = ManifestManager.isManifested(player.f_8924_, player.m_20148_());
            if (skill == 510.0D) {
                // blockYutaRikaControl returns true here because the role has already been
                // confirmed as YUTA.
                return JjcRikaSkillInterceptor.blockYutaRikaControl(entity, 150.0D);
            }
            if (skill == 519.0D) {
                if (isSelectedYutaSlash(player)) {
                    entity.getPersistentData().m_128347_("skill", 504.0D);
                    AttackStrongOkkotsuProcedure.execute(world, x, y, z, entity);
                    return true;
                }
                return JjcRikaSkillInterceptor.blockYutaRikaControl(entity, 0.0D);
            }
            if (skill == 515.0D) {
                JjcAccess.refundRikaSkill(player, 1000.0D);
                player.m_5661_(Component.m_237115_("message.zentetra.pure_love_rika_only"), true);
                return true;
            }
            if (!manifested && isManifestRequiredSkill(player, skill)) {
                JjcAccess.refundRikaSkill(player, getManifestRequiredSkillCost(skill));
                player.m_5661_(Component.m_237115_("message.zentetra.rika_manifest_required"), true);
                return true;
            }
            return false;
        }

        // Any role other than NONE and YUTA reaches this branch. It only acts when the partner id
        // exists and that partner is manifested, and then maps 505, 506 and 507 to the player Rika
        // procedures.
        UUID yutaId = BondManager.getPartnerId(player.f_8924_, player.m_20148_());
        if (yutaId == null || !ManifestManager.isManifested(player.f_8924_, yutaId)) {
            return false;
        }

        if (skill == 505.0D) {
            PlayerRikaRushProcedure.execute(world, x, y, z, entity);
            return true;
        }
        if (skill == 506.0D) {
            PlayerRikaBlastProcedure.execute(world, x, y, z, entity);
            return true;
        }
        if (skill == 507.0D) {
            PlayerRikaPureLoveProcedure.execute(world, x, y, z, entity);
            return true;
        }

        return false;
    }

    /**
     * Only YUTA players are handled. If skill is 504, or slot 4 of technique 5 is selected, skill
     * is forced to 504 and the strong attack runs. Otherwise 519 is blocked with no refund, and
     * anything else returns false. Example: skill 519 with slot 4 selected runs the attack as 504.
     */
    public static boolean handleRika2Fallback(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }

        if (BondManager.getRole(player.f_8924_, player.m_20148_()) != BondRole.YUTA) {
            return false;
        }

        double skill = entity.getPersistentData().m_128459_("skill");
        if (skill != 504.0D && !isSelectedYutaSlash(player)) {
            if (skill == 519.0D) {
                return JjcRikaSkillInterceptor.blockYutaRikaControl(entity, 0.0D);
            }
            return false;
        }

        entity.getPersistentData().m_128347_("skill", 504.0D);
        AttackStrongOkkotsuProcedure.execute(world, x, y, z, entity);
        return true;
    }

    /**
     * True only when the active technique is 5.0 and the selected slot is 4.0, which is the slot
     * getYutaDescriptor gives a cost of 200.
     */
    private static boolean isSelectedYutaSlash(ServerPlayer player) {
        JujutsucraftModVariables.PlayerVariables variables = JjcAccess.getPlayerVariables(player);
        if (variables == null) {
            return false;
        }

        double activeTechnique = variables.SecondTechnique ? variables.PlayerCurseTechnique2 : variables.PlayerCurseTechnique;
        return activeTechnique == 5.0D && variables.PlayerSelectCurseTechnique == 4.0D;
    }

    /**
     * A current selection not in the list restarts at index 0. While noChangeTechnique is false
     * the index steps by +1, or by -1 when m_6144_ is true, wrapping with floorMod. Example with
     * [0,1,2,3,4]: from 4, +1 gives floorMod(5,5)=0, and from 0, -1 gives floorMod(-1,5)=4. When
     * noChangeTechnique is true the current slot is reapplied unchanged.
     */
    private static void applySelectionFromList(ServerPlayer player, JujutsucraftModVariables.PlayerVariables variables, List<Double> allowed, boolean rikaSelection) {
        if (allowed.isEmpty()) {
            return;
        }

        double current = variables.PlayerSelectCurseTechnique;
        int index = allowed.indexOf(current);
        if (index < 0) {
            current = allowed.get(0);
            index = 0;
        }

        if (!variables.noChangeTechnique) {
            int step = player.m_6144_() ? -1 : 1;
            index = Math.floorMod(index + step, allowed.size());
            current = allowed.get(index);
        }

        applyDescriptor(player, current, rikaSelection);
    }

    public static void selectExplicit(ServerPlayer player, double slot) {
        BondRole role = BondManager.getRole(player.f_8924_, player.m_20148_());
        applyDescriptor(player, slot, role == BondRole.RIKA);
    }

    /**
     * Always passes technique 5.0 and the slot, reordering the descriptor's fields into
     * TechniqueDecideProcedure's order: passive, physical, cost, then name last.
     */
    private static void applyDescriptor(ServerPlayer player, double slot, boolean rikaSelection) {
        SkillDescriptor descriptor = rikaSelection ? getRikaDescriptor(slot) : getYutaDescriptor(slot);
        TechniqueDecideProcedure.execute(
            player,
            descriptor.passive(),
            descriptor.physical(),
            descriptor.cost(),
            5.0D,
            slot,
            descriptor.name()
        );
    }

    /**
     * The base list is copied because List.of is immutable and adding to it directly would throw.
     * Slots are appended in the fixed order 5, 6, 7, 20, 21. Slot 20 needs ADV_DOMAIN plus either
     * manifestation or curse-lifted access. Slot 21 needs the DOMAIN_EXPANSION effect with no
     * "Failed" flag, whatever the manifest state. Example: an unmanifested player without
     * curse-lifted access who has that effect gets [0,1,2,3,4,21].
     */
    private static List<Double> getYutaAllowedSlots(ServerPlayer player, boolean manifested) {
        List<Double> slots = new ArrayList<>(YUTA_BASE_SLOTS);
        boolean independentDomainAccess = hasIndependentDomainAccess(player);
        if (manifested && hasAdvancement(player, ADV_COPY_CURSED_SPEECH)) {
            slots.add(5.0D);
        }
        if (manifested && hasAdvancement(player, ADV_COPY_DHRUV)) {
            slots.add(6.0D);
        }
        if (manifested && hasAdvancement(player, ADV_COPY_URO)) {
            slots.add(7.0D);
        }
        if ((manifested || independentDomainAccess) && hasAdvancement(player, ADV_DOMAIN)) {
            slots.add(20.0D);
        }
        if (hasActiveEffect(player, JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) && !player.getPersistentData().m_128471_("Failed")) {
            slots.add(21.0D);
        }
        return slots;
    }

    /**
     * Returns the first allowed slot in priority order. Because 4.0 and 3.0 are in the base list,
     * the fallback reaches 4.0 whenever none of the unlockable slots are present.
     */
    private static Double getPreferredYutaMainSkill(ServerPlayer player, boolean manifested) {
        List<Double> allowed = getYutaAllowedSlots(player, manifested);
        for (double slot : List.of(5.0D, 6.0D, 7.0D, 20.0D, 21.0D, 4.0D, 3.0D)) {
            if (allowed.contains(slot)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Maps each YUTA slot to a translated name, cost, passive flag and physical flag. Slot 21 is
     * the only passive entry and has zero cost. Any slot not listed gets "-----" with zero cost.
     */
    private static SkillDescriptor getYutaDescriptor(double slot) {
        if (slot == 0.0D) {
            return new SkillDescriptor(Component.m_237115_("jujutsu.technique.attack1").getString(), 0.0D, false, true);
        }
        if (slot == 1.0D) {
            return new SkillDescriptor(Component.m_237115_("jujutsu.technique.attack2").getString(), 0.0D, false, true);
        }
        if (slot == 2.0D) {
            return new SkillDescriptor(Component.m_237115_("jujutsu.technique.attack3").getString(), 0.0D, false, true);
        }
        if (slot == 3.0D) {
            return new SkillDescriptor(Component.m_237115_("jujutsu.technique.attack6").getString(), 50.0D, false, true);
        }
        if (slot == 4.0D) {
            return new SkillDescriptor(Component.m_237115_("jujutsu.technique.attack8").getString(), 200.0D, false, true);
        }
        if (slot == 5.0D) {
            return new SkillDescriptor(Component.m_237115_("jujutsu.technique.copy1").getString(), 500.0D, false, false);
        }
        if (slot == 6.0D) {
            return new SkillDescriptor(Component.m_237115_("advancements.skill_copy_dhruv_lakdawalla.title").getString(), 300.0D, false, false);
        }
        if (slot == 7.0D) {
            return new SkillDescriptor(Component.m_237115_("advancements.skill_copy_takako_uro.title").getString(), 200.0D, false, false);
        }
        if (slot == 20.0D) {
            return new SkillDescriptor(Component.m_237115_("jujutsu.technique.okkotsu20").getString(), 1250.0D, false, false);
        }
        if (slot == 21.0D) {
            return new SkillDescriptor(Component.m_237115_("jujutsu.technique.cancel_domain").getString(), 0.0D, true, true);
        }
        return new SkillDescriptor("-----", 0.0D, false, false);
    }

    /**
     * 505, 506 and 507 always require manifestation. 520 requires it only when the player lacks
     * curse-lifted access.
     */
    private static boolean isManifestRequiredSkill(ServerPlayer player, double skill) {
        if (skill == 520.0D) {
            return !hasIndependentDomainAccess(player);
        }
        return skill == 505.0D || skill == 506.0D || skill == 507.0D;
    }

    /**
     * These refunds equal the Yuta descriptor costs of slots 5, 6, 7 and 20 (500, 300, 200 and
     * 1250). Any other skill refunds 0.
     */
    private static double getManifestRequiredSkillCost(double skill) {
        if (skill == 505.0D) {
            return 500.0D;
        }
        if (skill == 506.0D) {
            return 300.0D;
        }
        if (skill == 507.0D) {
            return 200.0D;
        }
        if (skill == 520.0D) {
            return 1250.0D;
        }
        return 0.0D;
    }

    /**
     * Rika slots use fixed English names rather than translation keys. Any slot outside 3, 5, 6
     * and 7 gets "-----" with zero cost.
     */
    private static SkillDescriptor getRikaDescriptor(double slot) {
        if (slot == 3.0D) {
            return new SkillDescriptor("Rika Claw", 50.0D, false, true);
        }
        if (slot == 5.0D) {
            return new SkillDescriptor("Rika Barrage", 150.0D, false, false);
        }
        if (slot == 6.0D) {
            return new SkillDescriptor("Rika Blast", 300.0D, false, false);
        }
        if (slot == 7.0D) {
            return new SkillDescriptor("Pure Love Cannon", 1000.0D, false, false);
        }
        return new SkillDescriptor("-----", 0.0D, false, false);
    }

    /**
     * Field order is name, cost, passive, physical, which differs from the argument order that
     * applyDescriptor uses.
     */
    private record SkillDescriptor(String name, double cost, boolean passive, boolean physical) {
    }

    /**
     * Curse-lifted access lets a YUTA player keep domain slot 20 and use skill 520 without being
     * manifested.
     */
    private static boolean hasIndependentDomainAccess(ServerPlayer player) {
        return JjcAccess.hasCurseIsLifted(player);
    }

    /**
     * A RIKA player counts as manifested when their partner's id is manifested. Any other role, or
     * a RIKA player with no partner, gives false.
     */
    private static boolean isManifested(ServerPlayer player, BondRole role) {
        if (role == BondRole.YUTA) {
            return ManifestManager.isManifested(player.f_8924_, player.m_20148_());
        }

        if (role == BondRole.RIKA) {
            UUID partnerId = BondManager.getPartnerId(player.f_8924_, player.m_20148_());
            return partnerId != null && ManifestManager.isManifested(player.f_8924_, partnerId);
        }

        return false;
    }

    /**
     * An advancement id that m_136041_ does not resolve yields false. Otherwise the result is the
     * player's progress m_8193_ value.
     */
    private static boolean hasAdvancement(ServerPlayer player, String advancementId) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(advancementId));
        if (advancement == null) {
            return false;
        }

        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        return progress.m_8193_();
    }

    private static boolean hasActiveEffect(LivingEntity entity, MobEffect effect) {
        return entity.m_21023_(effect);
    }
}
