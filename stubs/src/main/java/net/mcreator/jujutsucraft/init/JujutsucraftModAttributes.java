// Stand-in for JujutsuCraft: its entity attributes (animation ids and model size).
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.RegistryObject;

public final class JujutsucraftModAttributes {
    public static final RegistryObject<Attribute> ANIMATION_1 = RegistryObject.of(new Attribute("jujutsucraft:animation_1", 0.0D));
    public static final RegistryObject<Attribute> ANIMATION_2 = RegistryObject.of(new Attribute("jujutsucraft:animation_2", 0.0D));
    public static final RegistryObject<Attribute> SIZE = RegistryObject.of(new Attribute("jujutsucraft:size", 1.0D));

    private JujutsucraftModAttributes() {
    }
}
