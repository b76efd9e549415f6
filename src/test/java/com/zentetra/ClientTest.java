/*
 * Client-side tests driving a client joined to the Host's server. They cover pressing V to toggle
 * Rika, server messages that update ClientBondState, ClientRikaAppearanceState and
 * ClientRikaCorpseState, and what the renderers draw for Rika, her corpse and the summon. Each
 * test instance joins one Okkotsu-technique player and one technique-0 player. bondedClient
 * attaches a client before linking so it receives every bond message, and pressV ticks once so the
 * server can answer before the newest shown message is read.
 */
package com.zentetra;

import static com.zentetra.Host.name;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentetra.bond.BondRole;
import com.zentetra.client.ClientBondState;
import com.zentetra.client.ClientRikaAppearanceState;
import com.zentetra.client.ClientRikaCorpseState;
import com.zentetra.manifest.ManifestManager;
import com.zentetra.util.JjcAccess;

import java.util.UUID;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientTest {
    /**
     * 86 is the key code for V.
     */
    private static final int KEY_V = 86;
    private final Host host = new Host();
    private final ServerPlayer yuta = host.join("Yuta", 5);
    private final ServerPlayer rika = host.join("Rika", 0);

    /**
     * The client is created before the link command so this client receives the bond messages that
     * the link sends.
     */
    private Minecraft bondedClient(ServerPlayer player) {
        Minecraft minecraft = host.client(player);
        host.run("/epicae bond link " + name(yuta) + " " + name(rika));
        return minecraft;
    }

    /**
     * One tick lets the server handle the key's request and reply. The reply is read as the newest
     * message shown to that player.
     */
    private String pressV(Minecraft minecraft, ServerPlayer player) {
        minecraft.pressKey(KEY_V);
        host.server.tick(1);
        return player.shown.get(player.shown.size() - 1);
    }

    @Test
    void keyVTogglesRikaFromEitherPartnersClientWithTheRefusals() {
        Minecraft minecraft = bondedClient(rika);
        // Refused while the intro is pending. After 500 ticks, the same key from Rika's own client
        // manifests her at Yuta's side.
        assertEquals("Wait until the bond cutscene is finished.", pressV(minecraft, rika));
        host.server.tick(500);
        assertEquals("You manifest at " + name(yuta) + "'s side.", pressV(minecraft, rika));
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()));
        // A third press ends the manifestation. The next press shows the 200-tick cooldown already
        // one tick down, at 199.
        assertEquals("Rika returns to rest.", pressV(minecraft, rika));
        assertEquals("Rika is still resting: 199 ticks left.", pressV(minecraft, rika));
        // The offline refusal wins even though the cooldown is still running.
        host.server.m_6846_().remove(yuta);
        assertEquals("Yuta is offline.", pressV(minecraft, rika));

        // Yuta rejoins and waits out the cooldown, then respawns so his new client gets his state.
        // Without a grade 1 or special grade advancement his own press is refused; after special
        // grade is granted, the press manifests Rika.
        host.server.m_6846_().join(name(yuta));
        host.server.tick(200);
        minecraft = host.client(yuta);
        host.server.m_6846_().respawn(yuta);
        assertEquals("Only a grade 1 or special grade sorcerer can call Rika.", pressV(minecraft, yuta));
        JjcAccess.grantAdvancement(yuta, "jujutsucraft:sorcerer_grade_special");
        pressV(minecraft, yuta);
        assertTrue(ManifestManager.isManifested(host.server, yuta.m_20148_()));

        // An unbonded player's client knows it is not bonded, and pressing V produces no message
        // at all.
        ServerPlayer lone = host.join("Maki", 0);
        minecraft = host.client(lone);
        host.server.m_6846_().respawn(lone);
        minecraft.pressKey(KEY_V);
        host.server.tick(1);
        assertFalse(ClientBondState.isBonded());
        assertTrue(lone.shown.isEmpty());
    }

    @Test
    void serverMessagesDriveTheClientStateAndTheSummonVisuals() {
        Minecraft minecraft = bondedClient(yuta);
        host.server.tick(500);
        assertTrue(ClientBondState.isBonded());
        assertEquals(BondRole.YUTA, ClientBondState.getRole());
        assertEquals(name(rika), ClientBondState.getPartnerName());

        // Particle counts are relative to the level's count before the command. The first summon
        // tick adds 12, and by the end of the summoning phase the total added is 12 × 17 = 204.
        // The summon sound plays exactly once.
        int particles = minecraft.f_91073_.particles;
        host.run("/epicae manifest force " + name(yuta));
        assertTrue(ClientBondState.isManifested());
        assertTrue(ClientRikaAppearanceState.isActive(rika.m_20148_()));
        host.server.tick(1);
        assertTrue(ClientRikaAppearanceState.isSummoning(rika.m_20148_()));
        assertEquals(particles + 12, minecraft.f_91073_.particles);
        host.server.tick(30);
        assertFalse(ClientRikaAppearanceState.isSummoning(rika.m_20148_()));
        assertEquals(particles + 12 * 17, minecraft.f_91073_.particles);
        assertEquals(1, minecraft.f_91073_.sounds.stream().filter(SoundEvents.f_12376_::equals).count());

        // A 5-tick animation is gone after 6 ticks.
        ManifestManager.broadcastAnimation(host.server, rika.m_20148_(), "punch_left", 5);
        assertEquals("punch_left", ClientRikaAppearanceState.getAnimation(rika.m_20148_()));
        host.server.tick(6);
        assertNull(ClientRikaAppearanceState.getAnimation(rika.m_20148_()));
        host.run("/epicae manifest stop " + name(yuta));
        assertFalse(ClientRikaAppearanceState.isActive(rika.m_20148_()));
    }

    @Test
    void aManifestedRikaIsDrawnAsJujutsuCraftsRikaAndTheCorpseAsASleepingPlayer() {
        Minecraft minecraft = bondedClient(yuta);
        EntityRenderDispatcher renderers = minecraft.m_91290_();
        host.server.tick(60);
        // Ticks until the corpse record arrives instead of a fixed count. One frame then draws it
        // through the player renderer with Rika's id, in a sleeping pose.
        while (ClientRikaCorpseState.all().iterator().hasNext() == false) {
            host.server.tick(1);
        }
        minecraft.renderFrame(0.0F);
        LivingEntity corpse = (LivingEntity) renderers.playerRenderer.drawn.get(renderers.playerRenderer.drawn.size() - 1);
        assertEquals(rika.m_20148_(), corpse.m_20148_());
        assertEquals(Pose.SLEEPING, corpse.m_20089_());
        assertTrue(corpse.m_5803_());
        // 440 ticks let the intro finish so the force below is accepted.
        host.server.tick(440);

        // Rika is moved to a fixed spot so her drawn position can be compared with her server
        // position.
        rika.m_8999_(rika.m_284548_(), 5.5D, 64, 0.5D, 0, 0);
        host.run("/epicae manifest force " + name(yuta));
        host.server.tick(1);
        renderers.playerRenderer.drawn.clear();
        minecraft.renderFrame(0.0F);
        // Yuta's client is in first person, so no player model is drawn during the summon. Only
        // the circle's vertices and Rika's drawn position, more than a block below her server y,
        // show the summon.
        assertTrue(renderers.playerRenderer.drawn.isEmpty(), "neither Rika's model nor Yuta's in first person");
        assertTrue(minecraft.m_91269_().m_110104_().builder.vertices > 0, "the summon circle");
        // Drawn positions are relative to the camera, so adding the camera position gives world
        // coordinates.
        Vector3f at = renderers.entityRenderer.drawnAt.get(renderers.entityRenderer.drawnAt.size() - 1);
        Vec3 camera = minecraft.f_91074_.m_146892_();
        assertTrue(at.y + camera.f_82480_ < rika.m_20186_() - 1.0D, "she rises from the ground while summoning");
        // Twenty ticks later the summon is over: she is drawn as a RikaEntity with SIZE 2.1, at
        // her exact server position.
        host.server.tick(20);
        minecraft.renderFrame(0.0F);
        Entity drawn = renderers.entityRenderer.drawn.get(renderers.entityRenderer.drawn.size() - 1);
        assertTrue(drawn instanceof RikaEntity);
        assertEquals(2.1D, ((LivingEntity) drawn).m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22115_(), 1.0E-6D);
        at = renderers.entityRenderer.drawnAt.get(renderers.entityRenderer.drawnAt.size() - 1);
        assertEquals(rika.m_20185_(), at.x + camera.f_82479_, 1.0E-4D);
        assertEquals(rika.m_20186_(), at.y + camera.f_82480_, 1.0E-4D);

        // A broadcast animation is copied onto the drawn RikaEntity's animationprocedure by the
        // next frame.
        ManifestManager.broadcastAnimation(host.server, rika.m_20148_(), "pure_love", 40);
        minecraft.renderFrame(0.0F);
        assertEquals("pure_love", ((RikaEntity) drawn).animationprocedure);

        // With the curse-lifted advancement, the next manifestation is drawn as Rika2Entity
        // instead.
        host.run("/epicae manifest stop " + name(yuta));
        JjcAccess.grantAdvancement(yuta, "jujutsucraft:skill_curseis_lifted");
        host.run("/epicae manifest force " + name(yuta));
        minecraft.renderFrame(0.0F);
        assertTrue(renderers.entityRenderer.drawn.get(renderers.entityRenderer.drawn.size() - 1) instanceof Rika2Entity);

        // Rika's own client skips her Rika model in first person and draws it once in third person
        // back.
        minecraft = host.client(rika);
        int drawnBefore = minecraft.m_91290_().entityRenderer.drawn.size();
        minecraft.renderFrame(0.0F);
        assertEquals(drawnBefore, minecraft.m_91290_().entityRenderer.drawn.size(), "her own Rika is not drawn in first person");
        minecraft.f_91066_.setCameraType(CameraType.THIRD_PERSON_BACK);
        minecraft.renderFrame(0.0F);
        assertEquals(drawnBefore + 1, minecraft.m_91290_().entityRenderer.drawn.size());

        // Disconnecting wipes the client's bond and appearance state.
        minecraft.disconnect();
        assertFalse(ClientBondState.isBonded());
        assertFalse(ClientRikaAppearanceState.isActive(rika.m_20148_()));
    }

    @Test
    void appearanceStateTransitionsAndSummonProgress() {
        UUID id = UUID.randomUUID();
        ClientRikaAppearanceState.clear();
        // With no record, progress is 1 (nothing to animate). After update, partialTick 0.5 at age
        // 0 gives 0.5 / 18, so a summon spans 18 ticks.
        assertEquals(1.0F, ClientRikaAppearanceState.getSummonProgress(id, 0.0F), "nothing to summon");
        ClientRikaAppearanceState.update(id, true, false);
        assertEquals(0.5F / 18.0F, ClientRikaAppearanceState.getSummonProgress(id, 0.5F), 1.0E-6F);
        for (int tick = 0; tick < 9; tick++) {
            ClientRikaAppearanceState.tick();
        }
        // Nine ticks in, a second active update must not restart the summon: progress is 9 / 18 =
        // 0.5.
        ClientRikaAppearanceState.update(id, true, true);
        assertTrue(ClientRikaAppearanceState.isShikigami(id));
        assertEquals(0.5F, ClientRikaAppearanceState.getSummonProgress(id, 0.0F), 1.0E-6F, "a second update keeps the summon start");
        // The activation cue is handed out once and then consumed.
        assertTrue(ClientRikaAppearanceState.consumeActivationCue(id));
        assertFalse(ClientRikaAppearanceState.consumeActivationCue(id));
        // After 29 ticks in all, progress stays clamped at 1.0 even with partialTick 0.9.
        for (int tick = 0; tick < 20; tick++) {
            ClientRikaAppearanceState.tick();
        }
        assertEquals(1.0F, ClientRikaAppearanceState.getSummonProgress(id, 0.9F));
        ClientRikaAppearanceState.playAnimation(id, "punch_right", 3);
        // Playing "empty" clears the current animation instead of storing it.
        ClientRikaAppearanceState.playAnimation(id, "empty", 3);
        assertNull(ClientRikaAppearanceState.getAnimation(id));
        ClientRikaAppearanceState.update(id, false, false);
        assertFalse(ClientRikaAppearanceState.isActive(id));
    }
}
