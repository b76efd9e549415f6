/*
 * Builds one Forge config spec when the class loads, with a bond section and a rikaManifestation
 * section, and declares each value with a default and an inclusive allowed range. Other code reads
 * the static value handles, and SPEC is assigned last, after both sections are closed, so it
 * covers every value declared above. Tick counts are game ticks, at 20 per second.
 */
package com.zentetra.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class EpicaeConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue AUTO_MANIFEST_HEALTH_FRACTION;
    public static final ForgeConfigSpec.DoubleValue HOSTILE_DANGER_HEALTH_FRACTION;
    public static final ForgeConfigSpec.DoubleValue SAFE_HEALTH_FRACTION;
    public static final ForgeConfigSpec.IntValue DANGER_MEMORY_TICKS;
    public static final ForgeConfigSpec.IntValue SAFE_NO_DAMAGE_TICKS;
    public static final ForgeConfigSpec.IntValue MANIFEST_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue MINIMUM_MANIFEST_TICKS;
    public static final ForgeConfigSpec.IntValue MAXIMUM_MANIFEST_TICKS;
    public static final ForgeConfigSpec.DoubleValue HOSTILE_RADIUS;
    public static final ForgeConfigSpec.DoubleValue PROTECTION_RADIUS;
    public static final ForgeConfigSpec.DoubleValue LINKED_PROTECTION_FACTOR;
    public static final ForgeConfigSpec.DoubleValue EMERGENCY_PROTECTION_FACTOR;

    public static final ForgeConfigSpec.IntValue RIKA_STRENGTH_AMPLIFIER;
    public static final ForgeConfigSpec.IntValue RIKA_RESISTANCE_AMPLIFIER;
    public static final ForgeConfigSpec.IntValue RIKA_HEALTH_BOOST_AMPLIFIER;
    public static final ForgeConfigSpec.IntValue RIKA_REGENERATION_AMPLIFIER;
    public static final ForgeConfigSpec.DoubleValue RIKA_BONUS_DAMAGE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Each push opens a section and the matching pop closes it, so keys are stored as
        // bond.autoManifestHealthFraction and so on. Dropping a pop would nest the next section
        // inside this one.
        builder.push("bond");
        // The arguments are key, default, minimum and maximum. Here the default is 0.45 and the
        // allowed range is 0.05 to 1.0, so every health fraction in this section stays within 5%
        // to 100%.
        AUTO_MANIFEST_HEALTH_FRACTION = builder.defineInRange("autoManifestHealthFraction", 0.45D, 0.05D, 1.0D);
        HOSTILE_DANGER_HEALTH_FRACTION = builder.defineInRange("hostileDangerHealthFraction", 0.75D, 0.05D, 1.0D);
        SAFE_HEALTH_FRACTION = builder.defineInRange("safeHealthFraction", 0.7D, 0.05D, 1.0D);
        // At 20 ticks per second, the defaults are 5 s of danger memory, 6 s without damage to
        // count as safe, a 10 s cooldown, and 5 s to 3 minutes of manifestation.
        DANGER_MEMORY_TICKS = builder.defineInRange("dangerMemoryTicks", 100, 20, 1200);
        SAFE_NO_DAMAGE_TICKS = builder.defineInRange("safeNoDamageTicks", 120, 20, 2400);
        MANIFEST_COOLDOWN_TICKS = builder.defineInRange("manifestCooldownTicks", 200, 0, 12000);
        // Minimum and maximum are checked separately, so the spec accepts a minimum of 12000
        // together with a maximum of 20.
        MINIMUM_MANIFEST_TICKS = builder.defineInRange("minimumManifestTicks", 100, 20, 12000);
        MAXIMUM_MANIFEST_TICKS = builder.defineInRange("maximumManifestTicks", 3600, 20, 72000);
        HOSTILE_RADIUS = builder.defineInRange("hostileRadius", 18.0D, 4.0D, 64.0D);
        PROTECTION_RADIUS = builder.defineInRange("protectionRadius", 24.0D, 4.0D, 64.0D);
        LINKED_PROTECTION_FACTOR = builder.defineInRange("linkedProtectionFactor", 0.78D, 0.1D, 1.0D);
        EMERGENCY_PROTECTION_FACTOR = builder.defineInRange("emergencyProtectionFactor", 0.6D, 0.05D, 1.0D);
        builder.pop();

        builder.push("rikaManifestation");
        // Amplifiers are integer effect levels limited to 0–5, with health boost allowed up to 8.
        // Bonus damage is a double between 0 and 40.
        RIKA_STRENGTH_AMPLIFIER = builder.defineInRange("rikaStrengthAmplifier", 1, 0, 5);
        RIKA_RESISTANCE_AMPLIFIER = builder.defineInRange("rikaResistanceAmplifier", 1, 0, 5);
        RIKA_HEALTH_BOOST_AMPLIFIER = builder.defineInRange("rikaHealthBoostAmplifier", 2, 0, 8);
        RIKA_REGENERATION_AMPLIFIER = builder.defineInRange("rikaRegenerationAmplifier", 0, 0, 5);
        RIKA_BONUS_DAMAGE = builder.defineInRange("rikaBonusDamage", 4.0D, 0.0D, 40.0D);
        builder.pop();

        // build runs after the last pop, so both sections and all their values are part of SPEC.
        SPEC = builder.build();
    }

    private EpicaeConfig() {
    }
}
