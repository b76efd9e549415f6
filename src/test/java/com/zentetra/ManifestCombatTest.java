/*
 * Server-side tests of automatic and forced manifestation, combat rules between bonded partners,
 * restoring role state on join, respawn and level change, and BondProgression's level tiers. Most
 * tests start from a bonded pair whose intro has finished. They set health, fire, hostiles or
 * damage and advance ticks so the server's per-tick danger checks run. Factors that come from the
 * config are written to the server TOML before the Host starts.
 */
package com.zentetra;

import static com.zentetra.Host.name;
import static com.zentetra.Host.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentetra.client.ClientBondState;
import com.zentetra.client.ClientRikaAppearanceState;
import com.zentetra.bond.BondRole;
import com.zentetra.manifest.BondProgression;
import com.zentetra.manifest.ManifestManager;
import com.zentetra.util.JjcAccess;


import net.mcreator.jujutsucraft.entity.BulletCannonProjectileEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ManifestCombatTest {
    @Test
    void rikaManifestsAtYutasSideWhenHeIsLowAndRestsAfterTheMaximumWithACooldown() {
        Host host = new Host();
        ServerPlayer[] pair = host.bonded();
        ServerPlayer yuta = pair[0];
        ServerPlayer rika = pair[1];
        // The base maximum is read before manifesting so the +2000 bonus, and its removal, can be
        // checked against it.
        double baseMax = JjcAccess.getBaseCurseEnergyMax(yuta);
        // 9 of 20 health counts as danger, so a single tick manifests Rika.
        yuta.m_21153_(9.0F);
        host.server.tick(1);
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        assertEquals(GameType.SURVIVAL, rika.f_8941_.m_9290_());
        assertTrue(rika.m_20280_(yuta) <= 2.25D * 2.25D + 1.0E-6D);
        assertTrue(rika.m_9236_().m_45756_(rika, rika.m_20191_()));
        // While manifested, Rika has curse power 2,000,000 and effect amplifiers 2, 2, 2 and 1.
        assertEquals(2000000.0D, vars(rika).PlayerCursePower);
        assertTrue(rika.m_150110_().f_35936_);
        assertEquals(2, rika.m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(2, rika.m_21124_(MobEffects.f_19606_).m_19564_());
        assertEquals(2, rika.m_21124_(MobEffects.f_19605_).m_19564_());
        assertEquals(1, rika.m_21124_(MobEffects.f_19596_).m_19564_());
        assertEquals(baseMax + 2000.0D, vars(yuta).PlayerCursePowerMAX);
        assertTrue(yuta.shown.contains(name(rika) + " manifests to protect you!"));
        assertTrue(rika.shown.contains("You manifest to protect " + name(yuta) + "!"));

        // Moving Rika 10 blocks from Yuta removes his +2000 bonus on the next tick.
        rika.m_8999_(rika.m_284548_(), yuta.m_20185_() + 10, yuta.m_20186_(), yuta.m_20189_(), 0, 0);
        host.server.tick(1);
        assertEquals(baseMax, vars(yuta).PlayerCursePowerMAX);

        // 3600 ticks after manifesting, the maximum is reached: she rests and her curse power
        // returns to 200. With Yuta still at 9 health, she stays away 150 ticks into the cooldown
        // and manifests again by 200.
        host.server.tick(3599);
        assertFalse(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        assertTrue(rika.m_5833_());
        assertEquals(200.0D, vars(rika).PlayerCursePower);
        host.server.tick(150);
        assertFalse(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        host.server.tick(50);
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()));
    }

    @Test
    void dangerRulesAtThreeQuartersHealthAndYutasDeath() {
        Host host = new Host();
        ServerPlayer yuta = host.bonded()[0];
        // 80 % health (16/20) while on fire is not danger; 75 % (15/20) is.
        yuta.m_21153_(16.0F);
        yuta.m_20254_(5);
        host.server.tick(1);
        assertFalse(ManifestManager.isManifested(host.server, yuta.m_20148_()), "80 % on fire is safe");
        yuta.m_21153_(15.0F);
        host.server.tick(1);
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()), "75 % on fire");

        host.run("/epicae manifest stop " + name(yuta));
        yuta.m_20095_();
        yuta.m_21153_(16.0F);
        // After each stop, the test waits 101 ticks before setting up the next danger case.
        host.server.tick(101);
        yuta.m_21153_(15.0F);
        // At 75 % health, a hostile 20 blocks away is outside the default radius of 18, and one 10
        // blocks away is inside.
        Monster far = Host.hostile(yuta, 20);
        host.server.tick(1);
        assertFalse(ManifestManager.isManifested(host.server, yuta.m_20148_()), "hostile beyond the radius");
        Host.hostile(yuta, 10);
        host.server.tick(1);
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()), "hostile within the radius");

        host.run("/epicae manifest stop " + name(yuta));
        // All monsters are removed so only the fresh damage can count as danger.
        yuta.m_9236_().getEntities().stream().filter(Monster.class::isInstance).forEach(monster -> monster.m_146870_());
        yuta.m_21153_(16.0F);
        host.server.tick(101);
        yuta.m_6469_(far.m_269291_().m_269333_(far), 1.0F);
        host.server.tick(1);
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()), "75 % right after damage");

        // A 100-point hit kills Yuta, which ends the manifestation with a 200-tick cooldown.
        yuta.m_6469_(far.m_269291_().m_269333_(far), 100.0F);
        host.server.tick(1);
        assertFalse(ManifestManager.isManifested(host.server, yuta.m_20148_()), "Yuta died");
        assertEquals(200L, ManifestManager.getCooldownRemaining(host.server, yuta.m_20148_()));
    }

    @Test
    void partnersCannotHurtEachOtherAndRikaShieldsAndStrikes() {
        Host host = new Host();
        ServerPlayer[] pair = host.bonded();
        ServerPlayer yuta = pair[0];
        ServerPlayer rika = pair[1];
        host.client(rika);
        host.run("/epicae manifest force " + name(yuta));
        // Direct hits either way, Rika's projectile, and a mob tagged with her OWNER_UUID are all
        // refused, so Yuta keeps 20 health.
        assertFalse(yuta.m_6469_(rika.m_269291_().m_269333_(rika), 5.0F));
        assertFalse(rika.m_6469_(yuta.m_269291_().m_269333_(yuta), 5.0F));
        BulletCannonProjectileEntity bullet = BulletCannonProjectileEntity.shoot(rika.m_9236_(), rika, rika.m_9236_().m_213780_(), 1.0F, 5.0D, 0);
        assertFalse(yuta.m_6469_(yuta.m_269291_().thrown(bullet), 5.0F));
        Monster summon = Host.hostile(rika, 3);
        summon.getPersistentData().m_128359_("OWNER_UUID", rika.m_20148_().toString());
        assertFalse(yuta.m_6469_(summon.m_269291_().m_269333_(summon), 5.0F));
        assertEquals(20.0F, yuta.m_21223_());

        Monster target = Host.hostile(rika, 2);
        assertTrue(target.m_6469_(rika.m_269291_().m_269333_(rika), 2.0F));
        // Rika's 2-point hit gets a 10 bonus and a 1.35 factor: 20 − 12 × 1.35 = 3.8. It also
        // causes strong knockback and plays punch_right.
        assertEquals(20.0F - (2.0F + 10.0F) * 1.35F, target.m_21223_(), 1.0E-4F);
        assertTrue(target.m_20184_().m_82553_() > 1.0D);
        assertEquals("punch_right", ClientRikaAppearanceState.getAnimation(rika.m_20148_()));

        Monster attacker = Host.hostile(yuta, 1);
        rika.m_20254_(5);
        // A 1000-point hit on a burning Rika does not kill her: she is left at 600 health and
        // resting, and the manifestation ends with the 200-tick cooldown.
        rika.m_6469_(attacker.m_269291_().m_269333_(attacker), 1000.0F);
        assertTrue(rika.m_6084_());
        assertEquals(600.0F, rika.m_21223_());
        assertFalse(rika.m_6060_());
        assertTrue(rika.m_5833_());
        assertFalse(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        assertEquals(200L, ManifestManager.getCooldownRemaining(host.server, yuta.m_20148_()));
    }

    @Test
    void aHitThatWouldLeaveYutaInDangerManifestsRikaAndTakesTheEmergencyFactor() {
        Host host = new Host();
        ServerPlayer yuta = host.bonded()[0];
        Monster attacker = Host.hostile(yuta, 30);
        // The zombie is 30 blocks away, outside the radius, but the 12-point hit itself would put
        // Yuta in danger. Rika manifests and the hit is scaled by 0.6: 20 − 7.2 = 12.8.
        yuta.m_6469_(attacker.m_269291_().m_269333_(attacker), 12.0F);
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        assertEquals(20.0F - 12.0F * 0.6F, yuta.m_21223_(), 1.0E-4F);
    }

    @Test
    void joinRespawnAndLevelChangeRestoreRoleStateAndLogoutEndsTheManifestation() {
        Host host = new Host();
        ServerPlayer[] pair = host.bonded();
        ServerPlayer yuta = pair[0];
        ServerPlayer rika = pair[1];
        host.client(rika);
        // Her attribute is set to 20 first, so the respawn must be what brings her back to 600.
        rika.m_21051_(Attributes.f_22276_).m_22100_(20.0D);
        host.server.m_6846_().respawn(rika);
        assertEquals(600.0F, rika.m_21223_());
        assertEquals(BondRole.RIKA, ClientBondState.getRole());
        assertEquals(name(yuta), ClientBondState.getPartnerName());

        // An inflated curse maximum is reset to the base value by moving Yuta to the Nether.
        vars(yuta).PlayerCursePowerMAX = 99999.0D;
        yuta.m_8999_(host.server.m_129880_(Level.NETHER), 0, 64, 0, 0, 0);
        assertEquals(JjcAccess.getBaseCurseEnergyMax(yuta), vars(yuta).PlayerCursePowerMAX);

        host.run("/epicae manifest force " + name(yuta));
        assertTrue(ClientRikaAppearanceState.isActive(rika.m_20148_()));
        // Yuta logging out ends the manifestation, puts Rika to rest and clears her client
        // appearance.
        host.server.m_6846_().remove(yuta);
        assertFalse(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        assertTrue(rika.m_5833_());
        assertFalse(ClientRikaAppearanceState.isActive(rika.m_20148_()));

        rika.m_21051_(Attributes.f_22276_).m_22100_(20.0D);
        host.server.m_6846_().remove(rika);
        host.server.m_6846_().join(name(rika));
        assertEquals(600.0F, rika.m_21233_());
    }

    @Test
    void progressionTiersEveryFifteenLevelsCappedAtThree() {
        // Config factors 0.3 and 0.2 set the tier-0 protection. Tiers step at levels 15, 30 and 45
        // and stay at 3 even at level 200.
        Host host = Host.withConfig("[bond]\nlinkedProtectionFactor = 0.3\nemergencyProtectionFactor = 0.2\n");
        ServerPlayer yuta = host.join("Yuta", 5);
        int[][] tiers = {{0, 0}, {14, 0}, {15, 1}, {29, 1}, {30, 2}, {44, 2}, {45, 3}, {200, 3}};
        for (int[] tier : tiers) {
            vars(yuta).PlayerLevel = tier[0];
            assertEquals(tier[1], BondProgression.getTier(yuta), "level " + tier[0]);
        }
        vars(yuta).PlayerLevel = 0;
        assertEquals(2, BondProgression.getRikaStrengthAmplifier(yuta));
        assertEquals(2, BondProgression.getRikaResistanceAmplifier(yuta));
        assertEquals(2, BondProgression.getRikaRegenerationAmplifier(yuta));
        assertEquals(0.3F, BondProgression.getLinkedProtectionFactor(yuta), 1.0E-6F);
        // At tier 3 the amplifiers and bonus damage rise, while the protection factors fall from
        // 0.3 to 0.25 and from 0.2 to 0.15.
        vars(yuta).PlayerLevel = 45;
        assertEquals(5, BondProgression.getRikaStrengthAmplifier(yuta));
        assertEquals(3, BondProgression.getRikaResistanceAmplifier(yuta));
        assertEquals(6, BondProgression.getRikaHealthBoostAmplifier(yuta));
        assertEquals(3, BondProgression.getRikaRegenerationAmplifier(yuta));
        assertEquals(17.5F, BondProgression.getRikaBonusDamage(yuta), 1.0E-6F);
        assertEquals(160, BondProgression.getMinimumManifestTicks(yuta));
        assertEquals(0.25F, BondProgression.getLinkedProtectionFactor(yuta), 1.0E-6F);
        assertEquals(0.15F, BondProgression.getEmergencyProtectionFactor(yuta), 1.0E-6F);
    }
}
