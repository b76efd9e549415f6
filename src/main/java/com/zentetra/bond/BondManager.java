/*
 * Answers bond queries and runs bond changes over the persisted map of Yuta ids to Rika ids.
 * getBond and getRole first check whether the player is a Yuta key and then whether they are a
 * Rika value. link and clear change that saved data and reset related manifest and appearance
 * state. Both then call syncPlayerState, which sends each affected player a bond-state packet
 * describing their side of the bond.
 */
package com.zentetra.bond;

import com.zentetra.manifest.ManifestManager;
import com.zentetra.manifest.RikaPlayerStateManager;
import com.zentetra.network.ModNetwork;
import com.zentetra.network.S2CBondStatePacket;
import com.zentetra.util.JjcAccess;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class BondManager {
    private BondManager() {
    }

    /**
     * A new list is built from the saved map on each call, so changing it does not change any
     * bond.
     */
    public static Collection<YutaRikaBond> getAllBonds(MinecraftServer server) {
        return BondSavedData.get(server).getBonds();
    }

    /**
     * A record is built on each call rather than stored. If the player is found as a key they are
     * returned as yutaId, and only otherwise as rikaId.
     */
    public static Optional<YutaRikaBond> getBond(MinecraftServer server, UUID playerId) {
        BondSavedData data = BondSavedData.get(server);
        UUID rika = data.getRika(playerId);
        if (rika != null) {
            return Optional.of(new YutaRikaBond(playerId, rika));
        }
        UUID yuta = data.getYuta(playerId);
        if (yuta != null) {
            return Optional.of(new YutaRikaBond(yuta, playerId));
        }
        return Optional.empty();
    }

    /**
     * This uses the same order as getBond: having a Rika mapped makes the player YUTA, so YUTA
     * wins if an id were ever both a key and a value.
     */
    public static BondRole getRole(MinecraftServer server, UUID playerId) {
        BondSavedData data = BondSavedData.get(server);
        if (data.getRika(playerId) != null) {
            return BondRole.YUTA;
        }
        if (data.getYuta(playerId) != null) {
            return BondRole.RIKA;
        }
        return BondRole.NONE;
    }

    /**
     * Returns null when there is no bond, and otherwise whichever id in the bond is not playerId.
     */
    public static UUID getPartnerId(MinecraftServer server, UUID playerId) {
        Optional<YutaRikaBond> bond = getBond(server, playerId);
        if (bond.isEmpty()) {
            return null;
        }
        return bond.get().yutaId().equals(playerId) ? bond.get().rikaId() : bond.get().yutaId();
    }

    public static ServerPlayer getOnlineYuta(MinecraftServer server, YutaRikaBond bond) {
        // The result can be null; clear and syncPlayerState null-check this same lookup before
        // using a partner.
        return server.m_6846_().m_11259_(bond.yutaId());
    }

    public static ServerPlayer getOnlineRika(MinecraftServer server, YutaRikaBond bond) {
        return server.m_6846_().m_11259_(bond.rikaId());
    }

    public static ServerPlayer getPartner(MinecraftServer server, ServerPlayer player) {
        UUID partnerId = getPartnerId(server, player.m_20148_());
        return partnerId == null ? null : server.m_6846_().m_11259_(partnerId);
    }

    /**
     * Fails without changing anything on a self-link or when JjcAccess.isOkkotsu rejects the Yuta
     * side; the Rika side is not checked. Intros for both players are cancelled before the saved
     * data is rewritten. Sync runs last so each client receives its new role.
     */
    public static boolean link(ServerPlayer yuta, ServerPlayer rika) {
        if (yuta.m_20148_().equals(rika.m_20148_())) {
            return false;
        }
        if (!JjcAccess.isOkkotsu(yuta)) {
            return false;
        }
        BondIntroManager.cancel(yuta.f_8924_, yuta.m_20148_());
        BondIntroManager.cancel(yuta.f_8924_, rika.m_20148_());
        // The saved-data link first drops any existing bond of either player, so relinking
        // replaces an earlier partner.
        BondSavedData.get(yuta.f_8924_).link(yuta.m_20148_(), rika.m_20148_());
        ManifestManager.resetState(yuta.f_8924_, yuta.m_20148_());
        RikaPlayerStateManager.applyBondedRoleState(rika, true);
        ManifestManager.clearAppearance(yuta.f_8924_, rika.m_20148_());
        BondIntroManager.start(yuta, rika);
        syncPlayerState(yuta);
        syncPlayerState(rika);
        return true;
    }

    /**
     * Accepts either partner's id. Manifest deactivation uses the Yuta id and runs while the bond
     * still exists.
     */
    public static boolean clear(MinecraftServer server, UUID playerId) {
        Optional<YutaRikaBond> bond = getBond(server, playerId);
        if (bond.isEmpty()) {
            return false;
        }
        BondIntroManager.cancel(server, playerId);
        ManifestManager.forceDeactivate(server, bond.get().yutaId(), false);
        BondSavedData.get(server).unlink(playerId);
        // These lookups run after unlink, so an online partner is synced as unbonded; either
        // lookup may be null.
        ServerPlayer yuta = server.m_6846_().m_11259_(bond.get().yutaId());
        ServerPlayer rika = server.m_6846_().m_11259_(bond.get().rikaId());
        ManifestManager.clearAppearance(server, bond.get().rikaId());
        if (yuta != null) {
            syncPlayerState(yuta);
        }
        if (rika != null) {
            ManifestManager.releaseRika(rika);
            syncPlayerState(rika);
        }
        return true;
    }

    /**
     * For an unbonded player this sends bonded false, NONE, an empty name and zero cooldown.
     * Manifest state, cooldown and danger are always read by the Yuta id, so both partners receive
     * the same values.
     */
    public static void syncPlayerState(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        BondRole role = getRole(server, player.m_20148_());
        Optional<YutaRikaBond> bond = getBond(server, player.m_20148_());
        if (bond.isEmpty()) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new S2CBondStatePacket(false, BondRole.NONE.name(), "", false, 0L, false));
            return;
        }
        UUID partnerId = role == BondRole.YUTA ? bond.get().rikaId() : bond.get().yutaId();
        ServerPlayer partner = server.m_6846_().m_11259_(partnerId);
        // If the partner is not found, the first 8 characters of the UUID string are used instead.
        // For example, "123e4567-e89b-..." gives "123e4567".
        String partnerName = partner != null ? partner.m_36316_().getName() : partnerId.toString().substring(0, 8);
        boolean manifested = ManifestManager.isManifested(server, bond.get().yutaId());
        long cooldownTicks = ManifestManager.getCooldownRemaining(server, bond.get().yutaId());
        boolean danger = ManifestManager.isYutaInDanger(server, bond.get().yutaId());
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new S2CBondStatePacket(true, role.name(), partnerName, manifested, cooldownTicks, danger));
    }
}
