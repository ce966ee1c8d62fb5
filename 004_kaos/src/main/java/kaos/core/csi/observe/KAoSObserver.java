package kaos.core.csi.observe;

/**
 * Receives the updates of the observables it registered for with an {@link ObserverManager}.
 */
public interface KAoSObserver {

    /** @return the id of this observer */
    public String getID();

    /**
     * Called with each update of an observable.
     *
     * @param observableID GUID of the observable
     * @param updateType the type of update (e.g. a movement)
     * @param updateCondition the condition the observer registered with
     * @param update the update value
     */
    public void update(String observableID, String updateType, Object updateCondition, Object update);
}
