// Stand-in de Forge, qu’aucun registre accessible ne sert.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marque la classe principale d’un mod, par son identifiant (celui de META-INF/mods.toml). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();

    /** Les méthodes statiques @SubscribeEvent de la classe marquée sont inscrites sur le bus au chargement du mod. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        String modid();
        Bus bus();

        enum Bus { FORGE }
    }
}
