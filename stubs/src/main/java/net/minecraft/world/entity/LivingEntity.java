// Stand-in for Minecraft 1.20.1 (+ Forge's living events): a living entity with health, attributes and effects.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDimensions SLEEPING = new EntityDimensions(0.2F, 0.2F);
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public int swings;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Only max health exists here; Minecraft also registers armor, speed and other attributes,
        // which give null here.
        addAttribute(Attributes.f_22276_);
        health = m_21233_();
    }

    protected void addAttribute(Attribute attribute) {
        attributes.put(attribute, new AttributeInstance(attribute));
    }

    @Override
    public void tick() {
        super.tick();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        for (MobEffectInstance effect : List.copyOf(effects.values())) {
            // Runs every effect on every tick; Minecraft applies one only on the ticks it asks
            // for, such as every 50 ticks for Regeneration at amplifier 0.
            effect.m_19544_().m_6742_(this, effect.m_19564_());
            if (!effect.tick()) {
                effects.remove(effect.m_19544_(), effect);
            }
        }
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22115_();
    }

    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    // addEffect: the stronger, or the longer of the same strength, wins
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.m_19544_());
        // A weaker effect is refused here, while Minecraft keeps a longer, weaker one hidden
        // beneath the stronger one.
        if (old != null && (effect.m_19564_() < old.m_19564_() || effect.m_19564_() == old.m_19564_() && effect.m_19557_() <= old.m_19557_())) {
            return false;
        }
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    // hurt: Forge's attack and hurt events, invulnerability ticks, then the death event at 0 health
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (level.m_5776_() || m_21224_() || isInvulnerableTo(source)
                || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        boolean recovering = f_19802_ > 10;
        if (recovering && amount <= lastHurt) {
            return false;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, recovering ? amount - lastHurt : amount);
        lastHurt = amount;
        if (!recovering) {
            f_19802_ = 20;
        }
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) {
            return false;
        }
        // The event amount is subtracted as it is; Minecraft first reduces it by armor, Resistance
        // and absorption.
        m_21153_(health - event.getAmount());
        if (m_21224_()) {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        }
        return true;
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        swings++;
    }

    // hasLineOfSight: no solid block between the eyes
    public boolean m_142582_(Entity other) {
        Vec3 from = m_146892_();
        Vec3 step = other.m_146892_().m_82546_(from);
        // Samples points every quarter block; Minecraft ray-casts against block shapes and gives
        // false beyond 128 blocks.
        int steps = (int) Math.ceil(step.m_82553_() * 4);
        for (int i = 1; i < steps; i++) {
            Vec3 point = from.m_82549_(step.m_82490_((double) i / steps));
            if (!level.m_8055_(BlockPos.m_274561_(point.f_82479_, point.f_82480_, point.f_82481_)).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    public void m_21250_(BlockPos pos) {
        sleepingPos = pos;
        m_20124_(Pose.SLEEPING);
    }

    public Direction m_21259_() {
        return null;
    }

    public boolean m_5803_() {
        return sleepingPos != null;
    }

    @Override
    public void m_5618_(float value) {
        f_20883_ = value;
    }

    @Override
    public void m_5616_(float value) {
        f_20885_ = value;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return pose == Pose.SLEEPING ? SLEEPING : super.m_6972_(pose);
    }
}
