/*
 * Builds two Swing panels around a TunnelClient: a two-column table of every namespace the tunnel
 * reports, with a Filtered checkbox per row, and an info panel of four lists showing the classes,
 * properties, instances and imports of the selected namespace. updateNamespaces fills the row
 * Vector shared with NamespaceTableModel and records in _longNamesHashtable the mapping from each
 * row's display text to the full name the tunnel uses. The renderer, the checkbox listener and
 * getNamespaceInformation all resolve names through that map. Ticking a box calls
 * addFilteredNamespace or removeFilteredNamespace, and selecting a row fills the four lists. The
 * Load button sends names picked in a modal dialog to the tunnel and rebuilds the table, while
 * Save copies each namespace whose name contains "http" into a local file.
 */
package kaos.kpat.applet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import kaos.kpat.models.ModelNamespace;
import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.DefaultOntologies;

/**
 * Builds the component which lists all namespaces currently registered in the active tunnel
 *        <ul>
 *           <li>as a column with the namespace title (non-editable)
 *           <li>as a column with a checkbox (editable) indicating whether or not the namespace is 
 *		currently filtered
 *        </ul>
 */ 

public class NamespaceTabBuilder  {

	KPATApplet _applet;
	
	/**
	 * Keys are the trimmed toString of a ModelNamespace, the text shown in column 0; values are
	 * the full namespace strings from the tunnel. The empty namespace is stored under the display
	 * text of ModelNamespace("Empty") with value "". Entries are only added and never replaced, so
	 * if two full names share a display text, the first one seen is kept.
	 */
	protected Hashtable _longNamesHashtable;

	/**
	 * Four list and model pairs, one per titled panel in the info panel; getNamespaceInformation
	 * clears and refills all four models on each row selection.
	 */
	protected JList _classList;
	protected DefaultListModel _classListModel;

	protected JList _propList;
	protected DefaultListModel _propListModel;

	protected JList _impList;
	protected DefaultListModel _impListModel;

	protected JList _instList;
	protected DefaultListModel _instListModel;

	/**
	 * _namespaceTab holds the table and the Load and Save buttons, and _resultsNamespaceInfoPanel
	 * holds the four lists; callers get them through the two getters and place them.
	 */
	protected JPanel _namespaceTab;
	protected JPanel _resultsNamespaceInfoPanel;

	protected JTable _namespTable;
	protected NamespaceTableModel _model;

	/**
	 * Read only by TimerListener, which needs both set before its timer fires.
	 */
	protected ProgressMonitor _progressMonitor;
	protected Timer _timer;
	
	protected TunnelClient _tunnelClient;

	/**
	 * Row storage shared by reference with NamespaceTableModel. Each element is a two-element
	 * Vector holding a ModelNamespace and a Boolean filtered flag. updateNamespaces changes it in
	 * place, so the model must keep this same Vector object.
	 */
	protected Vector _namespListVector;
	
	/**
	 * createGui runs inside the constructor and calls updateNamespaces, so the tunnel client must
	 * already answer getFilteredNamespaces and getAllNamespaces. The hashtable must exist first,
	 * because updateNamespaces writes to it.
	 */
	public NamespaceTabBuilder( TunnelClient tunnelClient, KPATApplet applet )
	{
		super();
		_applet = applet;
		_tunnelClient = tunnelClient;
		_longNamesHashtable = new Hashtable();
		
		createGui();
	}
	
	protected void createGui()
	{
		_namespListVector = new Vector();
		_model = new NamespaceTableModel( this, _namespListVector );
		_namespTable = new JTable( _model );
		// Must run after the JTable exists, since updateNamespaces ends by calling
		// _namespTable.revalidate().
		updateNamespaces(); 
		

		// AbstractTableModel names its columns "A" and "B", which getColumn finds through the
		// header value. After these calls the columns can no longer be looked up by "A" or "B",
		// because a column with no explicit identifier is identified by its header value.
		_namespTable.getColumn( "A" ).setHeaderValue( "Namespace List" );
		_namespTable.getColumn( "B" ).setHeaderValue( "Filtered" );
			
		//column width
		for (int i = 0; i < 2; i++) 
		{
			TableColumn tableMod = _namespTable.getColumnModel().getColumn(i);
			if (i == 0) 
			{
				tableMod.setPreferredWidth(110);
			}
			else if (i == 1) 
			{
				tableMod.setPreferredWidth(4);
			}
			
		}
			
		JScrollPane scrollPaneNamespaces = new JScrollPane( _namespTable );
		// Gives the empty viewport area below the last row the table's colour.
		scrollPaneNamespaces.getViewport().setBackground( _namespTable.getBackground() );
		_namespTable.setCellSelectionEnabled(true);		
		_namespTable.setShowGrid(true);
		_namespTable.setShowHorizontalLines(false);
		_namespTable.setShowVerticalLines(false);
		_namespTable.setColumnSelectionAllowed(false);
		_namespTable.setRowSelectionAllowed(true); 
		// Column 0 reports String.class from getColumnClass, so this renderer draws the namespace
		// cells. The Boolean column keeps JTable's default checkbox renderer and editor.
		_namespTable.setDefaultRenderer( classForName("java.lang.String" ), new NamespaceTableCellRenderer(this) );
	
		// The selection model of a JList that is never shown is installed as the table's row
		// selection model, so TableListSelectionHandler receives row selection changes. Multiple
		// intervals are allowed, but the handler reads only getSelectedRow, the lowest selected
		// row.
		JList namespaceInfoList = new JList();
		ListSelectionModel lsm = namespaceInfoList.getSelectionModel();
		lsm.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		lsm.addListSelectionListener( new TableListSelectionHandler() );
		_namespTable.setSelectionModel(lsm);
		
		_namespTable.getModel().addTableModelListener(new TableModelListener() 
		{
			public void tableChanged(TableModelEvent e) 
			{
				// Fires after any model change, including a checkbox edit through setValueAt. The
				// row comes from the event itself, and the display text is mapped back
				// to the full namespace name before calling the tunnel.
				TableModel model = (TableModel)e.getSource();
				
				// For the cell update fired by setValueAt this is the edited row. An event from
				// fireTableDataChanged reports row 0.
				int row = e.getFirstRow();
					
				int column = _namespTable.getSelectedColumn();
				Object data = model.getValueAt( row, 0 );
				
				String dataStr = data.toString();
				
				// For the row showing the empty namespace this lookup gives "".
				String longStr = (String) _longNamesHashtable.get( dataStr);
				Boolean bol = (Boolean)model.getValueAt( row, 1);
				
				// A ticked box adds the full name to the tunnel's filtered set and a cleared box
				// removes it. A failure is only printed, and the checkbox keeps its new value.
				if( bol != true )
				{
					try
					{
						_tunnelClient.removeFilteredNamespace( longStr  );
					}
					catch( Exception ex )
					{
						ex.printStackTrace();
					}
				} else {
					try
					{
						_tunnelClient.addFilteredNamespace( longStr); 
					}
					catch( Exception exe )
					{
						exe.printStackTrace();
					}
				}
					
			}
		});
		
		JButton saveNamespaceBtn = new JButton("Save Namespace");
		saveNamespaceBtn.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					
					Set namespaces = null;
					
					try
					{
						// If the tunnel cannot list its namespaces, nothing is saved.
						namespaces = _tunnelClient.getAllNamespaces();
					} 
					catch( Exception xcp )
					{
						xcp.printStackTrace();
						return;
					}
					
				// download each http namespace into a local file
				Iterator it = namespaces.iterator();
				while (it.hasNext()) 
				{
					// An exception anywhere in this body skips only the current namespace; the
					// loop goes on with the next one.
					try 
					{
						String namespaceStr = (String)it.next();
						System.out.println("--->>namespaceStr: " + namespaceStr);
						// The test matches "http" anywhere in the name, so for example "urn:x" is
						// skipped.
						if  (namespaceStr.indexOf("http") < 0)
						{
							continue;
						}
						
						URL url = new URL(namespaceStr);
						String filename = url.getFile();

						// set the filename
						int idx = filename.lastIndexOf("/");
						if (idx >= 0)
							filename = filename.substring(idx+1);

						// read and write the file
						// The default ontologies are read where DefaultOntologies maps them (offline copy).
						InputStream is = java.util.Arrays.asList(DefaultOntologies.myDefaultOntologies).contains(namespaceStr)
							? com.hp.hpl.jena.util.FileManager.get().open(namespaceStr) : url.openStream();
						// Copies in 2000-byte chunks until read returns -1. Each write uses the
						// count actually read, so a short last chunk is written without padding.
						byte[] bytes = new byte[2000];
						int read;
						File f = new File(filename);
						FileOutputStream fos = new FileOutputStream(f);
						while ((read = is.read(bytes)) > -1) {
							fos.write(bytes, 0, read);
						}
						is.close();
						fos.close();

						System.out.println("wrote a file: " + f.getCanonicalPath()+ " " + f.getName());
					} catch (Exception xcp) { 
						xcp.printStackTrace();
					}
				}
				}
			});

		JButton loadNamespaceBtn = new JButton("Load Namespace");
		loadNamespaceBtn.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				LoadNamespaceDialog dlg = new LoadNamespaceDialog( NamespaceTabBuilder.this );
				// The dialog is modal, so showDialog blocks until one of its buttons or a list
				// choice disposes it.
				int selection = dlg.showDialog();
				if( selection == dlg.OK_SELECTED )
				{
					Vector namespaces = dlg.getNamespaces(); 

					Set savedNsSet = null;  

					try
					{
						// A load failure is printed, and the table is still refreshed below.
						savedNsSet = _tunnelClient.loadNamespacesWithPathway( namespaces ); 
						System.out.println("loadNamespaces retrieved from 'tunnel' in '" + _tunnelClient.getTunnel() + "':");
				
						for( Iterator it = savedNsSet.iterator(); it.hasNext(); )
				  			System.out.println( "longStr: " + (String)it.next() );  
					}
					catch( Exception exc )
					{
						System.out.println( "Exception thrown in load namespaces:" );
						exc.printStackTrace();
					}
					
					Set namespaces1 = null;
					
					// If the namespace list cannot be fetched here, the handler returns without
					// refreshing the table.
					try
					{
						namespaces1 = _tunnelClient.getAllNamespaces();
					} 
					catch( Exception xcp )
					{
						xcp.printStackTrace();
						return;
					}
					updateNamespaces();
					
				} 
				
			}
		});				

		_namespaceTab = new JPanel();
		_namespaceTab.setLayout( new BorderLayout()	 );
		_namespaceTab.setForeground( Color.WHITE );
		// Container.add with a string name is the older form of BorderLayout constraints; the
		// table fills the centre and the button row sits below it.
		_namespaceTab.add( "Center", scrollPaneNamespaces );
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add( loadNamespaceBtn );
		buttonPanel.add( saveNamespaceBtn );
		_namespaceTab.add( "South", buttonPanel );
		
		// Four titled panels are stacked in grid rows 0 to 3 in the order classes, properties,
		// instances, imports. Each has weight 1.0 in both directions, so they share the panel's
		// height equally.
		_resultsNamespaceInfoPanel = new JPanel( new GridBagLayout() );
		
		// then we put in what is contained under the tab
		//class list panel
		
		JPanel classPanel = new JPanel( new GridBagLayout() );

		// In the TitledBorder constants, 1 is LEFT justification and 2 is the TOP position of the
		// title.
		classPanel.setBorder( new TitledBorder( new EtchedBorder(), " List of Classes ", 1, 2 ));
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.NORTH; 
		gbc.weightx = 1.0; 
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.insets = new Insets ( 5, 5, 5, 5 ); 
		_resultsNamespaceInfoPanel.add( classPanel, gbc ); 

	
		// Fresh constraints keep the outer gridwidth and insets from carrying over. Weights of .5
		// still let the single scrolled list take all the extra space, because it is the only
		// weighted cell in its panel.
		gbc = new GridBagConstraints();
		_classListModel = new DefaultListModel();
		_classList = new JList( _classListModel );
		JScrollPane cPane = new JScrollPane( _classList );
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.NORTH;
		gbc.insets = new Insets(5, 13, 5, 13 );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = .5;
		gbc.weighty = .5;			
		classPanel.add( cPane, gbc );
		
		//propertyPanel
		JPanel propPanel = new JPanel( new GridBagLayout() );
		gbc = new GridBagConstraints();
		propPanel.setBorder( new TitledBorder( new EtchedBorder(), " List of Properties ", 1, 2 ));
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.NORTH; 
		gbc.weightx = 1.0; 
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.insets = new Insets ( 5, 5, 5, 5 ); 
		_resultsNamespaceInfoPanel.add( propPanel, gbc ); 

		
		gbc = new GridBagConstraints();
		_propListModel = new DefaultListModel();
		_propList = new JList( _propListModel );
		JScrollPane pPane = new JScrollPane( _propList );
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.NORTH;
		gbc.insets = new Insets(5, 13, 5, 13 );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = .5;
		gbc.weighty = .5;	
		propPanel.add( pPane, gbc );
		
		//instance panel
		JPanel instPanel = new JPanel( new GridBagLayout() );
		gbc = new GridBagConstraints();
		instPanel.setBorder( new TitledBorder( new EtchedBorder(), " List of Instances Defined ", 1, 2 ));
		
		gbc.gridx = 0; 
		gbc.gridy = 2;
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.NORTH; 
		gbc.weightx = 1.0; 
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.insets = new Insets ( 5, 5, 5, 5 ); 
		_resultsNamespaceInfoPanel.add( instPanel, gbc ); 

		
		gbc = new GridBagConstraints();
		_instListModel = new DefaultListModel();
		_instList = new JList( _instListModel );
		JScrollPane iPane = new JScrollPane( _instList );
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.NORTH;
		gbc.insets = new Insets(5, 13, 5, 13 );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = .5;
		gbc.weighty = .5;	
		instPanel.add( iPane, gbc );
		
		//imported namespaces panel
		JPanel impPanel = new JPanel( new GridBagLayout() );
		gbc = new GridBagConstraints();
		impPanel.setBorder( new TitledBorder( new EtchedBorder(), " List of Imported Namespaces ", 1, 2 ));
		
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.NORTH; 
		gbc.weightx = 1.0; 
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.insets = new Insets ( 5, 5, 5, 5 ); 
		_resultsNamespaceInfoPanel.add( impPanel, gbc ); 

		
		gbc = new GridBagConstraints();
		_impListModel = new DefaultListModel();
		_impList = new JList( _impListModel );
		JScrollPane ipPane = new JScrollPane( _impList );
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.NORTH;
		gbc.insets = new Insets(5, 13, 5, 13 );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = .5;
		gbc.weighty = .5;	
		impPanel.add( ipPane, gbc );
	}
	
	/**
	 * Rebuilds every row from the tunnel. Each row's Boolean is true when the full name equals a
	 * member of getFilteredNamespaces. For example, all namespaces {"a","b"} with filtered {"b"}
	 * give the rows [a,false] and [b,true]. An exception stops the rebuild and leaves the rows
	 * added so far, but the table is revalidated in every case.
	 */
	public void updateNamespaces() 
	{
	
		try
		{	
			if( _namespTable != null )
			{
				if( _namespTable.getRowCount() > 0 )
				{
					// The Vector is cleared in place, so the model's reference stays valid. When
					// the table shows no rows the Vector is already empty.
					_namespListVector.removeAllElements();
				}
			}
			
			Set filtNamsp = _tunnelClient.getFilteredNamespaces();
			Set namespaces = _tunnelClient.getAllNamespaces();

			int i = 0;
			String name = null;
			for( Iterator namespacesIt = namespaces.iterator(); namespacesIt.hasNext(); )
			{
				name = (String)namespacesIt.next();

				ModelNamespace namespace; 
				// The empty namespace is displayed through ModelNamespace("Empty"), while its
				// stored full name stays "".
				if( name.equals( "" ) )
				{
					namespace = new ModelNamespace( "Empty" );
				} else {
					namespace = new ModelNamespace( name );
				}
					
				String namespStr = namespace.toString().trim();
		
				if( !_longNamesHashtable.containsKey( namespStr ) )
				{
					_longNamesHashtable.put( namespStr, name );
				}
					
				Vector row = new Vector();
				row.add( namespace );
				
				// A match adds true and stops the scan. With no match the row still has one
				// element, and false goes in at index 1. Either way the row ends with exactly the
				// two cells getValueAt expects.
				if( !filtNamsp.isEmpty() )
				{
					for( Iterator filtIt = filtNamsp.iterator(); filtIt.hasNext(); )
				   	{
						String filtName = (String)filtIt.next();
					
						if( name.equals( filtName ) )
						{
							row.add( new Boolean( true ) );
							break;
						}
					}
					if( row.size() == 1 )
					{
						row.insertElementAt( new Boolean( false ), 1 );
					}
			
				} else {
					row.add( new Boolean( false ) );
				}		 
				// Because the Vector was emptied, inserting at i appends the rows in the tunnel
				// set's iteration order.
				_namespListVector.insertElementAt( row, i );
				i++;
			}
		} catch ( Exception xcp ) {
		xcp.printStackTrace();
		}
		// The model reads its row count live from the shared Vector, and revalidate lets the
		// scroll pane resize to it.
		_namespTable.revalidate();
	}
	
	/**
	 * Takes a row's display text, finds its full name, and runs four tunnel queries, each filling
	 * one list. An empty result shows an "is empty" line, and an exception shows that list's "No
	 * data" line. If the text has no entry in the map, longStr is null and each block falls into
	 * its catch, so all four lists show "No data".
	 */
	protected void getNamespaceInformation( String node )
	{
		if( node == null )
		{
			return;
		}
		_classListModel.removeAllElements();
		_propListModel.removeAllElements();
		_instListModel.removeAllElements();
		_impListModel.removeAllElements();
		
		// The key is rebuilt the same way updateNamespaces built it. The lookup succeeds only if
		// ModelNamespace gives the same trimmed text when built from its own display text.
		ModelNamespace nodeNamespace = new ModelNamespace( node );// namespace attached to the given node
		
		String namespStr = nodeNamespace.toString().trim();
			
		String longStr = (String) _longNamesHashtable.get( namespStr );
		String[] strArray;
		
		/* ClassList */
		try 
		{   
			// Turns the placeholder back into the empty namespace string the tunnel uses.
			if ( longStr.equalsIgnoreCase( "Empty" ) )
			{
				longStr = "";
			}
			
			Set classSet = _tunnelClient.getClassesDefInNamespace( longStr );
			
			// A placeholder line keeps the list from looking blank when the namespace defines
			// nothing of this kind.
			if( classSet.size() != 0 )
			{
				strArray = getStringArray( classSet );
				for( int j = 0; j < strArray.length; j++ )
				{
					_classListModel.addElement( strArray[j] );			
				}
			} else {
					_classListModel.addElement( "Class is empty" );
				}
		}catch ( java.lang.Exception e1 ){
			_classListModel.addElement("No data 1");
		}
		

		
		/* Properties List */
		try
		{   
			if ( longStr.equalsIgnoreCase( "Empty" ))
			{
				longStr = "";
			}
			
			Set propSet = _tunnelClient.getPropertiesDefInNamespace( longStr );
			
			if( propSet.size() != 0 )
			{
				strArray = getStringArray( propSet );
				for( int j = 0; j <  strArray.length; j++ )
				{
					_propListModel.addElement( strArray[j] );			
				}
			} else {
					_propListModel.addElement( "Prop is empty" );
				}
			
		}catch ( java.lang.Exception e2 ){
			_propListModel.addElement("No data 2");
		}
		
		/* Instances list */
		try
		{   
			if ( longStr.equalsIgnoreCase( "Empty" ))
			{
				longStr = "";
			}
			
			Set instSet = _tunnelClient.getInstancesDefInNamespace( longStr );
			
			if( instSet.size() != 0 )
			{
				strArray = getStringArray( instSet );
				for( int j = 0; j <  strArray.length; j++ )
				{
					_instListModel.addElement( strArray[j] );			
				}
			} else {
					_instListModel.addElement( "Instance is empty" );
				}
			
		}catch ( java.lang.Exception e3 ){
			_instListModel.addElement("No data 3");
		}
		
		/*Imported Namespaces List */
		try
		{   
			if ( longStr.equalsIgnoreCase( "Empty" ))
			{
				longStr = "";
			}
			
			Set impSet = _tunnelClient.getNamspacesImportedByNamespace( longStr );
			
			if( impSet.size() != 0 )
			{
				strArray = getStringArray( impSet );
				for( int j = 0; j <  strArray.length; j++ )
				{
					_impListModel.addElement( strArray[j] );			
				}
			} else {
					_impListModel.addElement( "Import is empty" );
				}
		}catch ( java.lang.Exception e4 ){
			_impListModel.addElement("No data 4");
		}
		
		_resultsNamespaceInfoPanel.revalidate();
	}

	public JPanel getResultsPanel()
	{
		return _resultsNamespaceInfoPanel;
	}
	
	public JPanel getNamespaceTab()
	{
		return _namespaceTab;
	}
	
	/**
	 * Sizes the array to the set and fills it in iteration order. The cast needs String elements;
	 * any other element type throws ClassCastException, which each caller catches and shows as "No
	 * data".
	 */
	private String[] getStringArray( Set namespaceSet )
	{
		String[] strArray = new String[ namespaceSet.size() ];
		int i = 0;
		for( Iterator it = namespaceSet.iterator(); it.hasNext(); )
		{
			strArray[i] = (String) it.next();
			i++;
	
		}
		return strArray;
	}
	
	/**
	 * Disables the four lists; TableListSelectionHandler enables them again on the other branch.
	 */
	private void removeNamespaceInfo()
	{
		_classList.setEnabled( false );
		_propList.setEnabled( false );
		_impList.setEnabled( false );
		_instList.setEnabled( false );
		
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an Error, so the lookup can be used inside an
	 * expression without a try block.
	 */
	static Class classForName(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
	
	/**
	 * Modal chooser that reports OK or CANCEL and collects the chosen names in _namespaces. A name
	 * can come from the text field or from the list of default ontologies.
	 */
	static class LoadNamespaceDialog extends JDialog
	{
		public static final int	OK_SELECTED = 1;
		public static final int	CANCEL_SELECTED = 0;

		private static final int INITIAL_WINDOW_WIDTH = 800;
		private static final int INITIAL_WINDOW_HEIGHT = 400;
		
		Vector _namespaces; 
		JTextField _namespaceFld;
		JList _namespaceList;
		/**
		 * Starts as CANCEL, so closing the window from its frame also reports a cancel.
		 */
		int _selection;
		final NamespaceTabBuilder owner;

		public LoadNamespaceDialog( NamespaceTabBuilder owner )
		{ 
			super(); 
			this.owner = owner;        
			_namespaces = new Vector();
			_selection = CANCEL_SELECTED;  
			setModal( true );
			                                                                  
			setSize( INITIAL_WINDOW_WIDTH, INITIAL_WINDOW_HEIGHT );
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres the dialog horizontally and places it a quarter of the way down the screen.
			// For a 1920x1080 screen, x = (1920-800)/2 = 560 and y = (1080-400)/4 = 170.
			int x = (screen.width - INITIAL_WINDOW_WIDTH) / 2;
			int y = (screen.height - INITIAL_WINDOW_HEIGHT) / 4;
			setBounds( x, y, INITIAL_WINDOW_WIDTH, INITIAL_WINDOW_HEIGHT + 24 );

			JLabel directionsLbl = new JLabel( "Please enter a namespace OR choose from the list:" );   
			
			_namespaceFld = new JTextField();
			             
			JButton loadFromTextFldBtn = new JButton( "Load Namespace" );
			loadFromTextFldBtn.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent ae )
				{
					String namespace = _namespaceFld.getText();
					if( namespace != null && namespace != "" ) {
						_namespaces.addElement( namespace );
					}
					_selection = OK_SELECTED;	
					// dispose ends the modal show call, so showDialog can return _selection.
					LoadNamespaceDialog.this.dispose(); // hides the window
				}
			});

			String[] s = DefaultOntologies.myDefaultOntologies;
			Vector v = new Vector();
		
			for ( int i = 0; i < s.length; i++ )
			{	
				v.add( s[i] );     
			}
			_namespaceList = new JList( v  );
			_namespaceList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			JScrollPane defaultNamespaceScrollPane = new JScrollPane( _namespaceList );               
			
			// Choosing an entry closes the dialog at once with OK, so one list entry is loaded per
			// opening. Text typed in the field is not added on this path.
			_namespaceList.addListSelectionListener( new ListSelectionListener() {
				public void valueChanged( ListSelectionEvent lse ) 
				{
 					Object obj;
                    if ( ( obj =_namespaceList.getSelectedValues() ) != null ) {
						String namespace = ((String)v.get( lse.getFirstIndex() ));
						if ( namespace != null ) {
							_namespaces.addElement( namespace );
						}
                        _selection = OK_SELECTED;
                        LoadNamespaceDialog.this.dispose(); // hides the window
					}  
				}
			});

			JButton cancelBtn = new JButton( "Cancel" );
			cancelBtn.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent ae )
				{
					
					_selection = CANCEL_SELECTED;	
					LoadNamespaceDialog.this.dispose(); // hides the window
				}
			});

			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			
			// One constraints object is reused for the outer layout; GridBagLayout copies it on
			// each add. The list and the button panel therefore keep the HORIZONTAL fill and
			// gridwidth of 2 set for the field.
			gbc.anchor = gbc.NORTHWEST;
			getContentPane().setLayout( gbl );

			gbc.insets = new Insets( 13, 13, 5, 13 );
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 2;
			getContentPane().add( directionsLbl, gbc );
			
			gbc.gridy = 1;
			gbc.insets = new Insets( 13, 13, 5, 13 );
			gbc.fill = gbc.HORIZONTAL;
			gbc.gridwidth = 2;
			getContentPane().add( _namespaceFld, gbc );
			
			gbc.gridy = 2;
			getContentPane().add( defaultNamespaceScrollPane, gbc );

			JPanel btnPanel = new JPanel( new GridBagLayout() );
			                                          
																														
			gbc.anchor = gbc.SOUTHEAST;
			gbc.insets = new Insets( 13, 13, 13, 13 );
			gbc.gridwidth = 2;
			gbc.gridx = 0;
			gbc.gridy = 3;                               
			getContentPane().add( btnPanel, gbc );
 
			// The inner button panel gets fresh constraints. ipadx adds internal width to each
			// button, and the unequal insets spread the two buttons apart.
			gbc = new GridBagConstraints();
			gbc.anchor = gbc.SOUTHEAST;
			gbc.insets = new Insets( 13, 13, 13, 23 );
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.ipadx = 15;                             
			btnPanel.add( loadFromTextFldBtn, gbc );

			gbc.insets = new Insets( 13, 23, 13, 13 );
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.ipadx = 15;
			btnPanel.add( cancelBtn, gbc );
			
			// pack resizes the dialog to its preferred size, which replaces the 800 by 424 size
			// set by setBounds; the location is kept.
			pack();  
		}
		/**
		 * Blocks in show until the dialog is disposed, then returns the choice recorded by
		 * whichever handler closed it.
		 */
		public int showDialog()
		{
			show();
			return _selection;
		} 

		/**
		 * Returns the live Vector, which is empty after a cancel.
		 */
		public Vector getNamespaces()
		{
			return _namespaces;
		}
	}	

	/**
	 * Draws column 0 cells as plain labels. The tooltip shows the full namespace name found under
	 * the cell's text; with no entry the tooltip is null, which Swing treats as no tooltip.
	 */
	public static class NamespaceTableCellRenderer extends JLabel implements TableCellRenderer 
	{
		private final NamespaceTabBuilder owner;
	
		public NamespaceTableCellRenderer( NamespaceTabBuilder owner ) 
		{
			this.owner = owner;
			// A JLabel is not opaque by default, and without this the selection background would
			// not be painted.
			setOpaque(true); 
		}

		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column ) 
		{
			String key = value.toString();
			String longName = (String)owner._longNamesHashtable.get( key );
			
			setText( key );  

			String tip = longName;
			setToolTipText(tip);
			
			if (isSelected) {
				setBackground( table.getSelectionBackground() );
				setForeground( table.getSelectionForeground() );
			} else {
				setBackground( table.getBackground() );
				setForeground( table.getForeground() );
			}

			setFont( new Font( "Dialog", Font.PLAIN, 11 ) );
			return this;
		}
	}

	/**
	 * Serves rows straight from the shared Vector without copying. Each row is a Vector holding
	 * the namespace at index 0 and the filtered flag at index 1.
	 */
	private static class NamespaceTableModel extends AbstractTableModel
	{
		protected Vector _namespList;
		private final NamespaceTabBuilder owner;

		public NamespaceTableModel( NamespaceTabBuilder owner, Vector namespList )
		{
			this.owner = owner;
			_namespList = namespList;
		}


		public int getRowCount()
		{
			int count = -1;
			if( _namespList != null )
			{
				count = _namespList.size();
			} else {
				count = 0;
			}
			return count;
		}

		/**
		 * Column 0 holds ModelNamespace objects but is declared String, which routes it to the
		 * renderer installed for String. Declaring Boolean for column 1 gives JTable's default
		 * checkbox editor and renderer.
		 */
		public Class getColumnClass( int c )
		{
			if ( c == 0 )
			{
				return (new String()).getClass();
			} else if ( c == 1 )
			{
				return (new Boolean(false)).getClass();
			}
			return null;
		}
		
		public int getColumnCount()
		{
			return 2;
		}

		/**
		 * Only the Filtered checkbox can be edited; namespace names are read-only.
		 */
		public boolean isCellEditable(int row, int col) 
		{
			if ( col == 1 ) 
			{
				return true;
			} 
			return false;
		}

		public Object getValueAt(int row, int column)
		{
			if( _namespList == null )
			{
				return null;
			}
			Object obj = ((Vector)_namespList.get( row )).get(column);
			return obj;
		}

		/**
		 * Replaces one cell and keeps the row at two elements. The cell-updated event reaches the
		 * listener in createGui, which sends the new filter state to the tunnel.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			Vector rowVec = (Vector)_namespList.get( row );
			rowVec.removeElementAt( col );
			rowVec.insertElementAt( value, col );
			fireTableCellUpdated( row, col );
		}

		/**
		 * These fire a whole-table change so the view rereads the row count.
		 */
		public void removeNamespaceAtRow( int row )
		{
			_namespList.removeElementAt( row );

			fireTableDataChanged();
		}
		
		public void removeAllNamespaces() {
			_namespList.removeAllElements();
			fireTableDataChanged();
		}
	}
	
	/**
	 * Runs on every selection event, including those marked as adjusting while the mouse drags,
	 * and each one runs the four tunnel queries.
	 */
	public class TableListSelectionHandler implements ListSelectionListener 
	{
		public void valueChanged( ListSelectionEvent evt ) 
		{
			ListSelectionModel lsm = (ListSelectionModel)evt.getSource();
			if ( lsm.isSelectionEmpty() )
			{
				System.out.println("No element was selected.");
			} else {
				int row = _namespTable.getSelectedRow();
				int column = _namespTable.getSelectedColumn();
				Object data = _model.getValueAt( row, 0 );
			 	if( data.toString() == null )
				{
					removeNamespaceInfo();
				} else {
					_classList.setEnabled( true );
					_propList.setEnabled( true );
					_instList.setEnabled( true );
					_impList.setEnabled( true );
				}
				// Passes the row's display text; getNamespaceInformation maps it back to the full
				// name.
				getNamespaceInformation( data.toString() );
			}
		}
	}

 	/**
 	 * Drives a ProgressMonitor from a Swing Timer. The progress climbs from 0 to 99 and then
 	 * wraps: at i = 99 it shows 99 and resets i to 0. When the user cancels, the monitor is closed
 	 * and the timer stopped.
 	 */
 	class TimerListener implements ActionListener 
	{
		private int i=0;
		public void actionPerformed( ActionEvent evt )
		{
			if ( _progressMonitor.isCanceled() ) 
			{
				_progressMonitor.close();
				_timer.stop();
			} else { 
				_progressMonitor.setProgress( i );
				if (i < 99 ) 
				{  
					i++;
				} else {
					i=0;
				}
			}
		}
	}
}
