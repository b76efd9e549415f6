/*
 * Replaces a player's drawn model with a Rika entity while ClientRikaAppearanceState marks that
 * player active, and sends a manifestation request when the V binding is pressed. The MOD-bus
 * outer class only registers the key. The nested FORGE-bus class ticks the appearance state once
 * per client tick and plays a sound cue and a particle ring during the summon window. It also
 * cancels the normal player render, draws a fading ground circle in its place, and after entities
 * renders a per-player proxy whose position, rotation, animation and SIZE attribute are copied
 * from the player, followed by corpse figures from ClientRikaCorpseState. Proxies are cached per
 * player UUID and rebuilt when their level differs; logout clears them together with the bond,
 * appearance and corpse state.
 */
package com.zentetra.client;

import com.zentetra.ZenteTra;
import com.zentetra.bond.BondRole;
import com.zentetra.network.C2SRikaManifestRequestPacket;
import com.zentetra.network.ModNetwork;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = ZenteTra.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientEvents {
	// Keybind V — gestao de manifestacao da Rika (Yuta e Rika)
	private static final KeyMapping MANIFEST_KEY = new KeyMapping(
			"key.zentetra.manifest",
			InputConstants.Type.KEYSYM,
			86, // tecla V
			"key.categories.zentetra.yuta_rika_rp"
	);
	/**
	 * Proxy entities are cached by player UUID, with one map per entity kind; getRenderProxy fills
	 * them lazily and only onClientLogout empties them, so a player who deactivates and later
	 * reactivates reuses the same proxy.
	 */
	private static final Map<UUID, RikaEntity> CURSE_RENDER_PROXIES = new HashMap<>();
	private static final Map<UUID, Rika2Entity> SHIKIGAMI_RENDER_PROXIES = new HashMap<>();
	/**
	 * Full value written to the proxy's SIZE attribute; syncRenderProxy scales it from 12% at
	 * summon start to 100%, that is from 0.252 up to 2.1.
	 */
	private static final double RIKA_RENDER_SIZE = 2.1D;
	/**
	 * The ground-circle quads sample this texture, tinted by near-black vertex colours (0 or 12
	 * per channel).
	 */
	private static final ResourceLocation SHADOW_TEXTURE = new ResourceLocation("minecraft", "textures/block/black_concrete.png");

	private ClientEvents() {
	}

	// Registra a keybind V (chamado via MOD bus — evento MOD)
	@SubscribeEvent
	public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
		// Registering in this MOD-bus event is what lets onClientTick poll MANIFEST_KEY later.
		event.register(MANIFEST_KEY);
	}

	/**
	 * Returns the cached proxy for this player: a Rika2Entity when isShikigami is true, otherwise
	 * a RikaEntity, or null while minecraft.f_91073_ is null. A cached proxy whose m_9236_() is
	 * not the current minecraft.f_91073_ is replaced, so a proxy built for an earlier level is not
	 * reused. A player who switches kind leaves the old proxy in the other map.
	 */
	private static LivingEntity getRenderProxy(AbstractClientPlayer player) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91073_ == null) {
			return null;
		}

		if (ClientRikaAppearanceState.isShikigami(player.m_20148_())) {
			Rika2Entity proxy = SHIKIGAMI_RENDER_PROXIES.get(player.m_20148_());
			if (proxy == null || proxy.m_9236_() != minecraft.f_91073_) {
				proxy = new Rika2Entity(JujutsucraftModEntities.RIKA_2.get(), minecraft.f_91073_);
				SHIKIGAMI_RENDER_PROXIES.put(player.m_20148_(), proxy);
			}
			return proxy;
		}

		RikaEntity proxy = CURSE_RENDER_PROXIES.get(player.m_20148_());
		if (proxy == null || proxy.m_9236_() != minecraft.f_91073_) {
			proxy = new RikaEntity(JujutsucraftModEntities.RIKA.get(), minecraft.f_91073_);
			CURSE_RENDER_PROXIES.put(player.m_20148_(), proxy);
		}
		return proxy;
	}

	/**
	 * Copies the player's positions, rotations, motion and pose flags onto the proxy so it moves
	 * with the player, then applies the animation and scale. Summon progress p is eased as
	 * 1-(1-p)^3. At p=0.5 the eased value is 0.875, so the scale is 2.1*(0.12+0.88*0.875)=1.869
	 * and the proxy is lowered by (1-0.875)*1.85≈0.23 blocks; it rises out of the ground as it
	 * grows. At p=1 the lift is 0 and the scale is 2.1.
	 */
	private static void syncRenderProxy(AbstractClientPlayer player, LivingEntity proxy, float partialTick) {
		float summonProgress = ClientRikaAppearanceState.getSummonProgress(player.m_20148_(), partialTick);
		float easedProgress = 1.0F - (float) Math.pow(1.0F - summonProgress, 3.0D);
		double renderScale = RIKA_RENDER_SIZE * (0.12D + 0.88D * easedProgress);
		double manifestLift = (1.0D - easedProgress) * 1.85D;

		proxy.f_19797_ = player.f_19797_;
		// The lift only changes the Y argument; onRenderLevelStage reads the draw height back from
		// proxy.m_20186_(), which is how the lowering reaches the render.
		proxy.m_6034_(player.m_20185_(), player.m_20186_() - manifestLift, player.m_20189_());
		proxy.f_19790_ = player.f_19790_;
		proxy.f_19791_ = player.f_19791_;
		proxy.f_19792_ = player.f_19792_;
		proxy.m_146922_(player.m_146908_());
		proxy.m_146926_(player.m_146909_());
		proxy.f_19859_ = player.f_19859_;
		proxy.f_19860_ = player.f_19860_;
		proxy.f_20883_ = player.f_20883_;
		proxy.f_20884_ = player.f_20884_;
		proxy.f_20885_ = player.f_20885_;
		proxy.f_20886_ = player.f_20886_;
		proxy.m_20256_(player.m_20184_());
		proxy.m_20260_(player.m_6144_());
		proxy.m_6858_(player.m_20142_());
		proxy.m_6842_(player.m_20145_());

		// getAnimation returns null once a timed animation has expired, and syncAnimation turns
		// that null into "empty".
		String animation = ClientRikaAppearanceState.getAnimation(player.m_20148_());
		if (proxy instanceof RikaEntity curseProxy) {
			syncAnimation(curseProxy, animation);
		} else if (proxy instanceof Rika2Entity shikigamiProxy) {
			syncAnimation(shikigamiProxy, animation);
		}

		// The scale and the m_6210_ call are applied only when the proxy has a SIZE attribute
		// instance; otherwise the scale step is skipped.
		if (proxy.m_21051_(JujutsucraftModAttributes.SIZE.get()) != null) {
			proxy.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(renderScale);
			proxy.m_6210_();
		}
	}

	/**
	 * Calls setAnimation only when the value changes, so a running animation is not restarted
	 * every frame; a null animation maps to "empty". This overload and the Rika2Entity one share
	 * the same logic, each reaching animationprocedure and setAnimation through its own concrete
	 * type.
	 */
	private static void syncAnimation(RikaEntity proxy, String animation) {
		if (animation != null) {
			if (!animation.equals(proxy.animationprocedure)) {
				proxy.setAnimation(animation);
			}
			return;
		}

		if (!"empty".equals(proxy.animationprocedure)) {
			proxy.setAnimation("empty");
		}
	}

	private static void syncAnimation(Rika2Entity proxy, String animation) {
		if (animation != null) {
			if (!animation.equals(proxy.animationprocedure)) {
				proxy.setAnimation(animation);
			}
			return;
		}

		if (!"empty".equals(proxy.animationprocedure)) {
			proxy.setAnimation("empty");
		}
	}

	/**
	 * For each active player in minecraft.f_91073_, the first pass after activation plays the
	 * sound once, because consumeActivationCue flips a per-entry flag. While summon progress is
	 * still below 1, a particle ring is spawned. Reactivation creates a new AppearanceState, so
	 * the cue plays again.
	 */
	private static void tickSummonVisuals(Minecraft minecraft) {
		if (minecraft.f_91073_ == null) {
			return;
		}

		for (AbstractClientPlayer player : minecraft.f_91073_.m_6907_()) {
			UUID playerId = player.m_20148_();
			if (!ClientRikaAppearanceState.isActive(playerId)) {
				continue;
			}

			if (ClientRikaAppearanceState.consumeActivationCue(playerId)) {
				minecraft.f_91073_.m_7785_(
						player.m_20185_(), player.m_20186_(), player.m_20189_(),
						SoundEvents.f_12376_, SoundSource.PLAYERS, 1.1F, 0.7F, false
				);
			}

			if (!ClientRikaAppearanceState.isSummoning(playerId)) {
				continue;
			}

			spawnSummonParticles(minecraft, player);
		}
	}

	/**
	 * Places 12 particles at 30-degree steps, 0.03 above the player's Y, with zero velocity. The
	 * radius is 0.9+1.1*progress: 0.9 at the start, 1.45 at 0.5 and 2.0 at 1.
	 */
	private static void spawnSummonParticles(Minecraft minecraft, AbstractClientPlayer player) {
		float progress = ClientRikaAppearanceState.getSummonProgress(player.m_20148_(), 0.0F);
		double radius = 0.9D + 1.1D * progress;
		double y = player.m_20186_() + 0.03D;

		for (int i = 0; i < 12; i++) {
			double angle = i * (Math.PI * 2.0D / 12.0D);
			double x = player.m_20185_() + Math.cos(angle) * radius;
			double z = player.m_20189_() + Math.sin(angle) * radius;
			addParticle(minecraft, ParticleTypes.f_123765_, x, y, z, 0.0D, 0.0D, 0.0D);
		}
	}

	/**
	 * Draws only during the summon window; at progress 1 or above nothing is drawn here. cover is
	 * the eased remainder: progress 0.5 gives eased 0.875 and cover 0.125, so the circle fades
	 * toward its minimum alpha as the proxy finishes growing. The push/pop pair keeps this
	 * transform out of the event's pose stack.
	 */
	private static void renderSummonManifest(RenderPlayerEvent.Pre event, AbstractClientPlayer player) {
		float progress = ClientRikaAppearanceState.getSummonProgress(player.m_20148_(), event.getPartialTick());
		if (progress >= 1.0F) {
			return;
		}

		PoseStack poseStack = event.getPoseStack();
		MultiBufferSource bufferSource = event.getMultiBufferSource();
		int packedLight = event.getPackedLight();
		float eased = 1.0F - (float) Math.pow(1.0F - progress, 3.0D);
		float cover = 1.0F - eased;

		poseStack.m_85836_();
		renderGroundCircle(poseStack, bufferSource, packedLight, progress, cover);
		poseStack.m_85849_();
	}

	/**
	 * The circle opens 25% faster than the summon: at progress 0.8, open is clamped to 1 and the
	 * outer radius is 2.5. First a filled disc is drawn with inner radius 0 at alpha
	 * 0.35+0.45*cover, then a 0.18-wide rim in colour 12,12,12 at alpha+0.10, capped at 1. At
	 * progress 0 the outer radius is 0.7, the disc alpha is 0.8 and the rim alpha is 0.9. The
	 * 0.025 lift keeps it just above the ground plane.
	 */
	private static void renderGroundCircle(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float progress, float cover) {
		float open = Mth.m_14036_(progress * 1.25F, 0.0F, 1.0F);
		float outerRadius = 0.7F + open * 1.8F;
		float edgeRadius = Math.max(0.0F, outerRadius - 0.18F);
		float alpha = 0.35F + cover * 0.45F;

		VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110473_(SHADOW_TEXTURE));
		poseStack.m_85836_();
		poseStack.m_85837_(0.0D, 0.025D, 0.0D);
		renderRing(buffer, poseStack, packedLight, 0.0F, outerRadius, 32, 0, 0, 0, alpha);
		renderRing(buffer, poseStack, packedLight, edgeRadius, outerRadius, 32, 12, 12, 12, Math.min(1.0F, alpha + 0.10F));
		poseStack.m_85849_();
	}

	/**
	 * Emits one quad per segment, forming an annulus in the XZ plane. Vertices go outer-start,
	 * outer-end, inner-end, inner-start, with UVs on the texture corners. With innerRadius 0 both
	 * inner vertices sit at the centre, so each quad collapses into a wedge of a solid disc.
	 */
	private static void renderRing(VertexConsumer buffer, PoseStack poseStack, int packedLight, float innerRadius, float outerRadius, int segments, int red, int green, int blue, float alpha) {
		PoseStack.Pose pose = poseStack.m_85850_();
		Matrix4f matrix = pose.m_252922_();
		Matrix3f normal = pose.m_252943_();

		for (int i = 0; i < segments; i++) {
			float start = (float) (Math.PI * 2.0D * i / segments);
			float end = (float) (Math.PI * 2.0D * (i + 1) / segments);
			float x1Outer = Mth.m_14089_(start) * outerRadius;
			float z1Outer = Mth.m_14031_(start) * outerRadius;
			float x2Outer = Mth.m_14089_(end) * outerRadius;
			float z2Outer = Mth.m_14031_(end) * outerRadius;
			float x1Inner = Mth.m_14089_(start) * innerRadius;
			float z1Inner = Mth.m_14031_(start) * innerRadius;
			float x2Inner = Mth.m_14089_(end) * innerRadius;
			float z2Inner = Mth.m_14031_(end) * innerRadius;

			putVertex(buffer, matrix, normal, x1Outer, 0.0F, z1Outer, 0.0F, 0.0F, red, green, blue, alpha, packedLight);
			putVertex(buffer, matrix, normal, x2Outer, 0.0F, z2Outer, 1.0F, 0.0F, red, green, blue, alpha, packedLight);
			putVertex(buffer, matrix, normal, x2Inner, 0.0F, z2Inner, 1.0F, 1.0F, red, green, blue, alpha, packedLight);
			putVertex(buffer, matrix, normal, x1Inner, 0.0F, z1Inner, 0.0F, 1.0F, red, green, blue, alpha, packedLight);
		}
	}

	/**
	 * Alpha is scaled to 0–255 and clamped, so 0.8 becomes 204. The normal (0,1,0) points up and
	 * is passed with the pose's normal matrix.
	 */
	private static void putVertex(VertexConsumer buffer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, int red, int green, int blue, float alpha, int packedLight) {
		buffer.m_252986_(matrix, x, y, z)
				.m_6122_(red, green, blue, Mth.m_14045_((int) (alpha * 255.0F), 0, 255))
				.m_7421_(u, v)
				.m_86008_(OverlayTexture.f_118083_)
				.m_85969_(packedLight)
				.m_252939_(normal, 0.0F, 1.0F, 0.0F)
				.m_5752_();
	}

	/**
	 * Particles are added only while minecraft.f_91073_ is set.
	 */
	private static void addParticle(Minecraft minecraft, ParticleOptions particle, double x, double y, double z, double vx, double vy, double vz) {
		if (minecraft.f_91073_ != null) {
			minecraft.f_91073_.m_7106_(particle, x, y, z, vx, vy, vz);
		}
	}

	// Classes de eventos de runtime — registradas no Forge EVENT bus
	@Mod.EventBusSubscriber(modid = ZenteTra.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
	public static final class ForgeClientEvents {
		private ForgeClientEvents() {
		}

		// Avanca o estado de aparencia da Rika a cada tick do cliente
		// Tambem lê a keybind V para gerenciar manifestacao
		@SubscribeEvent
		public static void onClientTick(TickEvent.ClientTickEvent event) {
			// Only the END phase is handled, so ClientRikaAppearanceState.tick advances exactly
			// once per client tick.
			if (event.phase != TickEvent.Phase.END) {
				return;
			}

			Minecraft minecraft = Minecraft.m_91087_();
			// The tick runs before any early return, so animation timers and summon progress keep
			// advancing with no local player or with a screen open.
			ClientRikaAppearanceState.tick();

			if (minecraft.f_91074_ == null) {
				tickSummonVisuals(minecraft);
				return;
			}

			// While minecraft.f_91080_ is non-null, queued key presses are left undrained, but
			// visuals still tick.
			if (minecraft.f_91080_ != null) {
				tickSummonVisuals(minecraft);
				return;
			}

			// Keybind V — pedido de manifestacao
			// Enviado apenas por Yuta ou Rika vinculados
			while (MANIFEST_KEY.m_90859_()) {
				if (ClientBondState.isBonded()) {
					BondRole role = ClientBondState.getRole();
					if (role == BondRole.RIKA || role == BondRole.YUTA) {
						ModNetwork.CHANNEL.sendToServer(new C2SRikaManifestRequestPacket());
					}
				}
			}

			tickSummonVisuals(minecraft);
		}

		// Substitui o modelo do jogador pela entidade do mod enquanto a Rika estiver manifestada
		@SubscribeEvent
		public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
			// For active players, the ground circle is drawn here and then the vanilla render is
			// cancelled, so the proxy drawn in onRenderLevelStage takes its place. If
			// getRenderProxy returns null, the player is drawn normally.
			if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
				return;
			}

			if (!ClientRikaAppearanceState.isActive(player.m_20148_())) {
				return;
			}

			LivingEntity proxy = getRenderProxy(player);
			if (proxy == null) {
				return;
			}

			renderSummonManifest(event, player);
			event.setCanceled(true);
		}

		@SubscribeEvent
		public static void onRenderLevelStage(RenderLevelStageEvent event) {
			// Drawing happens only in the AFTER_ENTITIES stage, in camera-relative coordinates
			// obtained by subtracting cameraPos.
			if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
				return;
			}

			Minecraft minecraft = Minecraft.m_91087_();
			if (minecraft.f_91073_ == null) {
				return;
			}

			Vec3 cameraPos = event.getCamera().m_90583_();
			PoseStack poseStack = event.getPoseStack();
			// Proxies and corpses all write into this shared buffer source, which is flushed once
			// at the end of the method.
			MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
			EntityRenderDispatcher dispatcher = minecraft.m_91290_();
			CameraType cameraType = minecraft.f_91066_.m_92176_();

			for (AbstractClientPlayer player : minecraft.f_91073_.m_6907_()) {
				if (!ClientRikaAppearanceState.isActive(player.m_20148_())) {
					continue;
				}

				if (player == minecraft.f_91074_ && cameraType.m_90612_()) {
					continue;
				}

				LivingEntity proxy = getRenderProxy(player);
				if (proxy == null) {
					continue;
				}

				// Copia posicao, rotacao e animacao do jogador para o personagem renderizado
				syncRenderProxy(player, proxy, event.getPartialTick());

				// Light is sampled at the block halfway up the player, so the proxy's brightness
				// follows the player rather than the ground under it.
				int packedLight = LevelRenderer.m_109541_(
						minecraft.f_91073_,
						BlockPos.m_274561_(player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.5D, player.m_20189_())
				);
				// X and Z come from the player, but Y comes from the proxy, which already includes
				// the summon lift set in syncRenderProxy.
				dispatcher.m_114384_(
						proxy,
						player.m_20185_() - cameraPos.f_82479_,
						proxy.m_20186_() - cameraPos.f_82480_,
						player.m_20189_() - cameraPos.f_82481_,
						player.m_146908_(),
						event.getPartialTick(),
						poseStack,
						bufferSource,
						packedLight
				);
			}

			// Corpse figures call the PlayerRenderer directly inside a translated push/pop. A
			// state is skipped when it has no render player or when its renderer is not a
			// PlayerRenderer.
			for (ClientRikaCorpseState.CorpseState state : ClientRikaCorpseState.all()) {
				ClientRikaCorpseState.CorpseRenderPlayer fakePlayer = state.getOrCreateRenderPlayer();
				if (fakePlayer == null) {
					continue;
				}

				// Usa o tick do jogador local para animar o corpo
				fakePlayer.f_19797_ = minecraft.f_91074_ != null ? minecraft.f_91074_.f_19797_ : 0;
				EntityRenderer<? super ClientRikaCorpseState.CorpseRenderPlayer> renderer = dispatcher.m_114382_(fakePlayer);
				if (!(renderer instanceof PlayerRenderer playerRenderer)) {
					continue;
				}

				// Light for a corpse is sampled 0.4 above its stored position.
				int packedLight = LevelRenderer.m_109541_(
						minecraft.f_91073_,
						BlockPos.m_274561_(state.x(), state.y() + 0.4D, state.z())
				);

				poseStack.m_85836_();
				poseStack.m_85837_(
						state.x() - cameraPos.f_82479_,
						state.y() - cameraPos.f_82480_,
						state.z() - cameraPos.f_82481_
				);
				playerRenderer.m_7392_(
						fakePlayer,
						state.yaw(),
						event.getPartialTick(),
						poseStack,
						bufferSource,
						packedLight
				);
				poseStack.m_85849_();
			}

			bufferSource.m_109911_();
		}

		// Ao deslogar, reseta todo o estado do cliente
		@SubscribeEvent
		public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
			// Resets the bond to unbonded with role NONE, then clears the appearance state, the
			// corpse state and both proxy caches. Nothing from the previous session is drawn after
			// the next login, and proxies tied to the old level are dropped.
			ClientBondState.update(false, BondRole.NONE, "", false, 0L, false);
			ClientRikaAppearanceState.clear();
			ClientRikaCorpseState.clear();
			CURSE_RENDER_PROXIES.clear();
			SHIKIGAMI_RENDER_PROXIES.clear();
		}
	}
}
