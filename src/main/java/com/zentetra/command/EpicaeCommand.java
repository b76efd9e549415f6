/*
 * Registers the /epicae command tree and routes each leaf to a BondManager or ManifestManager
 * call, then reports the outcome to the command source. The requires check at the root applies
 * permission level 2 to every subcommand. link, clear, status and forceManifest return 1 on
 * success and return 0 after sending a translated error, while stopManifest always returns 1.
 * Success messages from link, clear, force and stop are sent with the flag true, which lets them
 * be relayed to other operators; status sends its message with false.
 */
package com.zentetra.command;

import com.zentetra.bond.BondManager;
import com.zentetra.bond.BondRole;
import com.zentetra.bond.YutaRikaBond;
import com.zentetra.manifest.ManifestManager;
import com.zentetra.util.JjcAccess;
import com.mojang.brigadier.CommandDispatcher;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class EpicaeCommand {
    private EpicaeCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The tree has these leaves: bond link <yuta> <rika>, bond clear <player>, bond status
        // with an optional player (without one it uses the source's own player), manifest force
        // <yuta>, and manifest stop <yuta>.
        dispatcher.register(Commands.m_82127_("epicae")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("bond")
                .then(Commands.m_82127_("link")
                    .then(Commands.m_82129_("yuta", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("rika", EntityArgument.m_91466_())
                            .executes(context -> link(context.getSource(),
                                EntityArgument.m_91474_(context, "yuta"),
                                EntityArgument.m_91474_(context, "rika"))))))
                .then(Commands.m_82127_("clear")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(context -> clear(context.getSource(), EntityArgument.m_91474_(context, "player")))))
                .then(Commands.m_82127_("status")
                    .executes(context -> status(context.getSource(), context.getSource().m_81375_()))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(context -> status(context.getSource(), EntityArgument.m_91474_(context, "player"))))))
            .then(Commands.m_82127_("manifest")
                .then(Commands.m_82127_("force")
                    .then(Commands.m_82129_("yuta", EntityArgument.m_91466_())
                        .executes(context -> forceManifest(context.getSource(), EntityArgument.m_91474_(context, "yuta")))))
                .then(Commands.m_82127_("stop")
                    .then(Commands.m_82129_("yuta", EntityArgument.m_91466_())
                        .executes(context -> stopManifest(context.getSource(), EntityArgument.m_91474_(context, "yuta")))))));
    }

    /**
     * The Okkotsu check runs before BondManager.link, so a player who is not Okkotsu gets
     * link_requires_yuta and no link is attempted; link_failed covers any refusal from BondManager
     * itself.
     */
    private static int link(CommandSourceStack source, ServerPlayer yuta, ServerPlayer rika) {
        if (!JjcAccess.isOkkotsu(yuta)) {
            source.m_81352_(Component.m_237115_("command.zentetra.link_requires_yuta"));
            return 0;
        }

        if (!BondManager.link(yuta, rika)) {
            source.m_81352_(Component.m_237115_("command.zentetra.link_failed"));
            return 0;
        }

        // Player names are read from the game profiles inside the supplier, so the message is only
        // built if it is actually sent.
        source.m_288197_(() -> Component.m_237110_(
            "command.zentetra.link_success",
            yuta.m_36316_().getName(),
            rika.m_36316_().getName()
        ), true);
        return 1;
    }

    private static int clear(CommandSourceStack source, ServerPlayer player) {
        // The bond is looked up by the player's UUID alone, so either partner can be named. A
        // false result means there was no bond to clear.
        if (!BondManager.clear(source.m_81377_(), player.m_20148_())) {
            source.m_81352_(Component.m_237115_("command.zentetra.no_bond"));
            return 0;
        }

        source.m_288197_(() -> Component.m_237110_(
            "command.zentetra.clear_success",
            player.m_36316_().getName()
        ), true);
        return 1;
    }

    /**
     * Looks up the bond, the player's role and the partner. It fails with no_bond before any of
     * those lookups when the player has no bond.
     */
    private static int status(CommandSourceStack source, ServerPlayer player) {
        Optional<YutaRikaBond> bond = BondManager.getBond(source.m_81377_(), player.m_20148_());
        if (bond.isEmpty()) {
            source.m_81352_(Component.m_237115_("command.zentetra.no_bond"));
            return 0;
        }

        BondRole role = BondManager.getRole(source.m_81377_(), player.m_20148_());
        ServerPlayer partner = BondManager.getPartner(source.m_81377_(), player);
        // When the partner is not online on this server, its UUID text is shown in place of its
        // name.
        String partnerName = partner != null
            ? partner.m_36316_().getName()
            : BondManager.getPartnerId(source.m_81377_(), player.m_20148_()).toString();

        // Manifestation is looked up by the bond's yuta id, so asking about the rika player
        // reports the state of the linked yuta.
        boolean manifested = ManifestManager.isManifested(source.m_81377_(), bond.get().yutaId());
        source.m_288197_(() -> Component.m_237110_(
            "command.zentetra.status",
            player.m_36316_().getName(),
            role.name(),
            partnerName,
            Component.m_237115_(manifested ? "zentetra.summoned" : "zentetra.resting")
        ), false);
        return 1;
    }

    private static int forceManifest(CommandSourceStack source, ServerPlayer yuta) {
        // A false result from forceManifest leads to force_failed with return 0, and nothing is
        // broadcast.
        if (!ManifestManager.forceManifest(yuta)) {
            source.m_81352_(Component.m_237115_("command.zentetra.force_failed"));
            return 0;
        }

        source.m_288197_(() -> Component.m_237110_(
            "command.zentetra.force_success",
            yuta.m_36316_().getName()
        ), true);
        return 1;
    }

    private static int stopManifest(CommandSourceStack source, ServerPlayer yuta) {
        // Success is reported and 1 returned without any check of what forceDeactivate did; the
        // false argument is passed through unchanged.
        ManifestManager.forceDeactivate(source.m_81377_(), yuta.m_20148_(), false);
        source.m_288197_(() -> Component.m_237110_(
            "command.zentetra.stop_success",
            yuta.m_36316_().getName()
        ), true);
        return 1;
    }
}
