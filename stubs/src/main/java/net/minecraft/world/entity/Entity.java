// Stand-in for Minecraft 1.20.1 (+ Forge's persistent data and capabilities): an entity in a level.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
    public float f_19789_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public boolean f_19794_;
    public int f_19797_;
    public int f_19802_;
    public float f_19859_;
    public float f_19860_;
    public boolean f_19864_;
    private final EntityType<?> type;
    protected Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private AABB boundingBox;
    private boolean removed;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean invisible;
    private int remainingFireTicks;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        dimensions = type.m_20680_();
        boundingBox = dimensions.m_20384_(0, 0, 0);
    }

    /**
     * Only saves the old position and rotation, counts ticks, and counts fire and the hurt
     * cooldown down; Minecraft's tick also deals fire damage and checks for water, lava and
     * portals.
     */
    public void tick() {
        m_146867_();
        f_19797_++;
        remainingFireTicks = Math.max(0, remainingFireTicks - 1);
        f_19802_ = Math.max(0, f_19802_ - 1);
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID id) {
        uuid = id;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_());
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        boundingBox = dimensions.m_20384_(x, y, z);
    }

    // moveTo: position and rotation, the old ones set alike
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
    }

    // setOldPosAndRot
    public void m_146867_() {
        f_19790_ = m_20185_();
        f_19791_ = m_20186_();
        f_19792_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float value) {
        yRot = value;
    }

    public void m_146926_(float value) {
        xRot = value;
    }

    public void m_5618_(float value) {
    }

    public void m_5616_(float value) {
    }

    public AABB m_20191_() {
        return boundingBox;
    }

    public float m_20205_() {
        return dimensions.width();
    }

    public float m_20206_() {
        return dimensions.height();
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose value) {
        pose = value;
        m_6210_();
    }

    // refreshDimensions
    public void m_6210_() {
        dimensions = m_6972_(pose);
        boundingBox = dimensions.m_20384_(m_20185_(), m_20186_(), m_20189_());
    }

    protected float getEyeHeight() {
        return m_20206_() * 0.85F;
    }

    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    public Vec3 m_146892_() {
        return position.m_82520_(0, getEyeHeight(), 0);
    }

    public double m_20280_(Entity other) {
        return position.m_82546_(other.position).m_82556_();
    }

    public double m_20275_(double x, double y, double z) {
        return position.m_82546_(new Vec3(x, y, z)).m_82556_();
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 value) {
        deltaMovement = value;
    }

    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    // push: adds to the delta movement
    public void m_5997_(double x, double y, double z) {
        deltaMovement = deltaMovement.m_82520_(x, y, z);
    }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    // setSecondsOnFire
    public void m_20254_(int seconds) {
        // Sets the fire time as given, at 20 ticks per second; for a living entity, Minecraft
        // first lowers it by the Fire Protection enchantment.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public void m_20095_() {
        remainingFireTicks = 0;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean value) {
        shiftKeyDown = value;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean value) {
        sprinting = value;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean value) {
        invisible = value;
    }

    public void m_20282_(boolean value) {
    }

    public void m_6853_(boolean value) {
    }

    public void m_20242_(boolean value) {
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public DamageSources m_269291_() {
        return DamageSources.INSTANCE;
    }

    public boolean m_5833_() {
        return false;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        // Every capability is created and attached on its first request, so none comes back empty;
        // with Forge, a capability that no provider attached gives an empty LazyOptional.
        return LazyOptional.of((T) capabilities.computeIfAbsent(capability, key -> capability.attach(this)));
    }
}
