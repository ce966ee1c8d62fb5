/*
 * Shows a right-click menu on a component that lets the user bind a referenceable component's
 * values to one of the given template references. The menu is built afresh from the reference
 * labels each time the popup trigger fires, on either press or release. Choosing an item adds a
 * binding to the matching reference, made of the template and the component's possible values.
 */
package kaos.kpat.policyTemplates.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import kaos.kpat.policyTemplates.IntersectionEmptyXcp;
import kaos.kpat.policyTemplates.TemplateComponentBinding;
import kaos.kpat.policyTemplates.TemplateComponentReference;

public class PopupBindingMenuController extends MouseAdapter implements ActionListener
{    
    
    private EditablePolicyTemplate _template;
    private ReferenceableTemplateComponent _rtc;
    private List/*<TemplateComponentReference>*/ _refs;
    private JPopupMenu _popup;
    
    PopupBindingMenuController(Component component, ReferenceableTemplateComponent rtc, 
            List templateComponentReferences, EditablePolicyTemplate template)
    {        
        // Registers itself on the component at construction, so creating the controller is enough
        // to make it active.
        component.addMouseListener(this);
        _template = template;
        
        _rtc = rtc;
        _refs = templateComponentReferences;
    }
    
    public void mousePressed(MouseEvent e)
    {
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        maybeShowPopup(e);
    }
    
    private void maybeShowPopup(MouseEvent e)
    {
        // Swing reports the popup trigger on press on some platforms and on release on others, so
        // both handlers check.
        if(e.isPopupTrigger())
        {
            createPopup();
            // An empty reference list leaves the menu empty, so nothing is shown.
            if(_popup.getComponentCount() == 0)
                return; // No JMenuItems, bail out.
                
            _popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    private void createPopup()
    {
        // Menu items follow the order of _refs, and actionPerformed relies on that order to map a
        // clicked item back to its reference.
        _popup = new JPopupMenu();
        
        for(Iterator it = _refs.iterator(); it.hasNext();)
        {
            TemplateComponentReference ref = (TemplateComponentReference)it.next();
            JMenuItem item = new JMenuItem(ref.getLabel());
            item.addActionListener(this);
            _popup.add(item);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            Component source = (Component)e.getSource();
            Component[] components = _popup.getComponents();
            // The clicked item's position in the menu is its index in _refs; for example, clicking
            // the second item gives i = 1 and the second reference.
            int i = 0;
            for(; i < components.length; ++i)
                if(source == components[i])
                    break;
            TemplateComponentReference ref = (TemplateComponentReference)_refs.get(i);
            
            ref.addBinding(new TemplateComponentBinding(_template,
                    _rtc.getPossibleValues()));
        }
        catch (IntersectionEmptyXcp ex)
        {
            throw new RuntimeException("Unimplemented Handler");
        }
    }
}
