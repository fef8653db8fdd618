// Stand-in de Forge, qu’aucun registre accessible ne sert.
package net.minecraftforge.fml;

/** Le côté logique où tourne un événement. */
public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
