/*
 * Intercepts a Rika control skill used by a YUTA-role player. It refunds the given curse energy,
 * shows a message naming the partner, and resyncs the player's bond state. It returns true only
 * when it has intercepted the skill.
 */
package com.zentetra.hook;

import com.zentetra.bond.BondManager;
import com.zentetra.bond.BondRole;
import com.zentetra.manifest.ManifestManager;
import com.zentetra.util.JjcAccess;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class JjcRikaSkillInterceptor {
    private JjcRikaSkillInterceptor() {
    }

    /**
     * Any entity that is not a ServerPlayer, or a player whose role is not YUTA, returns false
     * with no refund or message. So callers only get true for YUTA players.
     */
    public static boolean blockYutaRikaControl(Entity entity, double refundCurseEnergy) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }

        if (BondManager.getRole(player.f_8924_, player.m_20148_()) != BondRole.YUTA) {
            return false;
        }

        JjcAccess.refundRikaSkill(player, refundCurseEnergy);
        ServerPlayer partner = BondManager.getPartner(player.f_8924_, player);
        // If getPartner returns null, the message argument falls back to "?".
        String partnerName = partner != null ? partner.m_36316_().getName() : "?";
        boolean manifested = ManifestManager.isManifested(player.f_8924_, player.m_20148_());
        // The message key depends on whether the player is currently manifested. The true flag is
        // passed as m_5661_'s second argument.
        player.m_5661_(Component.m_237110_(
            manifested ? "message.zentetra.yuta_rika_control_blocked_active" : "message.zentetra.yuta_rika_control_blocked",
            partnerName
        ), true);
        BondManager.syncPlayerState(player);
        return true;
    }
}
