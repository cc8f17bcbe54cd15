// スタンドイン：本物の Forge 47 ではない代用品
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;

public class ModConfigEvent extends Event {
    /**
     * Carry no config, unlike Forge's events.
     */
    public static class Loading extends ModConfigEvent {}

    public static class Reloading extends ModConfigEvent {}
}
