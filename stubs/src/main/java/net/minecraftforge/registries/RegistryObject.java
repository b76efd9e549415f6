// Stand-in for Minecraft Forge 47: a registered object.
package net.minecraftforge.registries;

public final class RegistryObject<T> {
    private final T value;

    private RegistryObject(T value) {
        this.value = value;
    }

    /**
     * This holds the value it is given, while Forge's RegistryObject looks its value up in a
     * registry.
     */
    public static <T> RegistryObject<T> of(T value) {
        return new RegistryObject<>(value);
    }

    public T get() {
        return value;
    }
}
