package kaos.core.csi.observe;

import java.io.Serializable;

import javax.agent.service.transport.NotLocatableException;
import javax.agent.service.transport.TransportFailure;

/**
 * Registers observers for the updates of observable actors (e.g. robots) found in the
 * directory, and hands the updates the observables send to the observers.
 */
public interface ObserverManager {

    /**
     * Registers the observer for updates of this type from the observable.
     *
     * @param updateCondition the condition of the updates wanted, or null for all
     * @param observableGUID GUID of the observable actor
     */
    public void registerObserver(KAoSObserver observer, String updateType, Serializable updateCondition,
                                 String observableGUID) throws NotLocatableException, TransportFailure;

    /**
     * Ends a registration made with the same arguments.
     */
    public void deregisterObserver(KAoSObserver observer, String updateType, Serializable updateCondition,
                                   String observableGUID) throws NotLocatableException, TransportFailure;
}
