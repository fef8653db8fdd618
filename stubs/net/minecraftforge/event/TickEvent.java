// Stand-in de Forge, qu’aucun registre accessible ne sert.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;

/** Les événements de tick, au début (START) et à la fin (END) de chaque tick. */
public class TickEvent {
    public enum Phase { START, END }

    public final LogicalSide side;
    public final Phase phase;

    protected TickEvent(LogicalSide side, Phase phase) {
        this.side = side;
        this.phase = phase;
    }

    public static class PlayerTickEvent extends TickEvent {
        public final ServerPlayer player;

        public PlayerTickEvent(Phase phase, ServerPlayer player) {
            super(LogicalSide.SERVER, phase);
            this.player = player;
        }
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(LogicalSide.SERVER, phase);
        }
    }
}
