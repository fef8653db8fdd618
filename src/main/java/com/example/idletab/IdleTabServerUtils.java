package com.example.idletab;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class IdleTabServerUtils {

    /** Retourne le joueur en ligne avec cet UUID sur le serveur en cours, ou null (pas de serveur, ou joueur hors ligne). */
    public static ServerPlayer getPlayerByUUID(UUID id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        return server.getPlayerList().getPlayer(id);
    }
}
