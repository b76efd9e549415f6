// Stand-in for Minecraft 1.20.1: a player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>(null, 0.6F, 1.8F);
    private final GameProfile profile;
    private final Abilities abilities = new Abilities();

    protected Player(Level level, GameProfile profile) {
        super(TYPE, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public void m_6885_() {
    }

    public abstract boolean m_7500_();

    @Override
    public abstract boolean m_5833_();

    public boolean m_36170_(PlayerModelPart part) {
        return true;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return m_7500_() || m_5833_();
    }

    @Override
    protected float getEyeHeight() {
        // Crouching keeps 1.62 here; Minecraft lowers it to 1.27 when crouching, and to 0.4 when
        // swimming or gliding.
        return m_20089_() == Pose.SLEEPING ? 0.2F : 1.62F;
    }
}
