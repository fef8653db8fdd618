// Stand-in de Forge, qu’aucun registre accessible ne sert.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** Le serveur en cours, ou null quand aucun ne tourne. */
public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
