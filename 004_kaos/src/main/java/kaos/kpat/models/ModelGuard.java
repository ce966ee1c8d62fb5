/*
 * Tree node for a guard: the guard id is the name the tree shows, and the guard's directory
 * description is kept with it.
 */
package kaos.kpat.models;

import kaos.core.service.directory.DefaultKAoSGuardDescription;

/**
 * A guard in the guard tree; shows as its id.
 */
public class ModelGuard extends ModelObject implements iModelGuard {

    private DefaultKAoSGuardDescription _desc;

    public ModelGuard(String guardId, DefaultKAoSGuardDescription desc) {
        super(guardId);
        _desc = desc;
        // A policy may never name a guard as its subject.
        _governable = false;
    }

    public String getScope() { return "Guard"; }

    public String getGuardId() { return _name; }

    public DefaultKAoSGuardDescription getGuardDescription() { return _desc; }
}
