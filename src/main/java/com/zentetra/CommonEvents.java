/*
 * Routes Forge server events into the bond and manifest managers. Each server tick drives the
 * intro and manifest state machines. Login, respawn and dimension change reapply state for the
 * player's bond role, then resync bond and appearance data. Logout tears down that player's
 * manifest, pending intro and appearance. Damage and death events go to ManifestManager, and
 * bond-damage prevention is checked both when the attack starts and again when the hurt event
 * fires.
 */
package com.zentetra;

import com.zentetra.bond.BondIntroManager;
import com.zentetra.bond.BondManager;
import com.zentetra.bond.BondRole;
import com.zentetra.command.EpicaeCommand;
import com.zentetra.manifest.ManifestManager;
import com.zentetra.manifest.RikaPlayerStateManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = ZenteTra.MODID)
public final class CommonEvents {

    private CommonEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        EpicaeCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in both START and END phases; acting only on END runs the managers
        // once per tick, after the world has updated.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Outside a running server there is no current server, and nothing is ticked.
        if (server == null) {
            return;
        }

        // BondIntroManager.tick removes finished or broken sequences itself, so this handler needs
        // no extra cleanup.
        BondIntroManager.tick(server);
        ManifestManager.tick(server);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The role is looked up by the player's id. RIKA players get their bonded state
            // reapplied with false here, but true on respawn. YUTA players have their curse energy
            // normalised. Any other role falls through to the sync calls only.
            if (BondManager.getRole(player.f_8924_, player.m_20148_()) == BondRole.RIKA) {
                RikaPlayerStateManager.applyBondedRoleState(player, false);
            } else if (BondManager.getRole(player.f_8924_, player.m_20148_()) == BondRole.YUTA) {
                ManifestManager.normalizeYutaCurseEnergy(player);
            }
            // Sync runs for every server player, bonded or not, after any role adjustment above,
            // so the synced data reflects that adjustment.
            BondManager.syncPlayerState(player);
            ManifestManager.syncAppearanceState(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Same handling as login, except the flag passed for RIKA is true on respawn.
            if (BondManager.getRole(player.f_8924_, player.m_20148_()) == BondRole.RIKA) {
                RikaPlayerStateManager.applyBondedRoleState(player, true);
            } else if (BondManager.getRole(player.f_8924_, player.m_20148_()) == BondRole.YUTA) {
                ManifestManager.normalizeYutaCurseEnergy(player);
            }
            BondManager.syncPlayerState(player);
            ManifestManager.syncAppearanceState(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Mirrors login handling, passing the same false flag for RIKA.
            if (BondManager.getRole(player.f_8924_, player.m_20148_()) == BondRole.RIKA) {
                RikaPlayerStateManager.applyBondedRoleState(player, false);
            } else if (BondManager.getRole(player.f_8924_, player.m_20148_()) == BondRole.YUTA) {
                ManifestManager.normalizeYutaCurseEnergy(player);
            }
            BondManager.syncPlayerState(player);
            ManifestManager.syncAppearanceState(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Deactivate Manifest when the player logs off (bond-only)
            BondManager.getBond(player.f_8924_, player.m_20148_())
                    .ifPresent(bond -> ManifestManager.forceDeactivate(player.f_8924_, bond.yutaId(), false));

            // Cancel any pending bond intro sequences involving this player
            BondIntroManager.cancel(player.f_8924_, player.m_20148_());
            // Appearance data for the leaving player is dropped whether or not a bond was found.
            ManifestManager.clearAppearance(player.f_8924_, player.m_20148_());
        }
    }

    /**
     * HIGHEST priority lets bond-damage prevention see the attack before normal-priority
     * listeners.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        ManifestManager.preventBondDamage(event);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // The check is repeated on the hurt event. If it cancels the event, neither the Yuta hurt
        // handler nor the Rika attack handler runs.
        ManifestManager.preventBondDamage(event);
        if (event.isCanceled()) {
            return;
        }

        // The victim check and the attacker check below are independent, so one player hurting
        // another can trigger both handlers for the same event.
        if (event.getEntity() instanceof ServerPlayer target) {
            ManifestManager.handleYutaHurt(event, target);
        }

        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            ManifestManager.handleRikaAttack(event, attacker);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        ManifestManager.handleRikaDeath(event);
    }
}
