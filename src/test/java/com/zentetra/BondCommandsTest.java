/*
 * End-to-end tests of the /epicae bond and manifest commands and the bond intro, run against a
 * Host that loads the mod and starts a server on a fresh temporary world. Each test builds its own
 * Host and joins players with a chosen JujutsuCraft technique: 5 for the Okkotsu side, 0 for Rika.
 * It then runs commands from the console or a player, advances server ticks, and checks console
 * lines, player messages, manager state and entity stats. Many setups tick 500 before manifesting
 * because forcing Rika is refused while the intro is still pending.
 */
package com.zentetra;

import static com.zentetra.Host.name;
import static com.zentetra.Host.vars;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentetra.bond.BondIntroManager;
import com.zentetra.bond.BondManager;
import com.zentetra.bond.BondRole;
import com.zentetra.client.ClientRikaCorpseState;
import com.zentetra.manifest.ManifestManager;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.mcreator.jujutsucraft.entity.TruckEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;

class BondCommandsTest {
    @Test
    void hostConstructsTheModWithConfigChannelAndHandlersRunningOnce() {
        // The server config must already be registered under zentetra-server.toml. The channel
        // count of 5 pins how many message types the mod registers, so adding or removing one
        // fails this check.
        assertTrue(ConfigTracker.INSTANCE.configs().stream()
                .anyMatch(config -> config.getType() == ModConfig.Type.SERVER && config.getFileName().equals("zentetra-server.toml")));
        assertEquals(5, NetworkRegistry.findChannel(new ResourceLocation("zentetra:main")).messageCount());

        Host host = new Host();
        ServerPlayer yuta = host.bonded()[0];
        // Manifesting first means the hit below lands on a Yuta who has Rika at his side.
        host.run("/epicae manifest force " + name(yuta));
        Monster hostile = Host.hostile(yuta, 2);
        yuta.m_6469_(hostile.m_269291_().m_269333_(hostile), 10.0F);
        // A 10-point hit from a zombie two blocks away costs only 7.8 health while Rika is
        // manifested, leaving 12.2.
        assertEquals(20.0F - 7.8F, yuta.m_21223_(), 1.0E-4F);
    }

    @Test
    void linkRefusesOthersThenBondsAndStartsTheIntro() {
        Host host = new Host();
        ServerPlayer yuta = host.join("Yuta", 5);
        ServerPlayer rika = host.join("Rika", 0);
        // This runs from Yuta's own command source instead of the console: he lacks access, so he
        // gets the parser's unknown-command reply rather than a bond refusal.
        host.server.m_129892_().performPrefixedCommand(yuta.createCommandSourceStack(), "/epicae bond link " + name(yuta) + " " + name(rika));
        assertTrue(yuta.shown.get(0).startsWith("Unknown or incomplete command"));
        // Argument order matters: the first player must hold the Okkotsu technique, so linking
        // with Rika first is refused.
        host.run("/epicae bond link " + name(rika) + " " + name(yuta));
        assertEquals("The Yuta player must have JujutsuCraft's Okkotsu technique.", host.lastConsole());
        host.run("/epicae bond link " + name(yuta) + " " + name(yuta));
        assertEquals("These players cannot be bonded.", host.lastConsole());
        host.run("/epicae bond link " + name(yuta) + " Nobody");
        assertEquals("No player was found", host.lastConsole());
        // None of the three refused links may leave a partial bond behind.
        assertEquals(BondRole.NONE, BondManager.getRole(host.server, yuta.m_20148_()));

        host.run("/epicae bond link " + name(yuta) + " " + name(rika));
        assertEquals("Bonded " + name(yuta) + " (Yuta) and " + name(rika) + " (Rika).", host.lastConsole());
        assertEquals(BondRole.YUTA, BondManager.getRole(host.server, yuta.m_20148_()));
        assertEquals(BondRole.RIKA, BondManager.getRole(host.server, rika.m_20148_()));
        // Linking immediately raises Rika's max and current health to 600 and queues the intro for
        // her.
        assertEquals(600.0F, rika.m_21233_());
        assertEquals(600.0F, rika.m_21223_());
        assertTrue(BondIntroManager.isIntroPending(host.server, rika.m_20148_()));
    }

    @Test
    void introDrivesTheTruckAtRikaThenPlaysTheLinesAndTheDeath() {
        Host host = new Host();
        ServerPlayer yuta = host.join("Yuta", 5);
        ServerPlayer rika = host.join("Rika", 0);
        host.client(yuta);
        host.run("/epicae bond link " + name(yuta) + " " + name(rika));
        // Sixty ticks into the intro a truck exists about 38 blocks from Rika (within 0.5) and
        // targets her.
        host.server.tick(60);
        TruckEntity truck = (TruckEntity) rika.m_9236_().getEntities().stream().filter(TruckEntity.class::isInstance).findFirst().orElseThrow();
        assertEquals(38.0D, Math.sqrt(truck.m_20275_(rika.m_20185_(), truck.m_20186_(), rika.m_20189_())), 0.5D);
        assertEquals(rika, truck.m_5448_());
        // Ticks one at a time for at most 60 ticks and stops as soon as the truck is removed, so
        // the corpse is checked right after the impact.
        for (int tick = 0; tick < 60 && !truck.isRemoved(); tick++) {
            host.server.tick(1);
        }
        assertTrue(truck.isRemoved());
        assertTrue(rika.m_5833_());
        // A corpse record exists only because a client joined as Yuta before the link; its y is
        // expected at 64.02 within 1e-6.
        ClientRikaCorpseState.CorpseState corpse = ClientRikaCorpseState.all().iterator().next();
        assertEquals(rika.m_20148_(), corpse.playerId());
        assertEquals(64.02D, corpse.y(), 1.0E-6D);

        // 400 more ticks cover the dialogue and the death. The last five console lines must be
        // exactly these, in this order.
        host.server.tick(400);
        List<String> console = host.server.console;
        assertEquals(List.of("<" + name(yuta) + "> " + name(rika) + "-chan?", "<" + name(rika) + "> " + name(yuta) + "...",
                "<" + name(rika) + "> " + name(yuta) + ".", "<" + name(rika) + "> we'll get married!", name(rika) + " died"),
                console.subList(console.size() - 5, console.size()));
        // When the intro ends, the client corpse record is gone and no intro is pending for Yuta's
        // id.
        assertFalse(ClientRikaCorpseState.all().iterator().hasNext());
        assertFalse(BondIntroManager.isIntroPending(host.server, yuta.m_20148_()));
    }

    @Test
    void introIsCancelledWhenAPlayerLeavesOrTheBondIsCleared() {
        Host host = new Host();
        ServerPlayer yuta = host.join("Yuta", 5);
        ServerPlayer rika = host.join("Rika", 0);
        host.run("/epicae bond link " + name(yuta) + " " + name(rika));
        // At 70 ticks the truck seen at 60 is already out. Rika leaving now must cancel the intro
        // and remove the truck.
        host.server.tick(70);
        host.server.m_6846_().remove(rika);
        assertFalse(BondIntroManager.isIntroPending(host.server, yuta.m_20148_()));
        assertTrue(rika.m_9236_().getEntities().stream().noneMatch(TruckEntity.class::isInstance));

        // Rejoining and relinking restarts the intro, and clearing the bond cancels it. The 500
        // ticks afterwards show the final line is never spoken.
        host.server.m_6846_().join(name(rika));
        host.run("/epicae bond link " + name(yuta) + " " + name(rika));
        host.run("/epicae bond clear " + name(rika));
        assertFalse(BondIntroManager.isIntroPending(host.server, yuta.m_20148_()));
        host.server.tick(500);
        assertTrue(host.server.console.stream().noneMatch(line -> line.endsWith("we'll get married!")));
    }

    @Test
    void clearReleasesRikaAndRefusesWithoutBond() {
        Host host = new Host();
        ServerPlayer[] pair = host.bonded();
        // Manifesting before the clear lets the test check what clearing undoes: curse power drops
        // from 2,000,000 back to 200, max health returns to 20, and Rika is back in survival.
        host.run("/epicae manifest force " + name(pair[0]));
        assertEquals(2000000.0D, vars(pair[1]).PlayerCursePower);
        host.run("/epicae bond clear " + name(pair[0]));
        assertEquals("Cleared the bond of " + name(pair[0]) + ".", host.lastConsole());
        assertEquals(BondRole.NONE, BondManager.getRole(host.server, pair[1].m_20148_()));
        assertFalse(ManifestManager.isManifested(host.server, pair[0].m_20148_()));
        assertEquals(GameType.SURVIVAL, pair[1].f_8941_.m_9290_());
        assertEquals(20.0F, pair[1].m_21233_());
        assertEquals(200.0D, vars(pair[1]).PlayerCursePower);
        // A second clear finds no bond and is refused.
        host.run("/epicae bond clear " + name(pair[0]));
        assertEquals("That player has no bond.", host.lastConsole());
    }

    @Test
    void statusNamesRolePartnerAndState() {
        Host host = new Host();
        ServerPlayer[] pair = host.bonded();
        // The console has no player to fall back on, so a bare status is refused. From Rika's own
        // source at permission level 2, the same command reports on her.
        host.run("/epicae bond status");
        assertEquals("A player is required to run this command here", host.lastConsole());
        host.run("/epicae bond status " + name(pair[0]));
        assertEquals(name(pair[0]) + " is YUTA, bonded to " + name(pair[1]) + "; Rika is resting.", host.lastConsole());
        host.server.m_129892_().performPrefixedCommand(new net.minecraft.commands.CommandSourceStack(host.server, pair[1], 2), "/epicae bond status");
        assertEquals(name(pair[1]) + " is RIKA, bonded to " + name(pair[0]) + "; Rika is resting.", pair[1].shown.get(pair[1].shown.size() - 1));
        // A freshly joined, unbonded player is reported as having no bond.
        host.run("/epicae bond status " + name(host.join("Maki", 0)));
        assertEquals("That player has no bond.", host.lastConsole());
    }

    @Test
    void manifestForceAndStop() {
        Host host = new Host();
        ServerPlayer yuta = host.join("Yuta", 5);
        ServerPlayer rika = host.join("Rika", 0);
        host.run("/epicae bond link " + name(yuta) + " " + name(rika));
        // Forcing is refused while the intro runs; after 500 ticks the same command succeeds.
        host.run("/epicae manifest force " + name(yuta));
        assertEquals("Rika cannot be manifested now.", host.lastConsole());
        host.server.tick(500);
        host.run("/epicae manifest force " + name(yuta));
        assertEquals("Rika manifests for " + name(yuta) + ".", host.lastConsole());
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        assertEquals(name(rika) + " manifests at your side.", yuta.shown.get(yuta.shown.size() - 1));
        assertFalse(rika.m_5833_());
        host.run("/epicae manifest stop " + name(yuta));
        assertEquals("Rika's manifestation for " + name(yuta) + " has ended.", host.lastConsole());
        assertFalse(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        assertTrue(rika.m_5833_());
    }

    @Test
    void serverConfigFileDrivesTheTimingsAndOutOfRangeValuesFallBack() throws IOException {
        // maximumManifestTicks = 25 is accepted, so the manifestation lasts exactly 25 ticks.
        // hostileRadius = 1000.0 is out of range, so the file is rewritten with the default 18.0.
        Host host = Host.withConfig("[bond]\nmaximumManifestTicks = 25\nhostileRadius = 1000.0\n");
        ServerPlayer yuta = host.bonded()[0];
        host.run("/epicae manifest force " + name(yuta));
        host.server.tick(24);
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        host.server.tick(1);
        assertFalse(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        String written = Files.readString(host.world.resolve("serverconfig/zentetra-server.toml"));
        assertTrue(written.contains("maximumManifestTicks = 25"));
        assertTrue(written.contains("hostileRadius = 18.0"));
    }

    @Test
    void bondSurvivesASaveAndRestart() {
        Host host = new Host();
        ServerPlayer[] pair = host.bonded();
        // Stopping the server saves the bond. A new Host on the same world directory must read
        // back Rika's role and her partner id once she rejoins.
        host.server.stop();
        Host restarted = new Host(host.world);
        ServerPlayer rika = restarted.server.m_6846_().join(name(pair[1]));
        assertEquals(BondRole.RIKA, BondManager.getRole(restarted.server, rika.m_20148_()));
        assertEquals(pair[0].m_20148_(), BondManager.getPartnerId(restarted.server, rika.m_20148_()));
    }
}
