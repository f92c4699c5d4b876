/*
 * One class filling three roles. As a ValueSupplier it reports whether the shared flags are open.
 * As an instance factory it builds a FirebaseInstanceId from three dependencies in the container.
 * It also supplies a new empty set on request. Two shared instances, PRIMARY and SECONDARY, are
 * created when the class loads.
 */
package app.measurement;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.LinkedHashSet;
import java.util.List;

import measurementapi.FlagSupplier;

public final class ServiceRegistrar
        implements ValueSupplier,
        construction.Describable,
        components.InstanceFactory {
    public static final ServiceRegistrar PRIMARY = new ServiceRegistrar();
    public static final ServiceRegistrar SECONDARY = new ServiceRegistrar();

    @Override
    public final Object get() {
        // the read forces ConfigDefaults to be initialized
        List configs = ConfigDefaults.flags;
        return FlagSupplier.INSTANCE
            .getFlags().isOpen();
    }

    @Override
    public final Object createInstanceIdService(components.DependencyContainer container) {
        return new FirebaseInstanceId(
                container.get(appcore.AppHandle.class),
                container.get(metadata.MetadataSource.class),
                container.get(installations.InstallationsSource.class));
    }

    @Override
    public final Object createEventSet() {
        // A LinkedHashSet keeps insertion order and ignores duplicates; each call returns a new
        // set.
        return new LinkedHashSet<Object>();
    }
}
