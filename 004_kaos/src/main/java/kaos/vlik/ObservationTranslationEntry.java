package kaos.vlik;

/**
 * Translates the updates of one type, for a {@link GenericTranslator}.
 */
public interface ObservationTranslationEntry {

    /** @return the update type this entry translates */
    public String getTrigger();

    /**
     * GenericTranslator calls this only when updateType equals this entry's trigger.
     */
    public void update(String observableID, String updateType, Object update);
}
