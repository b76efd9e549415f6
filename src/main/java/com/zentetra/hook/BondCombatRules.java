/*
 * Decides whether an attack on a player should be ignored because the player responsible for it is
 * that target's YUTA-role partner. Attackers are traced back to a player directly, through a
 * projectile's owner, or through an OWNER_UUID string in the entity's persistent data.
 */
package com.zentetra.hook;

import com.zentetra.bond.BondManager;
import com.zentetra.bond.BondRole;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

public final class BondCombatRules {
    private BondCombatRules() {
    }

    /**
     * Returns true only when every check passes: the target is a ServerPlayer with a non-null
     * f_8924_, the attacker resolves to a player, that player's role is YUTA, and their partner id
     * equals the target's m_20148_ id. If any step fails the result is false, so the attack is not
     * ignored.
     */
    public static boolean shouldIgnoreDomainTarget(Entity attackerEntity, Entity targetEntity) {
        if (!(targetEntity instanceof ServerPlayer target) || target.f_8924_ == null) {
            return false;
        }

        ServerPlayer attacker = resolveResponsiblePlayer(target.f_8924_, attackerEntity);
        if (attacker == null) {
            return false;
        }

        if (BondManager.getRole(attacker.f_8924_, attacker.m_20148_()) != BondRole.YUTA) {
            return false;
        }

        UUID partnerId = BondManager.getPartnerId(attacker.f_8924_, attacker.m_20148_());
        return partnerId != null && partnerId.equals(target.m_20148_());
    }

    /**
     * Tries three sources in order: the entity itself if it is a ServerPlayer, then a projectile's
     * m_19749_ owner if that owner is a ServerPlayer, then an OWNER_UUID string in persistent
     * data. A null entity or an empty string gives null.
     */
    public static ServerPlayer resolveResponsiblePlayer(MinecraftServer server, Entity entity) {
        if (entity == null) {
            return null;
        }

        if (entity instanceof ServerPlayer player) {
            return player;
        }

        if (entity instanceof Projectile projectile && projectile.m_19749_() instanceof ServerPlayer owner) {
            return owner;
        }

        String ownerId = entity.getPersistentData().m_128461_("OWNER_UUID");
        if (ownerId.isEmpty()) {
            return null;
        }
        // A malformed OWNER_UUID makes UUID.fromString throw IllegalArgumentException, which is
        // turned into null instead of being allowed to propagate.
        try {
            return server.m_6846_().m_11259_(UUID.fromString(ownerId));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
