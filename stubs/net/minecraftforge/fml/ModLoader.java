// Stand-in de Forge, qu’aucun registre accessible ne sert : le chargeur de mods et son bus d’événements.
package net.minecraftforge.fml;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Charge les mods des dossiers du classpath qui ont un META-INF/mods.toml, comme Forge, et leur poste les événements. */
public class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("\\s*modId\\s*=\\s*\"([^\"]+)\"\\s*");
    private final List<Method> listeners = new ArrayList<>();

    public ModLoader(MinecraftServer server, CommandDispatcher<CommandSourceStack> dispatcher) throws Exception {
        ClassLoader classLoader = ModLoader.class.getClassLoader();
        int mods = 0;
        for (URL toml : Collections.list(classLoader.getResources("META-INF/mods.toml"))) {
            Path tomlPath = Path.of(toml.toURI());
            Path root = tomlPath.getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, classLoader));
                }
            }
            for (String line : Files.readAllLines(tomlPath)) {
                Matcher m = MOD_ID.matcher(line);
                if (m.matches()) {
                    load(m.group(1), classes);
                    mods++;
                }
            }
        }
        if (mods == 0) throw new IllegalStateException("No mod to load: no META-INF/mods.toml with a modId on the classpath");
        // The event is posted only once, at start, whereas Forge posts RegisterCommandsEvent again
        // on each reload.
        post(new RegisterCommandsEvent(dispatcher));
        ServerLifecycleHooks.setCurrentServer(server);
    }

    /** Construit la classe @Mod de ce modId et inscrit les méthodes @SubscribeEvent de ses classes @EventBusSubscriber. */
    private void load(String modId, List<Class<?>> classes) throws Exception {
        Class<?> main = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class for the modId of mods.toml"));
        main.getConstructor().newInstance();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId)) continue;
            for (Method method : c.getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 1) {
                    listeners.add(method);
                }
            }
        }
    }

    /** Envoie l’événement à chaque méthode inscrite dont le paramètre l’accepte. */
    public void post(Object event) {
        // Listeners run in the order they were found, ignoring any priority, and each gets every
        // matching event even after another cancels it, unlike Forge's bus, which orders them by
        // EventPriority and skips cancelled events for listeners that do not ask for them.
        for (Method method : listeners) {
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(null, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Event listener " + method + " failed", e);
            }
        }
    }
}
