// Stand-in de Minecraft, qu’aucun registre accessible ne sert.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/** Un joueur connecté : position, orientation, langue du client. */
public class ServerPlayer {
    private final MinecraftServer server;
    private final String name;
    private final UUID uuid;
    private final String language;
    private double x, y, z;
    private float yRot, xRot;

    public ServerPlayer(MinecraftServer server, String name, String language) {
        this.server = server;
        this.name = name;
        this.language = language;
        // un même nom donne toujours le même UUID, comme sur un serveur hors ligne
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public String getScoreboardName() { return name; }
    public Component getName() { return Component.literal(name); }
    public MinecraftServer getServer() { return server; }

    /** La langue que le client annonce (ex. "fr_fr"). */
    public String getLanguage() { return language; }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void sendSystemMessage(Component message) {
        server.sendSystemMessage(Component.literal("[" + name + "] " + message.getString()));
    }
}
