/*
 * Shows a component's possible values as a list panel and keeps the panel's list and the
 * component's selected values in step in both directions. Values on the two sides are matched by
 * their user-friendly strings. getDisplayComponent fills the panel from the possible values, and
 * every change to the panel's list model comes back through contentsChanged, which resets the
 * selection.
 */
package kaos.kpat.policyTemplates.editor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import kaos.kpat.policyTemplates.PolicyTemplate;
import kaos.kpat.policyTemplates.TemplateComponentValue;

public class ListPanelTC extends ReferenceableTemplateComponent implements ListDataListener
{
    public ListPanelTC()
    {
        _inclusive = true;
    }
    
    public String getTypeLabelString()
    {
        return "List";
    }
    
    /**
     * Each call builds a new panel and registers this as its list-data listener. It then shows the
     * current selection, attaches the binding popup to the inner list, and records the panel with
     * addDisplayComponent.
     */
    public Component getDisplayComponent(PolicyTemplate temp)
    {
        List valSs = new ArrayList();
        
        for(Iterator it = getPossibleValues().iterator(); it.hasNext();)
        {
            TemplateComponentValue value = (TemplateComponentValue)it.next();
            valSs.add(value.getUserFriendlyString());
        }
        
        ListPanel lp = new ListPanel();
        lp.setPossibleValues(valSs);
        lp.addListDataListener(this);
        
        setSelectedValues(lp);
        addBindingPopupToDisplayComponent(lp._list, temp);
        addDisplayComponent(lp);
        
        return lp;
    }

    protected void handleDisplayComponentSelectionChange(Component comp)
    {
        setSelectedValues((ListPanel)comp);
    }
    
    /**
     * Turns both the selected and the possible values into their display strings, because the
     * panel works only with strings.
     */
    private void setSelectedValues(ListPanel lp)
    {
        List values = new ArrayList();
        
        for(Iterator it = getSelectedValues().iterator(); it.hasNext();)
        {
            TemplateComponentValue value = (TemplateComponentValue)it.next();
            String valS = value.getUserFriendlyString();
            values.add(valS);
        }
        
        List possibleValues = new ArrayList();
        
        for(Iterator it = getPossibleValues().iterator(); it.hasNext();)
        {
            TemplateComponentValue value = (TemplateComponentValue)it.next();
            String valS = value.getUserFriendlyString();
            possibleValues.add(valS);
        }
        
        lp.setSelectedValues(values, possibleValues);
    }

    /**
     * Rebuilds the selection from scratch: a possible value is selected if its display string
     * appears anywhere in the changed model, and values keep possible-value order. For example,
     * possible values [A, B, C] and a model holding [C, A] give the selection [A, C]. Two values
     * with the same display string are selected together.
     */
    public void contentsChanged(ListDataEvent e)
    {
        List values = new ArrayList();
        
        ListModel ls = (ListModel)e.getSource();
        for(Iterator it = getPossibleValues().iterator(); it.hasNext();)
        {
            TemplateComponentValue value = (TemplateComponentValue)it.next();
            String valS = value.getUserFriendlyString();
            if(contains(ls, valS))
                values.add(value);
        }
        
        setSelectedValues(values);
    }

    /**
     * Additions and removals are handled the same way, by a full rescan.
     */
    public void intervalAdded(ListDataEvent e)
    {
        contentsChanged(e);
    }

    public void intervalRemoved(ListDataEvent e)
    {
        contentsChanged(e);
    }

    /**
     * Linear scan using equals; a null val would throw.
     */
    private static boolean contains(ListModel ls, Object val)
    {
        for(int i = 0; i < ls.getSize(); ++i)
            if(val.equals(ls.getElementAt(i)))
                return true;
        return false;
    }
}
