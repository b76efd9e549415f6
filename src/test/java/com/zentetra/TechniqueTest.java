/*
 * Checks JujutsuCraft's Okkotsu procedures for the bonded pair from Host.bonded(), with index 0
 * playing Yuta and index 1 playing Rika. JUnit's default lifecycle builds a fresh Host and pair
 * for each test. A test either calls a procedure's execute directly or writes a number under
 * "skill" in persistent data and ticks the server. It then asserts on the selection, cost, curse
 * power, m_21223_ values, entities or manifest state. Tests that need Rika manifested call
 * manifest() first.
 */
package com.zentetra;

import static com.zentetra.Host.name;
import static com.zentetra.Host.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentetra.client.ClientRikaAppearanceState;
import com.zentetra.manifest.ManifestManager;
import com.zentetra.util.JjcAccess;

import java.util.List;
import java.util.Map;

import net.mcreator.jujutsucraft.entity.BulletCannonProjectileEntity;
import net.mcreator.jujutsucraft.entity.PureLoveCannonEntity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyUseMainSkillOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.LocateRikaProcedure;
import net.mcreator.jujutsucraft.procedures.LogicAttackDomainProcedure;
import net.mcreator.jujutsucraft.procedures.SelectOkkotsuProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.Test;

class TechniqueTest {
    private final Host host = new Host();
    private final ServerPlayer[] pair = host.bonded();
    private final ServerPlayer yuta = pair[0];
    private final ServerPlayer rika = pair[1];

    /**
     * One press of the change key, run at the player's own level and position; it returns the
     * selection the press leaves behind.
     */
    private double changeTechnique(ServerPlayer player) {
        KeyChangeTechniqueOnKeyPressedProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
        return vars(player).PlayerSelectCurseTechnique;
    }

    /**
     * The slot is written first so the start press acts on it rather than on the last selection;
     * slot 5 starts skill 505 in the rush test.
     */
    private void startTechnique(ServerPlayer player, double slot) {
        vars(player).PlayerSelectCurseTechnique = slot;
        KeyStartTechniqueOnKeyPressedProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
    }

    /**
     * Callers pass only the path: "skill_copy_cursed_speech" is granted as
     * "jujutsucraft:skill_copy_cursed_speech".
     */
    private void grant(ServerPlayer player, String advancement) {
        JjcAccess.grantAdvancement(player, "jujutsucraft:" + advancement);
    }

    /**
     * Sets both the f_22276_ attribute base and m_21153_ to 1000, then places the hostile at
     * near's height, so a m_21223_ value below 1000 shows a hit.
     */
    private Monster sturdyHostile(ServerPlayer near, double x, double z) {
        Monster hostile = Host.hostile(near, 0);
        hostile.m_21051_(Attributes.f_22276_).m_22100_(1000.0D);
        hostile.m_21153_(1000.0F);
        hostile.m_6034_(x, near.m_20186_(), z);
        return hostile;
    }

    /**
     * Forces manifestation for Yuta by name and advances one tick before any check that needs it.
     */
    private void manifest() {
        host.run("/epicae manifest force " + name(yuta));
        host.server.tick(1);
    }

    /**
     * Yuta's presses go 1, 2, 3, 4 and wrap to 0; each role's cycle is checked slot by slot, with
     * its cost where one is given.
     */
    @Test
    void selectionCyclesEachRolesAllowedSlotsAndLeavesOthersToJujutsuCraft() {
        for (double slot : List.of(1.0D, 2.0D, 3.0D, 4.0D, 0.0D)) {
            assertEquals(slot, changeTechnique(yuta));
        }
        // With m_20260_ true, a press from 0 lands on 4, the reverse of the 0 to 1 step above.
        yuta.m_20260_(true);
        assertEquals(4.0D, changeTechnique(yuta));
        yuta.m_20260_(false);
        grant(yuta, "skill_copy_cursed_speech");
        grant(yuta, "skill_copy_takako_uro");
        grant(yuta, "mastery_domain_expansion");
        assertEquals(0.0D, changeTechnique(yuta), "copies and domain need Rika manifested");

        manifest();
        Map<Double, Double> costs = Map.of(5.0D, 500.0D, 7.0D, 200.0D, 20.0D, 1250.0D, 0.0D, 0.0D);
        vars(yuta).PlayerSelectCurseTechnique = 4.0D;
        // Once manifested, the cycle from 4 adds slots 5, 7 and 20 with their costs and still
        // skips slot 6.
        for (double slot : List.of(5.0D, 7.0D, 20.0D, 0.0D)) {
            assertEquals(slot, changeTechnique(yuta));
            assertEquals(costs.get(slot), vars(yuta).PlayerSelectCurseTechniqueCost);
        }
        // With DOMAIN_EXPANSION active for 100 ticks, a press from 20 reaches 21 rather than
        // wrapping to 0.
        yuta.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 100, 0, false, false));
        vars(yuta).PlayerSelectCurseTechnique = 20.0D;
        assertEquals(21.0D, changeTechnique(yuta), "inside his domain");

        // Rika starts on slot 5, "Rika Barrage", without any press; four presses go 6, 7, 3 and
        // back to 5.
        assertEquals(5.0D, vars(rika).PlayerSelectCurseTechnique);
        assertEquals("Rika Barrage", vars(rika).PlayerSelectCurseTechniqueName);
        Map<Double, Double> rikaCosts = Map.of(6.0D, 300.0D, 7.0D, 1000.0D, 3.0D, 50.0D, 5.0D, 150.0D);
        for (double slot : List.of(6.0D, 7.0D, 3.0D, 5.0D)) {
            assertEquals(slot, changeTechnique(rika));
            assertEquals(rikaCosts.get(slot), vars(rika).PlayerSelectCurseTechniqueCost);
        }

        // From 4, a player outside the pair reaches 5, where unmanifested Yuta wrapped to 0.
        ServerPlayer other = host.join("Maki", 5);
        vars(other).PlayerSelectCurseTechnique = 4.0D;
        assertEquals(5.0D, changeTechnique(other));
    }

    /**
     * With slot 1 selected, the main-skill key starts 504, which is 500 plus slot 4, and then
     * restores the selection to 1.
     */
    @Test
    void mainSkillFiresThePreferredSkillAndRestoresTheSelection() {
        vars(yuta).PlayerSelectCurseTechnique = 1.0D;
        KeyUseMainSkillOnKeyPressedProcedure.execute(yuta.m_9236_(), yuta.m_20185_(), yuta.m_20186_(), yuta.m_20189_(), yuta);
        assertEquals(504.0D, yuta.getPersistentData().m_128459_("skill"));
        assertEquals(1.0D, vars(yuta).PlayerSelectCurseTechnique);
        assertEquals(0.0D, vars(yuta).PlayerCursePower, "the slash cost 200");
    }

    /**
     * Each refused skill is cleared and refunded. For example, 505, 507 and 520 return the 500,
     * 200 and 1250 that slots 5, 7 and 20 cost Yuta in the first test.
     */
    @Test
    void executionRefusesYutasRikaSkillsWithTheirRefunds() {
        vars(yuta).PlayerCursePowerFormer = 10000.0D;
        host.server.tick(1);
        Map<Double, Double> refunds = Map.of(510.0D, 150.0D, 519.0D, 0.0D, 515.0D, 1000.0D, 505.0D, 500.0D, 506.0D, 300.0D,
                507.0D, 200.0D, 520.0D, 1250.0D);
        // Map.of has no fixed iteration order, so each pass resets curse power and selection to 0,
        // keeping every refund independent of the others.
        for (Map.Entry<Double, Double> refund : refunds.entrySet()) {
            vars(yuta).PlayerCursePower = 0.0D;
            vars(yuta).PlayerSelectCurseTechnique = 0.0D;
            yuta.getPersistentData().m_128347_("skill", refund.getKey());
            host.server.tick(1);
            assertEquals(refund.getValue(), vars(yuta).PlayerCursePower, "refund of " + refund.getKey());
            assertEquals(0.0D, yuta.getPersistentData().m_128459_("skill"));
        }
        assertTrue(yuta.shown.containsAll(List.of("Rika's techniques belong to " + name(rika) + ".",
                "Only Rika can fire the Pure Love cannon.", "Rika must be manifested for this technique.")));

        // After skill_curseis_lifted is granted, 520 is no longer refused: curse power stays at 0
        // instead of receiving 1250.
        grant(yuta, "skill_curseis_lifted");
        vars(yuta).PlayerCursePower = 0.0D;
        yuta.getPersistentData().m_128347_("skill", 520.0D);
        host.server.tick(1);
        assertEquals(0.0D, vars(yuta).PlayerCursePower, "520 is his own once the curse is lifted");

        manifest();
        yuta.getPersistentData().m_128347_("skill", 510.0D);
        host.server.tick(1);
        assertTrue(yuta.shown.contains(name(rika) + " is manifested: Rika's techniques are hers to use."));

        // The hostile sits 2.5 blocks along +z, and Yuta's m_7678_ call keeps his position and
        // passes 0, 0 as its last two values.
        Monster hostile = sturdyHostile(yuta, yuta.m_20185_(), yuta.m_20189_() + 2.5D);
        yuta.m_7678_(yuta.m_20185_(), yuta.m_20186_(), yuta.m_20189_(), 0.0F, 0.0F);
        vars(yuta).PlayerSelectCurseTechnique = 4.0D;
        yuta.getPersistentData().m_128347_("skill", 519.0D);
        host.server.tick(1);
        assertTrue(hostile.m_21223_() < 1000.0F, "519 with the slash selected is the 504 slash");
    }

    /**
     * Along +z from Rika, Yuta stands 1.5 blocks away and the target 3 blocks away. A second
     * hostile at (12, 11) is about 1.58 blocks off to the side. Only the target may be hit.
     */
    @Test
    void rikaRushHitsTheTargetAheadEveryOtherTickButNeverYuta() {
        manifest();
        rika.m_8999_(rika.m_284548_(), 10.5D, 64, 10.5D, 0.0F, 0.0F);
        yuta.m_8999_(yuta.m_284548_(), 10.5D, 64, 12.0D, 0.0F, 0.0F);
        Monster hostile = sturdyHostile(rika, 10.5D, 13.5D);
        Monster nearerAside = sturdyHostile(rika, 12.0D, 11.0D);
        // Skill 505 holds through 13 ticks and is cleared on the 14th.
        startTechnique(rika, 5.0D);
        assertEquals(505.0D, rika.getPersistentData().m_128459_("skill"));
        host.server.tick(13);
        assertEquals(505.0D, rika.getPersistentData().m_128459_("skill"));
        host.server.tick(1);
        assertEquals(0.0D, rika.getPersistentData().m_128459_("skill"));
        // Seven hits in 14 ticks, each (2 + 10) × 1.35 = 16.2, take 113.4 and leave 886.6,
        // compared within 0.001 for float rounding.
        assertEquals(1000.0F - 7 * (2.0F + 10.0F) * 1.35F, hostile.m_21223_(), 1.0E-3F);
        assertEquals(1000.0F, nearerAside.m_21223_(), "the one she looks at, not a nearer one aside");
        assertEquals(20.0F, yuta.m_21223_());
    }

    @Test
    void rikaBlastChargesWhileHeldThenFiresEightBulletsAndARangeAttack() {
        manifest();
        rika.m_8999_(rika.m_284548_(), 10.5D, 64, 10.5D, 0.0F, 0.0F);
        Monster hostile = sturdyHostile(rika, 10.5D, 13.0D);
        startTechnique(rika, 6.0D);
        // While the key is held for 40 ticks, cnt6 reaches 2.5 and the hostile 2.5 blocks along +z
        // is untouched.
        host.server.tick(40);
        assertEquals(2.5D, rika.getPersistentData().m_128459_("cnt6"), 1.0E-9D);
        assertEquals(1000.0F, hostile.m_21223_());
        // Setting PRESS_Z to false ends the hold. Two ticks later the skill is cleared, eight
        // bullets whose m_19749_ is Rika exist, and the hostile is hit.
        rika.getPersistentData().m_128379_("PRESS_Z", false);
        host.server.tick(2);
        assertEquals(0.0D, rika.getPersistentData().m_128459_("skill"));
        List<BulletCannonProjectileEntity> bullets = rika.m_9236_().getEntities().stream()
                .filter(BulletCannonProjectileEntity.class::isInstance).map(BulletCannonProjectileEntity.class::cast).toList();
        assertEquals(8, bullets.size());
        assertTrue(bullets.stream().allMatch(bullet -> bullet.m_19749_() == rika));
        assertTrue(hostile.m_21223_() < 1000.0F);
    }

    /**
     * Counting ticks after manifest(): on tick 1 a PureLoveCannonEntity owned by Rika's UUID
     * exists and Yuta's curse is lifted, and the skill is over by tick 101. Manifestation holds
     * through tick 299 and ends on tick 300 with no cooldown left. The next manifest() marks Rika
     * as a shikigami in ClientRikaAppearanceState, read after host.client(yuta) at the start.
     */
    @Test
    void pureLoveLiftsTheCurseOnceAndEndsInADepartureWithoutCooldown() {
        host.client(yuta);
        manifest();
        startTechnique(rika, 7.0D);
        rika.getPersistentData().m_128379_("PRESS_Z", false);
        host.server.tick(1);
        PureLoveCannonEntity cannon = (PureLoveCannonEntity) rika.m_9236_().getEntities().stream()
                .filter(PureLoveCannonEntity.class::isInstance).findFirst().orElseThrow();
        assertEquals(rika.m_20148_().toString(), cannon.getPersistentData().m_128461_("OWNER_UUID"));
        assertTrue(JjcAccess.hasCurseIsLifted(yuta));
        host.server.tick(100);
        assertEquals(0.0D, rika.getPersistentData().m_128459_("skill"));
        host.server.tick(198);
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        host.server.tick(1);
        assertFalse(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        assertEquals(0L, ManifestManager.getCooldownRemaining(host.server, yuta.m_20148_()));
        manifest();
        assertTrue(ClientRikaAppearanceState.isShikigami(rika.m_20148_()));
    }

    /**
     * For Yuta the answer follows manifest state. For unbonded Maki it turns true only once a
     * RikaEntity carrying her UUID string as OWNER_UUID is put in her level 3 blocks off on x.
     */
    @Test
    void locateRikaAnswersTheManifestStateForABondedYuta() {
        assertFalse(LocateRikaProcedure.execute(yuta.m_9236_(), yuta));
        manifest();
        assertTrue(LocateRikaProcedure.execute(yuta.m_9236_(), yuta));

        ServerPlayer other = host.join("Maki", 5);
        assertFalse(LocateRikaProcedure.execute(other.m_9236_(), other));
        RikaEntity own = JujutsucraftModEntities.RIKA.get().m_20615_(other.m_9236_());
        own.getPersistentData().m_128359_("OWNER_UUID", other.m_20148_().toString());
        own.m_6034_(other.m_20185_() + 3, other.m_20186_(), other.m_20189_());
        other.m_9236_().m_7967_(own);
        assertTrue(LocateRikaProcedure.execute(other.m_9236_(), other));
    }

    /**
     * After SelectOkkotsuProcedure, PlayerCurseTechnique is 5 and jujutsucraft:skill_copy is not
     * held.
     */
    @Test
    void selectingOkkotsuRevokesTheDefaultCopyAdvancement() {
        ServerPlayer other = host.join("Maki", 0);
        SelectOkkotsuProcedure.execute(other.m_9236_(), other.m_20185_(), other.m_20186_(), other.m_20189_(), other);
        assertEquals(5.0D, vars(other).PlayerCurseTechnique);
        assertFalse(JjcAccess.hasAdvancement(other, "jujutsucraft:skill_copy"));
    }

    /**
     * With slot 2 selected, skill 511 leaves the hostile 2.5 blocks along +z at 1000. With slot 4
     * selected, the same 511 hits it and the skill is cleared to 0.
     */
    @Test
    void rikaSkillsHandedToRikaBecomeYutasSlashWhenItIsSelected() {
        yuta.m_7678_(yuta.m_20185_(), yuta.m_20186_(), yuta.m_20189_(), 0.0F, 0.0F);
        Monster hostile = sturdyHostile(yuta, yuta.m_20185_(), yuta.m_20189_() + 2.5D);
        vars(yuta).PlayerSelectCurseTechnique = 2.0D;
        yuta.getPersistentData().m_128347_("skill", 511.0D);
        host.server.tick(1);
        assertEquals(1000.0F, hostile.m_21223_());
        vars(yuta).PlayerSelectCurseTechnique = 4.0D;
        yuta.getPersistentData().m_128347_("skill", 511.0D);
        host.server.tick(1);
        assertTrue(hostile.m_21223_() < 1000.0F);
        assertEquals(0.0D, yuta.getPersistentData().m_128459_("skill"));
    }

    /**
     * False means spared. With Yuta first, Rika is spared and the hostile is not. With Rika first,
     * Yuta is not spared. Once the hostile's OWNER_UUID is Yuta's, it spares Rika too.
     */
    @Test
    void yutasDomainSparesHisRikaOnly() {
        manifest();
        Monster hostile = Host.hostile(yuta, 3);
        assertFalse(LogicAttackDomainProcedure.execute(yuta.m_9236_(), yuta, rika));
        assertTrue(LogicAttackDomainProcedure.execute(yuta.m_9236_(), yuta, hostile));
        assertTrue(LogicAttackDomainProcedure.execute(rika.m_9236_(), rika, yuta));
        hostile.getPersistentData().m_128359_("OWNER_UUID", yuta.m_20148_().toString());
        assertFalse(LogicAttackDomainProcedure.execute(yuta.m_9236_(), hostile, rika));
    }
}
