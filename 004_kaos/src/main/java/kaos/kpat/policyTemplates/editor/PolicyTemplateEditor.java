package kaos.kpat.policyTemplates.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import kaos.core.util.SubjectMsg;
import kaos.kpat.policyTemplates.IntersectionEmptyXcp;
import kaos.kpat.policyTemplates.PolicyTemplate;
import kaos.kpat.policyTemplates.PolicyTemplateFactory;
import kaos.kpat.policyTemplates.PolicyTemplateInstantiationException;
import kaos.kpat.policyTemplates.PolicyTemplateResult;
import kaos.kpat.policyTemplates.TemplateBuildingNotCompleted;
import kaos.kpat.policyTemplates.TemplateComponentBinding;
import kaos.kpat.policyTemplates.TemplateComponentReference;
import kaos.kpat.policyTemplates.TemplateComponentValue;
import kaos.kpat.tunnel.TunnelClient;
import kaos.policy.util.PolicyBuildingNotCompleted;

/**
 * This class handles the display and interaction related to creating and
 * configuring EditablePolicyTemplates.  It displays the template state for user
 * interaction and interacts with it to change the template's state.
 *
 */
public class PolicyTemplateEditor extends JPanel implements DocumentListener,
    EditablePolicyTemplateListener
{

    // /////////////////////////////////////////////////////////////////////////
    // constants and constant-like static state

    // The following are tables of menu item arrays for use in giving users
    // options based on what can be done with the different panels.
    // SPACER_MENU_ITEMS is used by Spacer objects.
    private final static String[] ADD_ONLY_MENU = new String[] {
        "add"
    };
    /**
     * These are the menu items shown once at least one template component exists. The first item
     * is the one run on a double click.
     */
    private final static String[] MENU_ITEMS = new String[] {
        "add", "preview", "remove all"
    };
    private final static String[] PREVIEW_MENU_ITEMS = new String[] {
        "edit"
    };

    /**
     * Spacers drop "<- remove" or "remove ->" when they sit at the start or the end of the panel.
     */
    private final static String[] SPACER_MENU_ITEMS = new String[] {
        "add", "<- remove", "remove ->"
    };

    // Prefix of the action commands of the subtemplate selection menu items;
    // the rest of the command is the template name.
    private static final String addTemplateSelectionPrefix = ":addTemplate ";

    // /////////////////////////////////////////////////////////////////////////
    // fields

    /** The field used for editing the name of the template. */
    private JTextField _nameFld;

    /** The area used for editing the description of the template. */
    private JTextArea _descriptionArea;

    /** The panel that handles the display of template components. */
    private TemplateCompositionPanel _templateCompositionPanel;

    /** The panel that handles the display of subtemplates. */
    private SubtemplateDisplayPanel _subtemplateDisplayPanel;

    /** The template we're editing. */
    private EditablePolicyTemplate _template;

    /**
     * The factory for creating subtemplates.  This is provided to us at
     * construction time.
     */
    private PolicyTemplateFactory _factory;

    /** The TunnelClient we're working with. */
    private TunnelClient _tunnelClient;

    /** A table of maps of String -> SubjectTreeModel. */
    private Hashtable _subjectTreeModels;

    /** Create an empty PolicyTemplateEditor. */
    public PolicyTemplateEditor( PolicyTemplateFactory factory,
                                 TunnelClient tunnelClient,
                                 Hashtable subjectTreeModels )
    {
        _factory = factory;
        _tunnelClient = tunnelClient;
        _subjectTreeModels = subjectTreeModels;

        // create components
        JLabel nameLbl = new JLabel( "Template Name:" );
        _nameFld = new JTextField();
        _nameFld.getDocument().addDocumentListener( this );
        JLabel descriptionLbl = new JLabel( "Description:" );
        _descriptionArea = new JTextArea();
        _descriptionArea.setLineWrap( true );
        _descriptionArea.getDocument().addDocumentListener( this );
        JScrollPane descriptionAreaSP = new JScrollPane( _descriptionArea );
        _templateCompositionPanel = new TemplateCompositionPanel( this );
        _subtemplateDisplayPanel = new SubtemplateDisplayPanel( this );
        _subtemplateDisplayPanel.setBorder(
            new TitledBorder( "Subtemplates" ) );

        setLayout( new BorderLayout() );

        // layout name-and-description part
        JPanel nameAndDescription = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        nameAndDescription.setLayout( gbl );
        GridBagConstraints gbc = new GridBagConstraints();

        // first row
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets( 2, 2, 2, 2 );
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
            // name label
            nameAndDescription.add( nameLbl );
            gbl.setConstraints( nameLbl, gbc );
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.weightx = 1.0;
            // name field
            nameAndDescription.add( _nameFld );
            gbl.setConstraints( _nameFld, gbc );

        // second row
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
            // description label
            nameAndDescription.add( descriptionLbl );
            gbl.setConstraints( descriptionLbl, gbc );
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
            // description scroll pane
            nameAndDescription.add( descriptionAreaSP );
            gbl.setConstraints( descriptionAreaSP, gbc );

        // lay out template composition and subtemplate editor panels
        JPanel editingPanel = new JPanel();
        gbl = new GridBagLayout();
        editingPanel.setLayout( gbl );
        gbc = new GridBagConstraints();

            // template composition panel
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.gridheight = 1;
            gbc.gridwidth = 1;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.insets = new Insets( 2, 2, 2, 2 );
            gbc.ipadx = 0;
            gbc.ipady = 0;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
                editingPanel.add( _templateCompositionPanel );
                gbl.setConstraints( _templateCompositionPanel, gbc );

            // subtemplate display panel
            gbc.gridy = 1;
                editingPanel.add( _subtemplateDisplayPanel );
                gbl.setConstraints( _subtemplateDisplayPanel, gbc );


        // add top-level gui components
        add( nameAndDescription, BorderLayout.NORTH );
        add( editingPanel );
    }

    /** Set the EditablePolicyTemplate that we're displaying and editing. */
    public void editTemplate( EditablePolicyTemplate template ) {
        _template = template;
        try {
            // createPolicy(null) runs before this editor registers as a listener, so it sends no
            // notifications to this editor. If it fails, the trace is printed and the template is
            // still shown.
            _template.createPolicy(null);
        } catch ( Exception xcp ) {
            xcp.printStackTrace();
        }
        // The listener is registered before the fields are filled. setText then fires document
        // events that write the same values back into the template.
        _template.addListener( this );
        _templateCompositionPanel.setComponents(
            _template.getTemplateComponents() );
        _subtemplateDisplayPanel.setSubtemplates(
            _template.getSubtemplates() );
        _nameFld.setText( _template.getName() );
        _descriptionArea.setText( _template.getDescription() );
    }

    /** Returns the template that this editor is editing. */
    public EditablePolicyTemplate getResult()
        throws TemplateBuildingNotCompleted
    {
        // Checks run in order: the name first, then each reference's label, then its bindings. The
        // first failure is the message the user sees.
        if ( _template.getName() == null ||
             _template.getName().length() == 0 )
            { throw new TemplateBuildingNotCompleted(
                "Please enter a name for the template" );
            }

        // check template components for label and binding and throw
        // TemplateBuildingNotCompleted if missing.
        Iterator it = _template.getTemplateComponents().iterator();
        while ( it.hasNext() ) {
            Object o = it.next();
            // getLabel() must not return null here, because trim() is called on it.
            if ( o instanceof TemplateComponentReference ) { // we don't care
                // about TemplateComponents that aren't references, since they
                // weren't created by the user.
                TemplateComponentReference tcr =
                    (TemplateComponentReference) o;
                if ( tcr.getLabel().trim().length() == 0 ) {
                    throw new TemplateBuildingNotCompleted(
                        "Please ensure all of the components have a label" );
                }
                if ( tcr.getBindings().size() == 0 ) {
                    throw new TemplateBuildingNotCompleted(
                        "There are no bindings for component '" +
                        tcr.getLabel() + "'" );
                }
            }
        }

        try {
            // A failure while saving subtemplate state is only printed, and the template is still
            // returned.
            _template.saveSubtemplateState();
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return _template;
    }

    // /////////////////////////////////////////////////////////////////////////
    // EditablePolicyTemplateListener methods

    public void changeInName( String name ) {
        // The equality check stops the text from being reset when the change came from this
        // field's own document listener. Changing a document from inside its own notification
        // throws in Swing.
        if ( !name.equals( _nameFld.getText() ) ) {
            _nameFld.setText( name );
        }
    }

    public void changeInDescription( String description ) {
        // The same guard as for the name. It prevents resetting the area's document while it is
        // notifying.
        if ( !description.equals( _descriptionArea.getText() ) ) {
            _descriptionArea.setText( description );
        }
    }

    public void changeAddedTemplateComponent (
        TemplateComponent tempComp )
    {
        _templateCompositionPanel.changeAddedTemplateComponent( tempComp );
    }

    public void changeAddedTemplateComponent (
        int index, TemplateComponent tempComp )
    {
        _templateCompositionPanel.changeAddedTemplateComponent(
            index, tempComp );
    }

    public void changeRemovedTemplateComponent ( TemplateComponent tempComp ) {
        _templateCompositionPanel.changeRemovedTemplateComponent( tempComp );
    }

    public void changeAddedSubtemplate( PolicyTemplate template ) {
        _subtemplateDisplayPanel.changeAddedSubtemplate( template );
    }

    public void changeRemovedSubtemplate( PolicyTemplate removed ) {
        _subtemplateDisplayPanel.changeRemovedSubtemplate( removed );
    }

    // /////////////////////////////////////////////////////////////////////////
    // DocumentListener methods

    public void insertUpdate( DocumentEvent e ) {
        Document d = e.getDocument();
        // The whole current text is sent, not just the change, so inserts and removals can share
        // this code. setText fires a remove and then an insert, so the template briefly receives
        // an empty name or description.
        String text = getDocumentText( d );
        if ( d == _nameFld.getDocument() ) {
            _template.setName( text );
        }
        else if ( d == _descriptionArea.getDocument() ) {
            _template.setDescription( text );
        }
    }

    public void removeUpdate( DocumentEvent e ) {
        insertUpdate( e );
    }

    public void changedUpdate( DocumentEvent e ) {
        // do nothing.. this shouldn't happen (insert or remove is used)
    }

    // /////////////////////////////////////////////////////////////////////////
    // private/auxiliary methods

    private String getDocumentText( Document d ) {
        try {
            // Offsets 0 and getLength() always lie within the document, so the exception is not
            // expected here.
            return d.getText( 0, d.getLength() );
        }
        catch (BadLocationException e) {
            throw new RuntimeException(
                "Problem in implementation of getDocumentText.  Debug it." );
        }
    }

    /**
     * Given a value, returns the key that maps to it in the supplied Map, or
     * null if there is none.  This does the lookup in the inefficient way,
     * that is, iterating over all keys.
     */
    private static Object reverseGet( Map map, Object value ) {
        Iterator it = map.keySet().iterator();
        while ( it.hasNext() ) {
            Object key = it.next();
            // value must not be null, since equals is called on it. When several keys map to equal
            // values, the first one in the map's iteration order is returned. The lookup takes
            // time linear in the map size.
            if ( value.equals( map.get(key) ) )
                { return key; }
        }
        return null;
    }

    /**
     * A panel for displaying and configuring the components of a template.
     * This provides a uniform display for the target component and constraints
     * of the template.
     */
    public static class TemplateCompositionPanel extends JPanel
        implements ActionListener
    {
        // ///////////////////////////////////////////////////////////////////
        // fields

        /** Controls the popup menu offered on this panel. */
        private PopupMenuController _popupMenuController;

        /** The class that I am part of. */
        private final PolicyTemplateEditor owner;

        /**
         * This determines whether the panel is displaying the special message
         * that is shown if there are no TemplateComponents to display.  If so,
         * the menu is limited to add-only operations.
         */
        private boolean isInInitialState;

        /**
         * the TemplateComponent-to-editor-Component map.
         * Map(g: TemplateComponent -> oc: Component)
         */
        private Map _TCtoEditor;

        /** Temporary storage for editor Components during preview mode. */
        private Component[] savedEditors;

        // ///////////////////////////////////////////////////////////////////
        // methods

        public TemplateCompositionPanel( PolicyTemplateEditor owner ) {
            this.owner = owner;

            isInInitialState = true;
            _TCtoEditor = new HashMap();
            _popupMenuController =
                new PopupMenuController( this, this, ADD_ONLY_MENU );
        }

        /** Causes this Panel to display the supplied TemplateComponents. */
        public void setComponents ( List components ) {
            // clear last template
            removeAll();
            _TCtoEditor.clear();

            if ( components.size() == 0 ) {
                add( new JLabel( "<html>Help:<br>" +
                    "Right click to open a menu.<br>" +
                    "Double click to perform the action associated with " +
                    "the first menu item.</html>" ) );
                isInInitialState = true;
                return;
            }
            isInInitialState = false;
            _popupMenuController.setMenuItems( MENU_ITEMS );

            // display components
            // rather than calling other methods in this class, we assume here
            // the structure: sp (tc sp)+
            add( new Spacer(this) );
            Iterator it = components.iterator();
            while ( it.hasNext() ) {
                TemplateComponent tc = (TemplateComponent) it.next();
                Component editor = tc.getEditor();
                _TCtoEditor.put( tc, editor );
                add( editor );
                add( new Spacer(this) );
            }
        }

        /** Replaces the supplied editor's TemplateComponent with newTC. */
        public void swapTC( Component oldEditor, TemplateComponent newTC ) {
            // The panel's children always follow the pattern spacer, editor, spacer, editor, ...,
            // spacer, so the editor of template component i sits at child 2i+1. Dividing its child
            // index by 2 recovers i; for example, an editor at child 5 belongs to component 2.
            int index = getIndexOf( oldEditor );

            // convert the component index into a TemplateComponent index and
            // replace the old TemplateComponent in the model
            index /= 2;
            // Removing first and then adding at the same index puts newTC in the old component's
            // place. The panel itself is updated only through the change notifications that the
            // template sends back.
            removeTC( index );
            addTC( index, newTC );

        }

        /** Add TemplateComponent temp to the given location in the panel. */
        public void addTC( int index, TemplateComponent temp ) {
            // The editor goes into the map before the model changes. The change notification can
            // then find this editor and reuse it instead of asking for a new one.
            Component editor = temp.getEditor();
            _TCtoEditor.put( temp, editor );
            editor.requestFocusInWindow();
            // When not in the initial state, getComponentCount()/2 is the number of template
            // components; for example, 7 children hold 3 components. Any index past that count
            // appends. In the initial state the help label makes the count 1, so 1/2 = 0 and every
            // index of at least 1 appends.
            if ( index > getComponentCount()/2 ) { // beyond the end
                owner._template.addTemplateComponent( temp );
            }
            else {
                owner._template.addTemplateComponent( index, temp );
            }
        }

        /** Remove the TemplateComponent from the supplied index. */
        public void removeTC( int index ) {
            // Child 2i+1 is the editor of component i. The reverse lookup maps that editor back to
            // its TemplateComponent. The template's removal notification then takes the editor and
            // its spacer out of the panel.
            Component editor = getComponent( 2*index + 1 );
            TemplateComponent tc =
                (TemplateComponent)
                    PolicyTemplateEditor.reverseGet( _TCtoEditor, editor );
            owner._template.removeTemplateComponent( tc );
        }

        public void changeAddedTemplateComponent ( TemplateComponent tempComp )
        {
            // I take it that this method is called in two cases:
            // (1) on addition of a first element to the list of components; or
            // (2) on addition of an element to the end of the list.
            // If I want this method to work for both cases, I'll have to allow
            // the addition of all parts, including spacers, at once.
            Component editor = (Component) _TCtoEditor.get( tempComp );
            if ( editor == null ) {
                editor = tempComp.getEditor();
                _TCtoEditor.put( tempComp, editor );
            }
            // The initial state holds only the help label, so it is cleared and a leading spacer
            // is added. This restores the spacer, editor, spacer pattern and enables the full
            // menu.
            if ( isInInitialState ) {
                removeAll();
                add( new Spacer(this) );
                add( editor );
                add( new Spacer(this) );
                _popupMenuController.setMenuItems( MENU_ITEMS );
                isInInitialState = false;
            }
            else {
                // Outside the initial state the panel already ends with a spacer, so appending
                // editor plus spacer keeps the pattern.
                add( editor );
                add( new Spacer(this) );
            }
            revalidate();
            repaint();
        }

        public void changeAddedTemplateComponent ( int index,
                                                   TemplateComponent tempComp )
        {
            // the first component is handled by the single-argument version
            if ( isInInitialState ) {
                changeAddedTemplateComponent( tempComp );
                return;
            }
            Component editor = (Component) _TCtoEditor.get( tempComp );
            if ( editor == null ) {
                editor = tempComp.getEditor();
                _TCtoEditor.put( tempComp, editor );
            }
            // get proper index for insertion of spacer and prototype
            int i = 2*index + 1;

            // Both inserts use the same position, so the editor ends up before the new spacer. For
            // index 1 (i=3), [sp e0 sp e1 sp] becomes [sp e0 sp eNew sp e1 sp].
            add( new Spacer(this), i );
            add( editor, i );
            revalidate();
            repaint();
        }

        public void changeRemovedTemplateComponent (
            TemplateComponent tempComp )
        {
            Component editor = (Component) _TCtoEditor.get( tempComp );
            // The editor must still be a child of the panel; getIndexOf scans until it finds it.
            int index = getIndexOf( editor );
            // The second remove at the same index takes out the spacer that followed the editor,
            // which keeps the pattern intact.
            remove( index );
            remove( index );
            _TCtoEditor.remove( tempComp );
            revalidate();
            repaint();
        }

        // ///////////////////////////////////////
        // ActionListener methods

        /** The "edit" calls make the assumption that, between a call to
         * 'preview', either the panel or a subcomponent's editor will not be
         * changed.
         */
        public void actionPerformed( ActionEvent e ) {
            String command = e.getActionCommand();
            if ( "add".equals( command ) ) {
                // always adds an undetermined template component
                addTC( getComponentCount()/2 + 1, new UndeterminedTC() );
            }
            else if ( "remove all".equals( command ) ) {
                // Each removal of component 0 drops two children through the notification. With N
                // components, 2N+1 children shrink down to the lone leading spacer, and the loop
                // stops there at a count of 1.
                while ( getComponentCount() > 1 ) {
                    removeTC( 0 );
                }
                // The remaining spacer is replaced by the same help label that setComponents shows
                // for an empty list.
                removeAll();
                add( new JLabel( "<html>Help:<br>" +
                    "Right click to open a menu.<br>" +
                    "Double click to perform the action associated with " +
                    "the first menu item.</html>" ) );
                _popupMenuController.setMenuItems( ADD_ONLY_MENU );
                isInInitialState = true;
           }
           else if ( "preview".equals( command ) ) {
               // change component layout to use view components.
               savedEditors = getComponents();
               removeAll();
               Iterator it = owner._template.getTemplateComponents().iterator();
               while ( it.hasNext() ) {
                   TemplateComponent tc = (TemplateComponent) it.next();
                   add( tc.getDisplayComponent(owner._template) );
               }
               revalidate();
               repaint();
               _popupMenuController.setMenuItems( PREVIEW_MENU_ITEMS );
           }
           else if ( "edit".equals( command ) ) {
               // change to editing mode.
               removeAll();
               // This restores the children exactly as they were saved at "preview". Any change
               // made to the components in between is not reflected here.
               for ( int i = 0; i < savedEditors.length; i++ ) {
                   add( savedEditors[i] );
               }
               revalidate();
               repaint();
               _popupMenuController.setMenuItems( MENU_ITEMS );
            }
        }

        // ///////////////////////////////////////
        // private methods

        /**
         * Returns the index of the component comp.
         */
        public int getIndexOf( Component comp ) {
            // The comp must be a child of this panel. Otherwise the scan runs past the last child,
            // and getComponent throws an out-of-bounds exception.
            int i = 0;
            while ( getComponent(i) != comp ) { i++; }
            return i;
        }

        // /////////////////////////////////////////////////////////////////////
        // support classes

        /**
         * This displays the "empty" item between template components.
         * It is aware of its container (which is the TemplateCompositionPanel
         * within which Spacers are nested) and has methods for modifying the
         * template component list.
         */
        private static class Spacer extends JComponent
            implements ActionListener, MouseListener
        {
            // ///////////////////////////////////////////////////////////////
            // constants
            private static final int SPACER_WIDTH = 10;
            /**
             * Every spacer built with the one-argument constructor gets this fixed size of 10 by
             * 17.
             */
            private static final int SPACER_HEIGHT = 17;

            // ///////////////////////////////////////////////////////////////
            // fields

            /** The TemplateCompositionPanel I am part of. */
            private final TemplateCompositionPanel panel;

            /** The popup menu that the spacer turns into for user actions. */
            private JPopupMenu _popup;

            /**
             * An array of all possible menu items for the popup menu.
             * Only the subset that fits this spacer's position is displayed.
             */
            private JMenuItem[] _items;

            // ///////////////////////////////////////////////////////////////
            // methods

            // /////////////////////////////////////
            // constructors
            Spacer( TemplateCompositionPanel panel ) {
                this( panel, SPACER_WIDTH, SPACER_HEIGHT );
            }

            Spacer( TemplateCompositionPanel panel,
                    int width, int height )
            {
                this.panel = panel;
                // container level actions
                Border border = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED );
                setBorder( border );
                setPreferredSize( new Dimension( width, height ) );
                addMouseListener( this );
                _popup = new JPopupMenu();
                _items = new JMenuItem[ SPACER_MENU_ITEMS.length ];
                for ( int i = 0; i < _items.length; i++ ) {
                    _items[i] = new JMenuItem( SPACER_MENU_ITEMS[i] );
                    _items[i].addActionListener( this );
                    _popup.add( _items[i] );
                }
            }

            // /////////////////////////////////////
            // ActionListener I.F. methods

            public void actionPerformed ( ActionEvent e ) {
                String command = e.getActionCommand();
                // A spacer at child 2k lies between component k-1 and component k. For example,
                // the spacer at child 4 adds at index 2, removes component 1 on "<- remove" and
                // removes component 2 on "remove ->".
                int index = panel.getIndexOf( this );
                if ( "add".equals( command ) ) {
                    // always adds an undetermined template component
                    panel.addTC( index/2, new UndeterminedTC() );
                }
                else if ( "<- remove".equals( command ) ) {
                    panel.removeTC( index/2 - 1 );
                }
                else if ( "remove ->".equals( command ) ) {
                    panel.removeTC( index/2 );
                }
                panel.revalidate();
                panel.repaint();
            }

            // /////////////////////////////////////
            // MouseListener I.F. methods
            public void mousePressed (MouseEvent e) {
                maybeShowPopup(e);
            }
            public void mouseReleased (MouseEvent e) {
                maybeShowPopup(e);
            }
            public void mouseClicked (MouseEvent e)  {
                maybeShowPopup(e);
            }
            public void mouseEntered (MouseEvent e) { }
            public void mouseExited (MouseEvent e) { }

            // /////////////////////////////////////
            // private methods

            private void maybeShowPopup( MouseEvent e ) {
                // Items removed for an edge position on an earlier press are restored first,
                // because the spacer's position can change between events.
                if ( _popup.getComponentCount() < _items.length ) {
                    _popup.removeAll();
                    for ( int i = 0; i < _items.length; i++ ) {
                        _popup.add( _items[i] );
                    }
                }
                // the last spacer has no 'remove ->', the first spacer has no
                // '<- remove'
                if ( panel.getIndexOf(this) == panel.getComponentCount() - 1 )
                    { _popup.remove( 2 ); }
                if ( panel.getIndexOf(this)  == 0 ) { _popup.remove( 1 ); }
                if ( e.isPopupTrigger() ) {
                    _popup.show( e.getComponent(), e.getX(), e.getY() );
                }
                else if ( e.getID() == MouseEvent.MOUSE_CLICKED &&
                        e.getClickCount() > 1 &&
                        _popup != null && _popup.getComponentCount() > 0 )
                {
                    JMenuItem item = (JMenuItem) _popup.getComponent( 0 );
                    item.doClick( 100 );
                }
            }
        } // Spacer

    } // TemplateCompositionPanel

    /**
     * A panel for handling the display of subtemplates to the user.
     * It provides add/remove functionality for managing the templates and
     * switching between multiple subtemplates should they exist.
     */
    private static class SubtemplateDisplayPanel extends JPanel
        implements ActionListener
    {
        // ///////////////////////////////////////////////////////////////////
        // fields

        // /////////////////////////////////////
        // dependencies

        /** The PolicyTemplateEditor that I am a component of. */
        private final PolicyTemplateEditor owner;

        // /////////////////////////////////////
        // state
        /** The button that brings up the selection popup for templates. */
        private JButton _addBtn;

        /** The button that removes the current tab/component. */
        private JButton _removeBtn;

        /**
         * All subtemplates are displayed in this panel, even if there is only
         * one, so the panel is fixed and can be configured with the
         * _subtemplateTabs Component.
         */
        private JPanel _subtemplatePanel;

        /**
         * The Tabs Component for multiple subtemplates.
         * It is attached to _subtemplatePanel only when > 1 subtemplates exist.
         */
        private JTabbedPane _subtemplateTabs;

        /** The popup menu that lets the user select which subtemplate to add. */
        private JPopupMenu _subTemplateSelectionPopup;

        /**
         * A mapping of PolicyTemplate-to-subtemplate-display-Component.
         * Map(g: PolicyTemplate -> subTD: Component)
         */
        private Map _PTtoSubtemplateComponent;

        // /////////////////////////////////////
        // support methods

        /** Create an empty panel for displaying subtemplate information. */
        public SubtemplateDisplayPanel( PolicyTemplateEditor owner ) {
            // top-level panel layout is single-component, with BorderLayout
            // allowing direct addition of subtemplate component (and tabs).
            super( new BorderLayout() );

            this.owner = owner;

            _PTtoSubtemplateComponent = new HashMap();

            // create top-level panel components
            _subtemplatePanel = new JPanel( new BorderLayout() );
            _subtemplateTabs = new JTabbedPane();
            JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
            _addBtn = new JButton( "add" );
            _addBtn.setActionCommand( "add" );
            _addBtn.addActionListener( this );
            _removeBtn = new JButton( "remove" );
            _removeBtn.setActionCommand( "remove" );
            _removeBtn.addActionListener( this );
            _removeBtn.setEnabled( false );

            // lay out button panel components
            buttonPanel.add( _addBtn );
            buttonPanel.add( _removeBtn );

            // lay out top-level panel components and add to panel
            add( _subtemplatePanel );
            add( buttonPanel, BorderLayout.SOUTH );

            // createComponents
            _subTemplateSelectionPopup = new JPopupMenu();
            // The menu is built once from the factory's names at construction. Names the factory
            // adds later do not appear.
            Iterator it = owner._factory.getPolicyTemplateNames().iterator();
            while ( it.hasNext() ) {
                String name = (String) it.next();
                JMenuItem item = new JMenuItem( name );
                // The prefix separates template choices from the "add" and "remove" commands. The
                // template name is recovered later by cutting off the prefix.
                item.setActionCommand( addTemplateSelectionPrefix + name );
                item.addActionListener( this );
                _subTemplateSelectionPopup.add( item );
            }
        }

        /** Sets the PolicyTemplate instances to display and allow editing on. */
        public void setSubtemplates( List subtemplates ) {
            _subtemplateTabs.removeAll();
            _subtemplatePanel.removeAll();
            _PTtoSubtemplateComponent.clear();
            Iterator it = subtemplates.iterator();
            while ( it.hasNext() ) {
                PolicyTemplate temp = (PolicyTemplate) it.next();
                changeAddedSubtemplate( temp );
            }
        }

        // ///////////////////////////////////////
        // ActionListener I.F. methods

        public void actionPerformed( ActionEvent e ) {
            String command = e.getActionCommand();

            if ( "add".equals(command) ) {
                // show template selection popup with list of all policy
                // templates.
                _subTemplateSelectionPopup.show( _addBtn, 0, 0 );
            }

            else if ( "remove".equals(command) ) {
                // if one, remove it
                // if more, remove selected tab
                Object display = getSelectedComponent();
                Object template = PolicyTemplateEditor.reverseGet(
                    _PTtoSubtemplateComponent, display );
                // The panel is updated only by the removal notification that this call sends back.
                owner._template.removeSubtemplate( (PolicyTemplate) template );
            }

            else if ( command.startsWith( addTemplateSelectionPrefix ) ) {
                // create a new template from selected template type
                String templateName =
                    command.substring( addTemplateSelectionPrefix.length() );
                try {
                    // The subtemplate is initialized with this editor's own tunnel client, subject
                    // tree models and factory. If any step fails, it is not added.
                    PolicyTemplate temp =
                        owner._factory.newPolicyTemplate( templateName );
                    temp.initialize( owner._tunnelClient,
                                     owner._subjectTreeModels,
                                     owner._factory );
                    temp.createPolicy( null );
                    owner._template.addSubtemplate( temp );
                }
                catch ( Exception ex ) {
                    ex.printStackTrace();
                    return;
                }
            }
        }

        // ///////////////////////////////////////
        // private methods
        private Component getSelectedComponent() {
            Component comp = _subtemplatePanel.getComponent( 0 );
            if ( comp == _subtemplateTabs ) {
                comp = _subtemplateTabs.getSelectedComponent();
            }
            return comp;
        }

        // ///////////////////////////////////////////////////////////////////
        // subtemplate change notifications

        /** Notification of the addition of a new subtemplate. */
        public void changeAddedSubtemplate( PolicyTemplate template ) {
            Component display = template.getDisplayComponent();
            _PTtoSubtemplateComponent.put( template, display );
            int size = _PTtoSubtemplateComponent.size();

            // A single subtemplate is shown directly, without tabs.
            if ( size < 2 ) {
                _subtemplatePanel.add( display );
                _removeBtn.setEnabled( true );
                _subtemplatePanel.revalidate();
                _subtemplatePanel.repaint();
            }

            else if ( size == 2 ) {
                _subtemplatePanel.removeAll();
                _subtemplatePanel.add( _subtemplateTabs );
                Iterator it =
                    _PTtoSubtemplateComponent.keySet().iterator();
                PolicyTemplate first = (PolicyTemplate) it.next();
                if ( first == template ) {
                    first = (PolicyTemplate) it.next();
                }
                Component firstDisplay =
                    (Component) _PTtoSubtemplateComponent.get( first );
                _subtemplateTabs.add( firstDisplay, first.getName() );
                _subtemplateTabs.add( display, template.getName() );
                // size-1 is the index of the last tab, so the newest subtemplate is selected.
                _subtemplateTabs.setSelectedIndex( size - 1 );
            }
            else { // size > 2
                _subtemplateTabs.add( display, template.getName() );
                _subtemplateTabs.setSelectedIndex( size - 1 );
            }
        }

        /** Notification of the removal of a subtemplate. */
        public void changeRemovedSubtemplate( PolicyTemplate template ) {
            Component display =
                (Component) _PTtoSubtemplateComponent.get( template );
            _PTtoSubtemplateComponent.remove( template );
            int size = _PTtoSubtemplateComponent.size();
            // With none left, the panel is emptied and the remove button disabled.
            if ( size < 1 ) {
                _subtemplatePanel.removeAll();
                _subtemplatePanel.revalidate();
                _subtemplatePanel.repaint();
                _removeBtn.setEnabled( false );
            }
            else if ( size == 1 ) { // change display to single mode
                _subtemplateTabs.removeAll();
                _subtemplatePanel.removeAll();
                Component firstDisplay =
                    (Component)
                    _PTtoSubtemplateComponent.values().iterator().next();
                _subtemplatePanel.add( firstDisplay );
                _subtemplatePanel.revalidate();
                _subtemplatePanel.repaint();
            }
            else { // > 1 remaining
                _subtemplateTabs.remove( display );
                _subtemplateTabs.revalidate();
                _subtemplateTabs.repaint();
            }
        }

    } // SubtemplateDisplayPanel

    // ///////////////////////////////////////////////////////////////////////
    // test support

    private static PolicyTemplateTestFactory FACTORY =
        new PolicyTemplateTestFactory();
    private static List testTCVs = new ArrayList();
    static {
        // Five values, value0 to value4, are enough for template indices 1 to 3.
        for ( int i = 0; i < 5; i++ ) testTCVs.add( new TestTCV( i ) );
    }

    /** Opens the editor on a new template whose subtemplates come from the test factory. */
    public static void main( String[] args ) throws Exception {
        EditablePolicyTemplate template = new EditablePolicyTemplate();
        template.initialize( null, new Hashtable(), FACTORY );
        PolicyTemplateEditor editor = new PolicyTemplateEditor( FACTORY, null, new Hashtable() );
        editor.editTemplate( template );
        javax.swing.JFrame frame = new javax.swing.JFrame( "Policy Template Editor" );
        frame.setDefaultCloseOperation( javax.swing.JFrame.EXIT_ON_CLOSE );
        frame.getContentPane().add( editor );
        frame.setSize( 800, 600 );
        frame.setVisible( true );
    }

    private static class PolicyTemplateTestFactory
        implements PolicyTemplateFactory
    {
        public PolicyTemplate newPolicyTemplate( String templateName )
            throws PolicyTemplateInstantiationException
        {
            // Names of the form "templateN" give index N; anything unparsable falls back to 1.
            int i = 1;
            try {
                String indexS =
                    templateName.substring( "template".length() );
                i = Integer.parseInt( indexS );
            }
            catch ( Exception ignored ) { }
            final int templateIndex = i;
            class TestPolicyTemplate extends PolicyTemplate
                implements ActionListener
            {
                private List _tcrs;
                private TemplateComponentBinding _binding;
                private JButton _btn;
                public TestPolicyTemplate()
                {
                    _tcrs = new ArrayList();
                    List vals = new ArrayList();
                    // The binding uses test values N-1, N and N+1. With 5 test values, N must be
                    // between 1 and 3; for example, "template2" binds value1, value2 and value3.
                    vals.add( testTCVs.get( templateIndex-1 ) );
                    vals.add( testTCVs.get( templateIndex ) );
                    vals.add( testTCVs.get( templateIndex+1 ) );
                    _binding = new TemplateComponentBinding( this, vals );
                }
                public void initialize( TunnelClient tunnelClient,
                                        Hashtable subjectTreeModels,
                                        PolicyTemplateFactory factory )
                { }
                public String getName() { return "template" + templateIndex; }
                public String getDescription() {
                    return "Used for testing.";
                }
                public PolicyTemplateResult getResult()
                    throws PolicyBuildingNotCompleted
                    { return null; }
                public Component getDisplayComponent() {
                    JPanel comp = new JPanel();
                    comp.add( new JLabel( "Testing: " + getName() ),
                                  BorderLayout.NORTH );
                    _btn = new JButton( "bind" );
                    _btn.setActionCommand( "bind" );
                    _btn.addActionListener( this );
                    comp.add( _btn );
                    return comp;
                }
                public void createPolicy(SubjectMsg optionalSubject)
                    throws Exception
                    { }
                public void editPolicy( PolicyTemplateResult existingPolicy )
                    throws Exception
                { }
                // TemplateComponentContext I.F. methods
                public void addTemplateComponentReference(
                    TemplateComponentReference tcr )
                {
                    _tcrs.add( tcr );
                }
                public void removeTemplateComponentReference(
                    TemplateComponentReference tcr )
                {
                    _tcrs.remove( tcr );
                }
                public void setTemplateComponentReferences( List refs ) {
                    _tcrs = refs;
                }

                // DisplayStateContext I.F. methods
                public Object getTemplateState() { return null; }
                public void setTemplateState( Object state ) { }

                // ActionListener I.F. methods
                public void actionPerformed( ActionEvent e ) {
                    String command = e.getActionCommand();
                    if ( "bind".equals( command ) ) {
                        try {
                            Iterator it = _tcrs.iterator();
                            while ( it.hasNext() ) {
                                TemplateComponentReference tcr = (TemplateComponentReference) it.next();
                                tcr.addBinding( _binding );
                            }
                            _btn.setLabel( "unbind" );
                            _btn.setActionCommand( "unbind" );
                        }
                        catch ( IntersectionEmptyXcp ex ) {
                            // If a reference would end up with an empty intersection, the button
                            // label and command stay "bind". References bound before the failure
                            // keep the binding.
                            System.out.println( "Cannot bind!" );
                        }
                    }
                    else if ( "unbind".equals( command ) ) {
                        Iterator it = _tcrs.iterator();
                        while ( it.hasNext() ) {
                            TemplateComponentReference tcr =
                                (TemplateComponentReference) it.next();
                            tcr.removeBinding( _binding );
                        }
                        _btn.setText( "bind" );
                        _btn.setActionCommand( "bind" );
                    }
                } // actionPerformed
            } // TestPolicyTemplate
            return new TestPolicyTemplate();
        }
        public Set getPolicyTemplateNames() {
            Set names = new HashSet();
            names.add( "template1" );
            names.add( "template2" );
            names.add( "template3" );
            return names;
        }
    } // PolicyTemplateTestFactory

    private static class TestTCV implements TemplateComponentValue {
        private String _ufs;
        TestTCV( int id ) {
            _ufs = "value" + id;
        }
        public String getUserFriendlyString() {
            return _ufs;
        }
    }

}
