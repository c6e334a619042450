// Stand-in for Fabric Loader's launcher (Knot) as a java agent: registers every mod's mixin configs and transforms classes as they load.
package net.fabricmc.loader.impl.launch;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinErrorHandler;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final List<Throwable> ERRORS = new CopyOnWriteArrayList<>();
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "com/llamalad7/", "org/objectweb/", "org/junit/", "org/apache/maven/", "net/fabricmc/loader/impl/"};

    private MixinAgent() {
    }

    /** Every failure met while applying mixins (the JVM would otherwise swallow them). */
    public static List<Throwable> errors() {
        return Collections.unmodifiableList(ERRORS);
    }

    /** Loads every mixin target now, so that each mixin is applied; returns {@link #errors()}. */
    public static List<Throwable> auditAll() {
        MixinEnvironment.getCurrentEnvironment().audit();
        return errors();
    }

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        FabricLoaderImpl.get().mixinConfigs().forEach(Mixins::addConfiguration);
        Mixins.registerErrorHandlerClass(ErrorHandler.class.getName());
        // The side is always client here, while Knot sets it from the environment it launches.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinServiceStandIn service = (MixinServiceStandIn) MixinService.getService();
        service.enterDefaultPhase();
        IMixinTransformer transformer = service.createTransformer();
        MixinExtrasBootstrap.init();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null) return null;
                for (String prefix : SKIPPED) if (name.startsWith(prefix)) return null;
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    // Returning null loads the class without its mixins; under Knot the failing
                    // class load throws instead, so here the failure surfaces only through
                    // errors() and the checks that read it.
                    fail("transforming " + name, t);
                    return null;
                } finally {
                    service.markLoaded(name);
                }
            }
        });
    }

    static void fail(String what, Throwable t) {
        ERRORS.add(t);
        System.err.println("[MixinAgent] mixin error while " + what + ": " + t);
        for (Throwable c = t.getCause(); c != null; c = c.getCause()) System.err.println("[MixinAgent]   caused by " + c);
    }

    /** Records the failures Mixin would only log (mixins of configs not marked "required"); required ones are thrown. */
    public static final class ErrorHandler implements IMixinErrorHandler {
        @Override
        public ErrorAction onPrepareError(IMixinConfig config, Throwable t, IMixinInfo mixin, ErrorAction action) {
            if (action != ErrorAction.ERROR) fail("preparing " + mixin, t);
            return action;
        }

        @Override
        public ErrorAction onApplyError(String target, Throwable t, IMixinInfo mixin, ErrorAction action) {
            if (action != ErrorAction.ERROR) fail("applying " + mixin + " to " + target, t);
            return action;
        }
    }
}
