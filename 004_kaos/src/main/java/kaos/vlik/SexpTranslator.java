/*
 * Writes Movement updates as one-line s-expressions to a PrintWriter. Dispatch by update type is
 * left to a GenericTranslator holding a single MovementEntry, so getUpdateTypes and update both
 * reflect just that entry.
 */
package kaos.vlik;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import kaos.robots.ontology.RobotActionConcepts;
import kaos.robots.util.Pose;

/**
 * Translates updates as S-expressions to a PrintWriter.
 */
public class SexpTranslator implements ObservationTranslator
{

    private PrintWriter _out;

    private GenericTranslator _translator;
    
    public SexpTranslator(PrintWriter out)
    {
        _out = out;
        List entries = new ArrayList();
        entries.add(new MovementEntry());
        _translator = new GenericTranslator(entries);
    }

    public List getUpdateTypes()
    {
        return _translator.getUpdateTypes();
    }

    public void update(String observableID, String updateType, Object update)
    {
        _translator.update(observableID, updateType, update);
    }

    public class MovementEntry implements ObservationTranslationEntry
    {
        public String getTrigger() { return RobotActionConcepts.Movement; }
        public void update(String observableID, String updateType, Object update)
        {
            // Example: for ID "ns#robot1", and if the pose gives 1.0, 2.0 and 0.5, this prints
            // "(stats :name robot1 :x 1.0 :y 2.0 :th 0.5)".
            String name = ":name " + stripPrefix(observableID);
            Pose pose = (Pose)update;
            String x = ":x " + pose.getX();
            String y = ":y " + pose.getY();
            String th = ":th " + pose.getTH();
            _out.println("(stats " + name + " " + x + " " + y + " " + th + ")");
        }
    }

    private static String stripPrefix(String agentID)
    {
        // indexOf gives -1 when there is no '#', so i becomes 0 and the ID comes back unchanged.
        // Otherwise everything after the first '#' is kept, so "a#b#c" becomes "b#c".
        int i = agentID.indexOf("#") + 1;
        if (i == 0) { return agentID; }
        return agentID.substring(i);
    }
    
}
