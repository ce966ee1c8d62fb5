package kaos.vlik;

import java.util.List;

/**
 * Turns observation updates of agents into some output.
 */
public interface ObservationTranslator {

    /** @return the update types this translator handles */
    public List getUpdateTypes();

    /**
     * Translates one update.
     */
    public void update(String observableID, String updateType, Object update);
}
