package com.example.idletab;

import net.minecraftforge.fml.common.Mod;

@Mod(IdleTabMod.MODID)
public class IdleTabMod {
    /**
     * CommandHandler's subscriber annotation uses this ID.
     */
    public static final String MODID = "idletab";

    /**
     * Forge calls this once when it loads the mod.
     */
    public IdleTabMod() {
        System.out.println("[IdleTab] Mod initialisé avec succès.");
        // Les écouteurs d’événements sont auto‐découverts via l’annotation @EventBusSubscriber.
    }
}
