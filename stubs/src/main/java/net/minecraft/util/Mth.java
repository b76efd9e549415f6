// Stand-in for Minecraft 1.20.1: maths helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /**
     * Uses exact Math.sin here, while Minecraft's sin reads a lookup table, so the values differ
     * slightly.
     */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }
}
