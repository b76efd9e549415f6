/*
 * Mod entry point: the constructor registers the server config spec, sets up networking and
 * subscribes CommonEvents' static handlers to the Forge event bus.
 */
package com.zentetra;

import com.zentetra.config.EpicaeConfig;
import com.zentetra.network.ModNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(ZenteTra.MODID)
public final class ZenteTra {

    public static final String MODID = "zentetra";

    public ZenteTra() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, EpicaeConfig.SPEC);
        ModNetwork.register();
        MinecraftForge.EVENT_BUS.register(CommonEvents.class);
    }
}
