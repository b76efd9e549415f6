// Stand-in for Minecraft 1.20.1: an open screen (the game's keys are not read while one is open).
package net.minecraft.client.gui.screens;

public class Screen {
}
