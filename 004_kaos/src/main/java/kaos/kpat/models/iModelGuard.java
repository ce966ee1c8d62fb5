package kaos.kpat.models;

import kaos.core.service.directory.DefaultKAoSGuardDescription;

/**
 * A tree object that stands for a guard.
 */
public interface iModelGuard {

    /**
     * ModelGuard keeps its guard id as its name and returns it here.
     */
    String getGuardId();

    DefaultKAoSGuardDescription getGuardDescription();
}
