/*
 * Keeps, for each bonded pair and keyed by Yuta's UUID, whether Rika is manifested, and drives
 * that state both from the server tick and from hurt, attack and death events. Each tick walks
 * every bond and finds which partners are online. It waits while a bond intro is pending,
 * auto-manifests Rika when Yuta is in danger and the cooldown has passed, runs timed departures,
 * and ends manifestation on a time limit. Only activate and deactivate set or clear the manifested
 * flag. Between them they apply role state, techniques, effects, persistent markers, particles and
 * appearance packets. Yuta's curse energy is recomputed after most state changes, so the link
 * bonus follows both manifestation and distance.
 */
package com.zentetra.manifest;

import com.zentetra.bond.BondIntroManager;
import com.zentetra.bond.BondManager;
import com.zentetra.bond.YutaRikaBond;
import com.zentetra.config.EpicaeConfig;
import com.zentetra.hook.OkkotsuTechniqueController;
import com.zentetra.network.ModNetwork;
import com.zentetra.network.S2CRikaAnimationPacket;
import com.zentetra.network.S2CRikaAppearancePacket;
import com.zentetra.util.JjcAccess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Holds only static members and has a private constructor, so all state lives in the shared STATES
 * map and callers use the class methods directly.
 */
public final class ManifestManager {
    /**
     * A plain map shared by every method here. Entries are created lazily with computeIfAbsent by
     * tick, the manual requests, forceManifest and handleYutaHurt. They are removed by resetState
     * and by the prune at the end of tick.
     */
    private static final Map<UUID, ManifestState> STATES = new HashMap<>();
    /**
     * Length of a departure in game ticks. At the standard 20 ticks per second this is ten
     * seconds.
     */
    private static final long CURSE_LIFTED_DEPARTURE_TICKS = 200L;
    /**
     * Distance in blocks. It is squared before being compared with the squared player distance, so
     * the effective test is against 16.0.
     */
    private static final double YUTA_LINK_DISTANCE = 4.0D;
    /**
     * Added on top of Yuta's base curse energy maximum only while the pair is linked.
     */
    private static final double YUTA_LINK_CURSE_ENERGY_BONUS = 2000.0D;
    /**
     * Used as a floor for Yuta's curse energy change while linked and below the raised maximum. It
     * never lowers an already higher value.
     */
    private static final double YUTA_LINK_CURSE_ENERGY_REGEN = 80.0D;

    private ManifestManager() {
    }

    public static void tick(MinecraftServer server) {
        // The game time is read once, so every bond in this pass is compared against the same
        // instant.
        long gameTime = server.m_129783_().m_46467_();
        Set<UUID> activeYutas = new HashSet<>();
        for (YutaRikaBond bond : BondManager.getAllBonds(server)) {
            activeYutas.add(bond.yutaId());
            // A state is created on first sight of a bond, and align is given the bond's current
            // pair on every pass, not only at creation.
            ManifestState state = STATES.computeIfAbsent(bond.yutaId(), id -> new ManifestState(bond.yutaId(), bond.rikaId()));
            state.align(bond.yutaId(), bond.rikaId());
            ServerPlayer yuta = BondManager.getOnlineYuta(server, bond);
            ServerPlayer rika = BondManager.getOnlineRika(server, bond);
            // While either partner's intro is pending, Rika only gets the bonded role state and
            // Yuta's energy is refreshed as unlinked. No activation, departure or deactivation
            // runs in that case, so a manifested flag stays set until the intro ends.
            if (BondIntroManager.isIntroPending(server, bond.yutaId()) || BondIntroManager.isIntroPending(server, bond.rikaId())) {
                if (rika != null) {
                    RikaPlayerStateManager.applyBondedRoleState(rika, false);
                }
                if (yuta != null) {
                    refreshYutaCurseEnergy(yuta, rika, false);
                }
                continue;
            }
            // Rika's role state is reapplied on every tick to match the flag, whether or not Yuta
            // is online.
            if (rika != null) {
                if (state.manifested) {
                    RikaPlayerStateManager.ensureManifestedState(rika);
                } else {
                    RikaPlayerStateManager.applyRestingState(rika);
                }
            }
            // If either partner is offline, a running manifestation ends without a cooldown.
            // Yuta's energy is still normalized when he alone is online.
            if (yuta == null || rika == null) {
                if (state.manifested) {
                    deactivate(server, state, yuta, rika, false);
                }
                if (yuta != null) {
                    refreshYutaCurseEnergy(yuta, rika, false);
                }
                continue;
            }
            // Losing the Okkotsu check also ends manifestation without a cooldown, and
            // auto-activation is never reached for such a player.
            if (!JjcAccess.isOkkotsu(yuta)) {
                if (state.manifested) {
                    deactivate(server, state, yuta, rika, false);
                }
                refreshYutaCurseEnergy(yuta, rika, false);
                continue;
            }
            // Auto-activation needs the cooldown to have passed and isYutaInDanger to be true.
            // Once manifested, this branch is skipped until deactivation.
            if (!state.manifested && gameTime >= state.cooldownEndsAt && isYutaInDanger(yuta, state, gameTime)) {
                activate(server, state, yuta, rika, ManifestTrigger.AUTO);
            }
            if (state.manifested) {
                // A positive departureEndsAt means a departure is running. If tickDeparture ends
                // it, effects and the time-limit check are skipped for this tick.
                if (state.departureEndsAt > 0L) {
                    tickDeparture(server, state, yuta, rika, gameTime);
                    if (!state.manifested) {
                        refreshYutaCurseEnergy(yuta, rika, false);
                        continue;
                    }
                }
                // The effects last 40 ticks and are renewed here every tick, so they fade on their
                // own shortly after manifestation stops.
                refreshEffects(yuta, rika);
                // The time limit, or the shouldDeactivate check on Yuta, ends manifestation with a
                // cooldown.
                if (shouldDeactivate(yuta, state, gameTime)) {
                    deactivate(server, state, yuta, rika, true);
                }
            }
            // Runs with the flag as it stands after this tick's changes, so the link bonus appears
            // or vanishes on the same tick.
            refreshYutaCurseEnergy(yuta, rika, state.manifested);
        }
        // The prune runs after the loop. Any state whose Yuta no longer has a bond is dropped,
        // along with its cooldown and timers.
        STATES.keySet().removeIf(yutaId -> !activeYutas.contains(yutaId));
    }

    /**
     * Removes the entry first, so the next tick or request starts from a fresh ManifestState.
     * Either player may be offline, and the marker helpers accept null.
     */
    public static void resetState(MinecraftServer server, UUID yutaId) {
        ManifestState state = STATES.remove(yutaId);
        if (state == null) {
            return;
        }
        ServerPlayer yuta = server.m_6846_().m_11259_(state.yutaId);
        ServerPlayer rika = server.m_6846_().m_11259_(state.rikaId);
        clearManifestMarkers(yuta);
        clearManifestMarkers(rika);
        if (rika != null) {
            RikaPlayerStateManager.applyRestingState(rika);
        }
        if (yuta != null) {
            refreshYutaCurseEnergy(yuta, rika, false);
        }
    }

    /**
     * Works as a toggle from Rika's side. The checks run in order: bond and role, Yuta online,
     * intro, then state. The first failure decides which message Rika sees, and false means
     * nothing changed.
     */
    public static boolean requestManualManifest(ServerPlayer rika) {
        Optional<YutaRikaBond> bond = BondManager.getBond(rika.f_8924_, rika.m_20148_());
        if (bond.isEmpty() || !bond.get().rikaId().equals(rika.m_20148_())) {
            rika.m_5661_(Component.m_237115_("message.zentetra.no_rika_bond"), true);
            return false;
        }
        ServerPlayer yuta = BondManager.getOnlineYuta(rika.f_8924_, bond.get());
        if (yuta == null) {
            rika.m_5661_(Component.m_237115_("message.zentetra.yuta_offline"), true);
            return false;
        }
        if (BondIntroManager.isIntroPending(rika.f_8924_, bond.get().yutaId()) || BondIntroManager.isIntroPending(rika.f_8924_, bond.get().rikaId())) {
            rika.m_5661_(Component.m_237113_("Wait until the bond cutscene is finished."), true);
            return false;
        }
        ManifestState state = STATES.computeIfAbsent(bond.get().yutaId(), id -> new ManifestState(bond.get().yutaId(), bond.get().rikaId()));
        long gameTime = rika.f_8924_.m_129783_().m_46467_();
        // A second request while manifested dismisses Rika with a cooldown and still reports
        // success.
        if (state.manifested) {
            deactivate(rika.f_8924_, state, yuta, rika, true);
            return true;
        }
        // The cooldown message shows the remaining ticks. For example, cooldownEndsAt 1200 at game
        // time 1000 shows 200.
        if (gameTime < state.cooldownEndsAt) {
            rika.m_5661_(Component.m_237110_("message.zentetra.rika_cooldown", state.cooldownEndsAt - gameTime), true);
            return false;
        }
        activate(rika.f_8924_, state, yuta, rika, ManifestTrigger.MANUAL);
        return true;
    }

    /**
     * Mirrors requestManualManifest from Yuta's side. A grade check is added, and it runs before
     * Rika's online check.
     */
    public static boolean requestManualManifestFromYuta(ServerPlayer yuta) {
        Optional<YutaRikaBond> bond = BondManager.getBond(yuta.f_8924_, yuta.m_20148_());
        if (bond.isEmpty() || !bond.get().yutaId().equals(yuta.m_20148_())) {
            yuta.m_5661_(Component.m_237115_("message.zentetra.no_rika_bond"), true);
            return false;
        }
        if (!JjcAccess.isGradeOneOrSpecial(yuta)) {
            yuta.m_5661_(Component.m_237115_("message.zentetra.grade_required_manifest"), true);
            return false;
        }
        ServerPlayer rika = BondManager.getOnlineRika(yuta.f_8924_, bond.get());
        if (rika == null) {
            yuta.m_5661_(Component.m_237115_("message.zentetra.rika_offline"), true);
            return false;
        }
        if (BondIntroManager.isIntroPending(yuta.f_8924_, bond.get().yutaId()) || BondIntroManager.isIntroPending(yuta.f_8924_, bond.get().rikaId())) {
            yuta.m_5661_(Component.m_237113_("Wait until the bond cutscene is finished."), true);
            return false;
        }
        ManifestState state = STATES.computeIfAbsent(bond.get().yutaId(), id -> new ManifestState(bond.get().yutaId(), bond.get().rikaId()));
        long gameTime = yuta.f_8924_.m_129783_().m_46467_();
        if (state.manifested) {
            deactivate(yuta.f_8924_, state, yuta, rika, true);
            return true;
        }
        if (gameTime < state.cooldownEndsAt) {
            yuta.m_5661_(Component.m_237110_("message.zentetra.rika_cooldown", state.cooldownEndsAt - gameTime), true);
            return false;
        }
        activate(yuta.f_8924_, state, yuta, rika, ManifestTrigger.MANUAL);
        return true;
    }

    /**
     * Skips the cooldown, the Okkotsu check and the toggle. If Rika is already manifested,
     * activate runs again, restarting activatedAt and the time limit.
     */
    public static boolean forceManifest(ServerPlayer yuta) {
        Optional<YutaRikaBond> bond = BondManager.getBond(yuta.f_8924_, yuta.m_20148_());
        if (bond.isEmpty()) {
            return false;
        }
        if (BondIntroManager.isIntroPending(yuta.f_8924_, bond.get().yutaId()) || BondIntroManager.isIntroPending(yuta.f_8924_, bond.get().rikaId())) {
            return false;
        }
        ServerPlayer rika = BondManager.getOnlineRika(yuta.f_8924_, bond.get());
        if (rika == null) {
            return false;
        }
        ManifestState state = STATES.computeIfAbsent(bond.get().yutaId(), id -> new ManifestState(bond.get().yutaId(), bond.get().rikaId()));
        activate(yuta.f_8924_, state, yuta, rika, ManifestTrigger.COMMAND);
        return true;
    }

    /**
     * Only flags an existing state and never creates one. While the flag is set, shouldDeactivate
     * returns false, so the time limit is held until a departure begins.
     */
    public static void markCurseLiftedPending(MinecraftServer server, UUID yutaId) {
        ManifestState state = STATES.get(yutaId);
        if (state != null) {
            state.curseLiftedPending = true;
        }
    }

    /**
     * Needs manifestation, the pending flag and no running departure. For example, at game time
     * 5000 the departure ends at 5200, and tick then deactivates without a cooldown.
     */
    public static void beginCurseLiftedDeparture(MinecraftServer server, UUID yutaId) {
        ManifestState state = STATES.get(yutaId);
        if (state == null || !state.manifested || !state.curseLiftedPending || state.departureEndsAt > 0L) {
            return;
        }
        state.curseLiftedPending = false;
        state.departureEndsAt = server.m_129783_().m_46467_() + CURSE_LIFTED_DEPARTURE_TICKS;
    }

    /**
     * Same as beginCurseLiftedDeparture, but the pending flag is not required. It is still cleared
     * so a later call for the curse-lifted departure does nothing.
     */
    public static void beginPureLoveDeparture(MinecraftServer server, UUID yutaId) {
        ManifestState state = STATES.get(yutaId);
        if (state == null || !state.manifested || state.departureEndsAt > 0L) {
            return;
        }
        state.curseLiftedPending = false;
        state.departureEndsAt = server.m_129783_().m_46467_() + CURSE_LIFTED_DEPARTURE_TICKS;
    }

    /**
     * Does nothing unless manifested. Both players are looked up by UUID and may be null, which
     * deactivate tolerates.
     */
    public static void forceDeactivate(MinecraftServer server, UUID yutaId, boolean applyCooldown) {
        ManifestState state = STATES.get(yutaId);
        if (state == null || !state.manifested) {
            return;
        }
        ServerPlayer yuta = server.m_6846_().m_11259_(state.yutaId);
        ServerPlayer rika = server.m_6846_().m_11259_(state.rikaId);
        deactivate(server, state, yuta, rika, applyCooldown);
    }

    /**
     * An unknown Yuta counts as not manifested.
     */
    public static boolean isManifested(MinecraftServer server, UUID yutaId) {
        ManifestState state = STATES.get(yutaId);
        return state != null && state.manifested;
    }

    /**
     * Sends one appearance packet per existing bond to this viewer only, reading the current
     * manifested flag and the shikigami check for each.
     */
    public static void syncAppearanceState(ServerPlayer viewer) {
        for (YutaRikaBond bond : BondManager.getAllBonds(viewer.f_8924_)) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                    new S2CRikaAppearancePacket(bond.rikaId(), isManifested(viewer.f_8924_, bond.yutaId()), usesShikigamiAppearance(viewer.f_8924_, bond.yutaId())));
        }
    }

    /**
     * Broadcasts an inactive appearance without touching any ManifestState.
     */
    public static void clearAppearance(MinecraftServer server, UUID rikaId) {
        broadcastAppearance(server, rikaId, false, false);
    }
    /**
     * Only acts for the Yuta side of a bond. It recomputes curse energy with the current flag and
     * Rika's online presence.
     */
    public static void normalizeYutaCurseEnergy(ServerPlayer yuta) {
        Optional<YutaRikaBond> bond = BondManager.getBond(yuta.f_8924_, yuta.m_20148_());
        if (bond.isEmpty() || !bond.get().yutaId().equals(yuta.m_20148_())) {
            return;
        }
        ServerPlayer rika = BondManager.getOnlineRika(yuta.f_8924_, bond.get());
        refreshYutaCurseEnergy(yuta, rika, isManifested(yuta.f_8924_, yuta.m_20148_()));
    }

    /**
     * Sent to every connected player. deactivate uses it with "empty" and 0 to stop an animation.
     */
    public static void broadcastAnimation(MinecraftServer server, UUID rikaId, String animation, int durationTicks) {
        ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), new S2CRikaAnimationPacket(rikaId, animation, durationTicks));
    }

    /**
     * Releases the role state first, then tells all clients Rika no longer has the manifested
     * appearance.
     */
    public static void releaseRika(ServerPlayer rika) {
        RikaPlayerStateManager.release(rika);
        broadcastAppearance(rika.f_8924_, rika.m_20148_(), false, false);
    }

    /**
     * The result is clamped at zero. For example, cooldownEndsAt 800 at game time 1000 gives 0,
     * not -200.
     */
    public static long getCooldownRemaining(MinecraftServer server, UUID yutaId) {
        ManifestState state = STATES.get(yutaId);
        if (state == null) {
            return 0L;
        }
        return Math.max(0L, state.cooldownEndsAt - server.m_129783_().m_46467_());
    }

    /**
     * A missing state is passed through as null, which only disables the recent-damage rule. The
     * health and hostile checks still apply.
     */
    public static boolean isYutaInDanger(MinecraftServer server, UUID yutaId) {
        ManifestState state = STATES.get(yutaId);
        ServerPlayer yuta = server.m_6846_().m_11259_(yutaId);
        if (yuta == null) {
            return false;
        }
        return isYutaInDanger(yuta, state, server.m_129783_().m_46467_());
    }

    /**
     * Cancelling at the attack stage stops the hit before any hurt handling runs.
     */
    public static void preventBondDamage(LivingAttackEvent event) {
        if (shouldCancelBondDamage(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    /**
     * Sets the amount to zero as well as cancelling, so listeners that still read the amount see
     * no damage.
     */
    public static void preventBondDamage(LivingHurtEvent event) {
        if (shouldCancelBondDamage(event.getEntity(), event.getSource())) {
            event.setAmount(0.0F);
            event.setCanceled(true);
        }
    }

    /**
     * The last-damage time is stored before the danger check, so this hit already counts inside
     * the danger memory window. This holds even when Rika is offline and nothing activates.
     */
    public static void handleYutaHurt(LivingHurtEvent event, ServerPlayer yuta) {
        Optional<YutaRikaBond> bond = BondManager.getBond(yuta.f_8924_, yuta.m_20148_());
        if (bond.isEmpty() || !bond.get().yutaId().equals(yuta.m_20148_())) {
            return;
        }
        ManifestState state = STATES.computeIfAbsent(bond.get().yutaId(), id -> new ManifestState(bond.get().yutaId(), bond.get().rikaId()));
        long gameTime = yuta.f_8924_.m_129783_().m_46467_();
        state.lastYutaDamageAt = gameTime;
        ServerPlayer rika = BondManager.getOnlineRika(yuta.f_8924_, bond.get());
        boolean activated = false;
        // Activation uses projected health. For example, 10 of 20 health minus 6 incoming gives
        // 4/20 = 0.2, which is compared with AUTO_MANIFEST_HEALTH_FRACTION.
        if (!state.manifested && rika != null && gameTime >= state.cooldownEndsAt && willBeDangerousAfterDamage(yuta, event.getAmount(), state, gameTime)) {
            activate(yuta.f_8924_, state, yuta, rika, ManifestTrigger.AUTO);
            activated = true;
        }
        // A manifested Rika nearby reduces the damage Yuta takes.
        if (state.manifested && rika != null && yuta.m_9236_() == rika.m_9236_() && yuta.m_20280_(rika) <= square(EpicaeConfig.PROTECTION_RADIUS.get())) {
            // A hit that triggered the manifestation uses the emergency factor, and later hits use
            // the linked factor. Both multiply the incoming amount.
            float factor = activated ? BondProgression.getEmergencyProtectionFactor(yuta) : BondProgression.getLinkedProtectionFactor(yuta);
            event.setAmount(event.getAmount() * factor);
        }
    }

    /**
     * Boosts only hits dealt by the Rika side of a bond while manifested with Yuta online. Hits on
     * either partner are ignored.
     */
    public static void handleRikaAttack(LivingHurtEvent event, ServerPlayer attacker) {
        Optional<YutaRikaBond> bond = BondManager.getBond(attacker.f_8924_, attacker.m_20148_());
        if (bond.isEmpty() || !bond.get().rikaId().equals(attacker.m_20148_())) {
            return;
        }
        ManifestState state = STATES.get(bond.get().yutaId());
        if (state == null || !state.manifested) {
            return;
        }
        ServerPlayer yuta = BondManager.getOnlineYuta(attacker.f_8924_, bond.get());
        if (yuta == null) {
            return;
        }
        Entity target = event.getEntity();
        if (target.m_20148_().equals(yuta.m_20148_()) || target.m_20148_().equals(attacker.m_20148_())) {
            return;
        }

        // The bonus is added before the multiplier. For example, 6 base and 2 bonus give (6 + 2) ×
        // 1.35 = 10.8.
        event.setAmount((event.getAmount() + BondProgression.getRikaBonusDamage(yuta)) * 1.35F);
        if (attacker.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123765_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 10, 0.35, 0.45, 0.35, 0.05);
            level.m_8767_(ParticleTypes.f_123745_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 12, 0.45, 0.60, 0.45, 0.05);
        }
        // The punch animation plays only when Rika herself is the direct source entity, not for
        // indirect damage she is responsible for.
        if (event.getSource().m_7640_() == attacker) {
            broadcastAnimation(attacker.f_8924_, attacker.m_20148_(), nextAttackAnimation(attacker), 10);
        }
        // The push follows the horizontal direction from Rika to the target, scaled to 1.05. The
        // vertical part of that vector is replaced by a fixed 0.32 lift, so height differences
        // shorten the horizontal push.
        Vec3 knockback = target.m_20182_().m_82546_(attacker.m_20182_()).m_82541_().m_82490_(1.05D);
        target.m_5997_(knockback.f_82479_, 0.32D, knockback.f_82481_);
        target.f_19864_ = true;
    }

    public static void handleRikaDeath(LivingDeathEvent event) {
        // Only server players are handled, and the server reference is checked before bond lookup.
        if (!(event.getEntity() instanceof ServerPlayer rika) || rika.f_8924_ == null) {
            return;
        }
        Optional<YutaRikaBond> bond = BondManager.getBond(rika.f_8924_, rika.m_20148_());
        if (bond.isEmpty() || !bond.get().rikaId().equals(rika.m_20148_())) {
            return;
        }
        ManifestState state = STATES.get(bond.get().yutaId());
        if (state == null || !state.manifested) {
            return;
        }

        // A manifested Rika does not die; she is healed and sent back to rest instead.
        event.setCanceled(true);
        // Health is set to the same value the danger checks use as maximum. The timer field below
        // is raised to at least 20 and never shortened.
        rika.m_21153_(rika.m_21233_());
        rika.m_20095_();
        rika.f_19802_ = Math.max(rika.f_19802_, 20);
        ServerPlayer yuta = BondManager.getOnlineYuta(rika.f_8924_, bond.get());
        // Deactivation runs with a cooldown, so the rescue cannot be chained straight into an
        // auto-manifest.
        deactivate(rika.f_8924_, state, yuta, rika, true);
    }

    /**
     * Any one of four rules is enough. Health at or below the auto fraction always counts. Health
     * at or below the hostile fraction counts if the m_6060_ check holds, a live monster is near,
     * or damage landed within DANGER_MEMORY_TICKS.
     */
    private static boolean isYutaInDanger(ServerPlayer yuta, ManifestState state, long gameTime) {
        double healthFraction = yuta.m_21223_() / yuta.m_21233_();
        if (healthFraction <= EpicaeConfig.AUTO_MANIFEST_HEALTH_FRACTION.get()) {
            return true;
        }
        if (yuta.m_6060_() && healthFraction <= EpicaeConfig.HOSTILE_DANGER_HEALTH_FRACTION.get()) {
            return true;
        }
        if (hasNearbyHostiles(yuta) && healthFraction <= EpicaeConfig.HOSTILE_DANGER_HEALTH_FRACTION.get()) {
            return true;
        }
        return state != null && gameTime - state.lastYutaDamageAt <= EpicaeConfig.DANGER_MEMORY_TICKS.get()
                && healthFraction <= EpicaeConfig.HOSTILE_DANGER_HEALTH_FRACTION.get();
    }

    private static boolean willBeDangerousAfterDamage(ServerPlayer yuta, float incomingDamage, ManifestState state, long gameTime) {
        // Health is clamped at zero so overkill damage still gives a fraction of 0, not a negative
        // one.
        float projectedHealth = Math.max(0.0F, yuta.m_21223_() - incomingDamage);
        double projectedFraction = projectedHealth / yuta.m_21233_();
        // The current-health rules from isYutaInDanger still apply even when the projection alone
        // is not low enough.
        return projectedFraction <= EpicaeConfig.AUTO_MANIFEST_HEALTH_FRACTION.get() || isYutaInDanger(yuta, state, gameTime);
    }

    /**
     * A running or pending departure holds the time limit off, so only the departure timer ends
     * those cases.
     */
    private static boolean shouldDeactivate(ServerPlayer yuta, ManifestState state, long gameTime) {
        if (state.departureEndsAt > 0L || state.curseLiftedPending) {
            return false;
        }
        if (yuta.m_21224_()) {
            return true;
        }
        // For example, activatedAt 1000 and a maximum of 600 ticks deactivate at game time 1600 or
        // later. The maximum is read fresh from Yuta each tick.
        return gameTime - state.activatedAt >= BondProgression.getMaximumManifestTicks(yuta);
    }

    private static boolean hasNearbyHostiles(ServerPlayer yuta) {
        // Searches Yuta's bounding box grown by HOSTILE_RADIUS, so corners reach further than the
        // radius. Only Monster entities passing m_6084_ count.
        return !yuta.m_9236_().m_6443_(Monster.class, yuta.m_20191_().m_82400_(EpicaeConfig.HOSTILE_RADIUS.get()), LivingEntity::m_6084_).isEmpty();
    }

    /**
     * Damage is cancelled when either the responsible entity or the direct entity resolves to the
     * target's bonded partner.
     */
    private static boolean shouldCancelBondDamage(LivingEntity target, DamageSource source) {
        if (!(target instanceof ServerPlayer targetPlayer) || targetPlayer.f_8924_ == null) {
            return false;
        }

        ServerPlayer sourcePlayer = resolveResponsiblePlayer(targetPlayer.f_8924_, source.m_7639_());
        if (areBondedPartners(targetPlayer, sourcePlayer)) {
            return true;
        }

        ServerPlayer directPlayer = resolveResponsiblePlayer(targetPlayer.f_8924_, source.m_7640_());
        return areBondedPartners(targetPlayer, directPlayer);
    }

    /**
     * Resolves in order: the player itself, a projectile's player owner, then an owner UUID in
     * persistent data. A non-player owner of a projectile falls through to the tag lookup.
     */
    private static ServerPlayer resolveResponsiblePlayer(MinecraftServer server, Entity entity) {
        if (entity == null) {
            return null;
        }
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        if (entity instanceof Projectile projectile && projectile.m_19749_() instanceof ServerPlayer projectileOwner) {
            return projectileOwner;
        }

        // Summoned entities store their owner's UUID in persistent data.
        String ownerId = entity.getPersistentData().m_128461_("OWNER_UUID");
        // An empty id is treated as having no owner.
        if (ownerId.isEmpty()) {
            return null;
        }
        try {
            // A malformed UUID string is caught and returns null. An owner who is offline is not
            // found by the player lookup either.
            return server.m_6846_().m_11259_(UUID.fromString(ownerId));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * A player is never their own partner, so self-damage is never cancelled by this path.
     */
    private static boolean areBondedPartners(ServerPlayer first, ServerPlayer second) {
        if (second == null || first.m_20148_().equals(second.m_20148_())) {
            return false;
        }
        UUID partnerId = BondManager.getPartnerId(first.f_8924_, first.m_20148_());
        return partnerId != null && partnerId.equals(second.m_20148_());
    }
    /**
     * Resets every timer field for a new run, including any pending or running departure. The
     * technique swap comes before the role state, and the appearance packet is broadcast to all
     * players.
     */
    private static void activate(MinecraftServer server, ManifestState state, ServerPlayer yuta, ServerPlayer rika, ManifestTrigger trigger) {
        long gameTime = server.m_129783_().m_46467_();
        state.manifested = true;
        state.activatedAt = gameTime;
        state.lastTrigger = trigger;
        state.curseLiftedPending = false;
        state.departureEndsAt = 0L;
        // A zero last-damage time is replaced by now, so an activation without a prior hit still
        // opens a danger memory window.
        if (state.lastYutaDamageAt == 0L) {
            state.lastYutaDamageAt = gameTime;
        }

        OkkotsuTechniqueController.applyManifestedRikaTechnique(rika);
        RikaPlayerStateManager.applyManifestedState(yuta, rika);
        setManifestMarkers(yuta, true);
        setManifestMarkers(rika, true);
        refreshEffects(yuta, rika);
        spawnManifestParticles(yuta, true);
        spawnManifestParticles(rika, true);
        broadcastAppearance(server, rika.m_20148_(), true, usesShikigamiAppearance(server, yuta.m_20148_()));
        // Yuta gets the auto message only for AUTO. Rika gets the manual message only for MANUAL,
        // and both AUTO and COMMAND show her the protect message.
        yuta.m_5661_(Component.m_237110_(trigger == ManifestTrigger.AUTO ? "message.zentetra.rika_manifested_auto" : "message.zentetra.rika_manifested", rika.m_36316_().getName()), true);
        rika.m_5661_(Component.m_237110_(trigger == ManifestTrigger.MANUAL ? "message.zentetra.rika_manifested_manual" : "message.zentetra.rika_manifested_protect", yuta.m_36316_().getName()), true);
        BondManager.syncPlayerState(yuta);
        BondManager.syncPlayerState(rika);
    }

    /**
     * Tolerates either player being null. State fields are cleared first, so the pair reads as
     * resting even if Rika is offline.
     */
    private static void deactivate(MinecraftServer server, ManifestState state, ServerPlayer yuta, ServerPlayer rika, boolean applyCooldown) {
        state.manifested = false;
        state.curseLiftedPending = false;
        state.departureEndsAt = 0L;
        if (applyCooldown) {
            // For example, at game time 2000 with a 600-tick config the cooldown ends at 2600.
            // Without applyCooldown, any earlier cooldown end is left unchanged.
            state.cooldownEndsAt = server.m_129783_().m_46467_() + EpicaeConfig.MANIFEST_COOLDOWN_TICKS.get();
        }

        clearManifestMarkers(yuta);
        clearManifestMarkers(rika);
        if (rika != null) {
            OkkotsuTechniqueController.restoreOriginalTechnique(rika);
            RikaPlayerStateManager.applyRestingState(rika);
            // Effects granted by refreshEffects with a 40-tick duration expire on their own if
            // they are not removed here.
            rika.m_21195_(MobEffects.f_19600_);
            rika.m_21195_(MobEffects.f_19606_);
            rika.m_21195_(MobEffects.f_19616_);
            rika.m_21195_(MobEffects.f_19605_);
            rika.m_21195_(JujutsucraftModMobEffects.HIGH_SPEED.get());
            broadcastAnimation(server, rika.m_20148_(), "empty", 0);
            broadcastAppearance(server, rika.m_20148_(), false, false);
        }
        spawnManifestParticles(yuta, false);
        spawnManifestParticles(rika, false);
        if (yuta != null) {
            // Called with manifested false, so the raised curse energy maximum drops back and
            // current energy is clamped to the base maximum.
            refreshYutaCurseEnergy(yuta, rika, false);
        }
        if (yuta != null) {
            yuta.m_5661_(Component.m_237115_("message.zentetra.rika_resting"), true);
            BondManager.syncPlayerState(yuta);
        }
        if (rika != null) {
            rika.m_5661_(Component.m_237115_("message.zentetra.rika_resting"), true);
            BondManager.syncPlayerState(rika);
        }
    }

    /**
     * Every effect lasts 40 ticks and has particles hidden but an icon shown. Rika's amplifiers
     * come from Yuta's bond progression, and Yuta gets level-0 effects only in the same level
     * within PROTECTION_RADIUS.
     */
    private static void refreshEffects(ServerPlayer yuta, ServerPlayer rika) {
        rika.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, BondProgression.getRikaStrengthAmplifier(yuta), false, false, true));
        rika.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, BondProgression.getRikaResistanceAmplifier(yuta), false, false, true));
        rika.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 40, BondProgression.getRikaRegenerationAmplifier(yuta), false, false, true));
        rika.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1, false, false, true));
        rika.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.HIGH_SPEED.get(), 40, 1, false, false, true));

        if (yuta.m_9236_() == rika.m_9236_() && yuta.m_20280_(rika) <= square(EpicaeConfig.PROTECTION_RADIUS.get())) {
            yuta.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 0, false, false, true));
            yuta.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0, false, false, true));
        }
    }



    // While Rika is manifested close to Yuta, his curse energy cap and regeneration are raised.
    private static void refreshYutaCurseEnergy(ServerPlayer yuta, ServerPlayer rika, boolean manifested) {
        // Missing player variables mean nothing is changed.
        JujutsucraftModVariables.PlayerVariables variables = JjcAccess.getPlayerVariables(yuta);
        if (variables == null) {
            return;
        }

        double baseMax = JjcAccess.getBaseCurseEnergyMax(yuta);
        // Linked means manifested, Rika online, the same level and within 4 blocks. For example,
        // base 1000 linked gives a max of 3000 with current energy kept. Unlinked resets the max
        // to 1000 and clamps 2500 down to 1000.
        boolean linked = manifested && rika != null && yuta.m_9236_() == rika.m_9236_() && yuta.m_20280_(rika) <= square(YUTA_LINK_DISTANCE);
        double targetMax = linked ? baseMax + YUTA_LINK_CURSE_ENERGY_BONUS : baseMax;
        double targetPower = linked ? variables.PlayerCursePower : Math.min(variables.PlayerCursePower, targetMax);
        double targetChange = linked && targetPower < targetMax
                ? Math.max(variables.PlayerCursePowerChange, YUTA_LINK_CURSE_ENERGY_REGEN)
                : variables.PlayerCursePowerChange;

        // A 0.5 tolerance keeps this from resyncing player variables every tick when nothing has
        // meaningfully changed.
        boolean changed = Math.abs(variables.PlayerCursePowerMAX - targetMax) > 0.5D
                || Math.abs(variables.PlayerCursePower - targetPower) > 0.5D
                || Math.abs(variables.PlayerCursePowerChange - targetChange) > 0.5D;
        if (!changed) {
            return;
        }

        variables.PlayerCursePowerMAX = targetMax;
        variables.PlayerCursePower = targetPower;
        variables.PlayerCursePowerChange = targetChange;
        // Sync runs only after all three values are written, so clients get one consistent update.
        variables.syncPlayerVariables(yuta);
    }

    /**
     * Writes the manifested flag into the player's persistent data. Null players are skipped.
     */
    private static void setManifestMarkers(ServerPlayer player, boolean active) {
        if (player == null) {
            return;
        }
        player.getPersistentData().m_128379_("epicae_manifested_rika", active);
    }

    /**
     * Same flag as setManifestMarkers, always written false. Null players are skipped.
     */
    private static void clearManifestMarkers(ServerPlayer player) {
        if (player == null) {
            return;
        }
        player.getPersistentData().m_128379_("epicae_manifested_rika", false);
    }

    private static void spawnManifestParticles(ServerPlayer player, boolean start) {
        if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // The center is raised 0.05 blocks above the player's position.
        Vec3 center = player.m_20182_().m_82520_(0.0D, 0.05D, 0.0D);
        // Start draws two rings of 18 and 26 points plus a sound, and end draws one ring of 14
        // with a different sound.
        if (start) {
            sendCircularBurst(level, center, 1.20D, 18);
            sendCircularBurst(level, center, 1.80D, 26);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 0.9F, 0.7F);
        } else {
            sendCircularBurst(level, center, 1.20D, 14);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0F, 0.85F);
        }
    }

    /**
     * Points are spaced evenly around a flat ring at the center's height. For example, 18 points
     * give 20° steps. Zero points draw nothing because the loop never runs.
     */
    private static void sendCircularBurst(ServerLevel level, Vec3 center, double radius, int points) {
        for (int i = 0; i < points; i++) {
            double angle = (Math.PI * 2.0D / points) * i;
            double px = center.f_82479_ + Math.cos(angle) * radius;
            double pz = center.f_82481_ + Math.sin(angle) * radius;
            level.m_8767_(ParticleTypes.f_123765_, px, center.f_82480_, pz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Particles appear every tick while a departure runs. When the end time is reached, the pair
     * deactivates without a cooldown.
     */
    private static void tickDeparture(MinecraftServer server, ManifestState state, ServerPlayer yuta, ServerPlayer rika, long gameTime) {
        if (rika != null && rika.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123762_, rika.m_20185_(), rika.m_20186_() + rika.m_20206_() * 0.6D, rika.m_20189_(), 8, 0.45D, 0.70D, 0.45D, 0.01D);
            level.m_8767_(ParticleTypes.f_123755_, rika.m_20185_(), rika.m_20186_() + rika.m_20206_() * 0.6D, rika.m_20189_(), 3, 0.30D, 0.50D, 0.30D, 0.01D);
            level.m_8767_(ParticleTypes.f_123746_, rika.m_20185_(), rika.m_20186_() + rika.m_20206_() * 0.5D, rika.m_20189_(), 2, 0.25D, 0.35D, 0.25D, 0.0D);
        }
        if (gameTime >= state.departureEndsAt) {
            deactivate(server, state, yuta, rika, false);
        }
    }

    /**
     * Sent to all connected players, not only those near Rika.
     */
    private static void broadcastAppearance(MinecraftServer server, UUID rikaId, boolean active, boolean shikigami) {
        ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), new S2CRikaAppearancePacket(rikaId, active, shikigami));
    }

    /**
     * Yuta offline always gives the normal appearance.
     */
    private static boolean usesShikigamiAppearance(MinecraftServer server, UUID yutaId) {
        ServerPlayer yuta = server.m_6846_().m_11259_(yutaId);
        return yuta != null && JjcAccess.hasCurseIsLifted(yuta);
    }

    // Alternates between left and right punch animations.
    private static String nextAttackAnimation(ServerPlayer rika) {
        // The stored flag is flipped on each call, so the animations alternate. A false reading
        // returns punch_right and the next call returns punch_left.
        boolean left = rika.getPersistentData().m_128471_("epicae_rika_left_punch");
        rika.getPersistentData().m_128379_("epicae_rika_left_punch", !left);
        return left ? "punch_left" : "punch_right";
    }
    /**
     * Radii are squared so they can be compared directly with the squared distances used here,
     * avoiding a square root.
     */
    private static double square(double value) {
        return value * value;
    }
}
