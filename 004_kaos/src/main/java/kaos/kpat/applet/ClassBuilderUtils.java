/*
 * Provides the Swing pieces for building ontology class and instance definitions from property
 * restrictions: a table model of roles and their values, an abstract PropertiesPanel that fills
 * that model through per-role popup menus, and dialogs, renderers and editors around them.
 * Ontology query and repository services supply the roles, classes and instances shown in each
 * role's TCDMenu. Choosing a menu item calls TargetTableModel.addTarget, which stores the row and
 * rebuilds the extra rows derived from role-value maps and bindings. getProperties later copies
 * the rows into a KAoSClassBuilderImpl. A PeerRVMCoordinator lets several panels share one
 * container of role-value maps and refreshes every registered panel when it changes. Most menus
 * load their items on first opening and reload only after needsReInit.
 */
package kaos.kpat.applet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import kaos.core.util.Logger;
import kaos.core.util.SubjectMsg;
import kaos.kpat.policyTemplates.IntersectionEmptyXcp;
import kaos.kpat.policyTemplates.PolicyTemplate;
import kaos.kpat.policyTemplates.TemplateComponentBinding;
import kaos.kpat.policyTemplates.TemplateComponentReference;
import kaos.kpat.policyTemplates.TemplateComponentValue;
import kaos.kpat.tunnel.TunnelClient;
import kaos.ontology.management.KAoSOntologyQueryService;
import kaos.ontology.management.OntologyRepositoryService;
import kaos.ontology.repository.ActionClassDescription;
import kaos.ontology.repository.ActionInstanceDescription;
import kaos.ontology.repository.TargetClassDescription;
import kaos.ontology.repository.TargetInstanceDescription;
import kaos.ontology.roleValueMap.KAoSRoleValueMap;
import kaos.ontology.roleValueMap.KAoSRoleValueMapContainer;
import kaos.ontology.util.KAoSClassBuilderImpl;
import kaos.ontology.util.KAoSInstanceBuilderImpl;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.OWLConcepts;
import kaos.ontology.vocabulary.PolicyConcepts;
import kaos.policy.information.OntologyInterfaces;
import kaos.xmlschema.repository.XMLRepository;
import kaos.xmlschema.util.XMLSchemaBuilderImpl;

@SuppressWarnings("serial")
public abstract class ClassBuilderUtils {
	static Logger _logger = Logger.getLogger(ClassBuilderUtils.class);
	
	/**
	 * Combo label shown for index 0 of the restriction column; RestrictionCellEditorListener maps
	 * it to "coginst_ToClassRestriction", and every other label to "coginst_HasClassRestriction".
	 */
	private final static String TO_CLASS_STRING = "is subset of";
    private final static String HAS_CLASS_STRING = "contains at least one";
	/**
	 * generateClassNameForPolicy cuts this many characters off the front of a policy id, so the
	 * ids it receives are expected to begin with this exact prefix.
	 */
	public final static String POLICY_ID_PREFIX = "urn:KAoS#policy-";
	/**
	 * Joined between the base class short name and the policy suffix. For base class short name
	 * Foo, type ActionType and policy id "urn:KAoS#policy-42", the generated name is
	 * "urn:KAoS#Foo-Subclass-For-Policy-42-For-Property-ActionType".
	 */
	public final static String CLASS_NAME_POLICY_ID_PREFIX = "-Subclass-For-Policy-";
    public final static String CLASS_NAME_TYPE_PREFIX = "-For-Property-";
	
	/**
	 * Renders list entries that are themselves JMenuItems, showing the item's text and copying its
	 * enabled state, so disabled entries look disabled in the scrolling list that
	 * MenuItemScrollPane shows.
	 */
	public static class MenuItemCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			JMenuItem item =  (JMenuItem)value;
			Component c = super.getListCellRendererComponent(list, item.getText(), index, isSelected, cellHasFocus);
			c.setEnabled(item.isEnabled());
			return c;
		}
	}
	
	/**
	 * Displays an ActionClassDescription by its action class name; any other value is rendered by
	 * the superclass unchanged.
	 */
	public static class ActionCellRenderer extends JTPListCellRenderer {
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			if (value instanceof ActionClassDescription) {
				ActionClassDescription actionDesc = (ActionClassDescription)value;
				return super.getListCellRendererComponent(
					list, actionDesc.getActionClassName(), index, isSelected, cellHasFocus);
			} else
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}
	
	/**
	 * The checkbox sits in the NORTH slot of a BorderLayout panel so it stays at the top of a row
	 * that RangeValueCellRenderer has made taller.
	 */
	public static class CheckboxCellRenderer extends JCheckBox implements TableCellRenderer {
		private JPanel _panel;
		
		public CheckboxCellRenderer() {
			setOpaque(true);
			_panel = new JPanel(new BorderLayout());
			_panel.add(this, BorderLayout.NORTH);
		}
		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Rows derived only from role-value maps or bindings have no complement flag and
			// arrive here as null; they get a plain panel coloured for the selection state.
			if (value == null) {
				if (isSelected)
					_emptyPanel.setBackground(table.getSelectionBackground());
				else
					_emptyPanel.setBackground(table.getBackground());
				return _emptyPanel;
			} 
			// Any non-null value must be a Boolean; another type fails the cast.
			setSelected(((Boolean)value).booleanValue());
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
				_panel.setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
				_panel.setBackground(table.getBackground());
			}
			return _panel;
		}
		
		private JPanel _emptyPanel = new JPanel();
	}
	
	/**
	 * A button that lets the user pick a subject from a tree dialog and then shows the chosen
	 * subject's short id as its label.
	 */
	public static class SubjectButton extends JButton {
		/**
		 * On OK, the selected node's class becomes a Group subject whose attributes are the names
		 * SubjectHelper gives for its "Delegator" value. The dialog's owner is the nearest Frame,
		 * and the node's user object must be a JDLTable.
		 */
		public SubjectButton(Hashtable treeModels) {
			super("Select...");
			_treeModels = treeModels;
			addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// The dialog's owner is the nearest Frame ancestor of this button, which
						// is null when the button is not inside a Frame.
						SubjectsDialog dlg = new SubjectsDialog((Frame)SwingUtilities.getAncestorOfClass(Frame.class, SubjectButton.this), _treeModels);
						int option = dlg.doModal();
						if (option == SubjectsDialog.OK_SELECTED) {
							Object node = dlg.getSelectedNode();
							if (node != null && node instanceof JTPTreeNode) {
								JTPTable t = (JTPTable)((JTPTreeNode)node).getUserObject();
								SubjectMsg subject = new kaos.core.util.Group(t.getClassName());
								Vector authInstances = new Vector();
								JDLTable jtpt = (JDLTable)t;
								String authType = (String)jtpt.getAttributeByName("Delegator").getValue();
								t.setNames();
								// SubjectHelper fills the empty authInstances vector, which then
								// becomes the value list of the subject's attribute named by
								// authType.
								SubjectHelper.getInstance().names(t.getShortName(), authType, authInstances);
								subject.addAttributes(authType, authInstances);
								setSubject(subject);
							}
						}
					}
				});
		}
		
		/**
		 * Passing null puts the button back to its initial "Select..." label.
		 */
		public void setSubject(SubjectMsg subject) {
			_subject = subject;
			if (_subject == null)
				setText("Select...");
			else
				setText(JTPListCellRenderer.getShortName(subject.getId()));
		}
		
		public SubjectMsg getSubject() {
			return _subject;
		}
		
		protected SubjectMsg _subject;
		protected Hashtable _treeModels;
	}
	
	/**
	 * Keeps one row per role in six parallel vectors indexed by row number, followed by derived
	 * rows for properties that appear only in role-value maps or bindings. The derived rows are
	 * rebuilt by fireTableDataChanged, which every mutator calls.
	 */
	public static class TargetTableModel extends AbstractTableModel {
		
		public TargetTableModel() {
			this(false);
		}

		public TargetTableModel(boolean showResType) {
			this(showResType, true);
		}
		
		/**
		 * Assigns column indexes so that the role column is always 0 and the value column is last.
		 * Example: showResType false and showComplement true give three columns, role 0,
		 * complement 1, value 2, and _resColumn stays -1.
		 */
		public TargetTableModel(boolean showResType, boolean showComplement) {
			_showResType = showResType;
			_showComplement = showComplement; 
			// _columnCount starts at 4 and loses one for each hidden column, so it ends between 2
			// and 4.
			if (!_showResType)
				_columnCount--;
			if (!_showComplement)
				_columnCount--;
			_roleColumn = 0;
			if (!_showResType) {
				if (_showComplement) { 
					_complementColumn = 1;
					_rangeColumn = 2;
				} else {
					_rangeColumn = 1;
				}
			} else if (_showComplement) {
				_resColumn = 1;
				_complementColumn = 2;
				_rangeColumn = 3;
			} else {
				_resColumn = 1;
				_rangeColumn = 2;
			}
		}
		
		public int getColumnCount() {
			return _columnCount;
		}

		/**
		 * Real rows come first, then the derived rows, so any row index at or above
		 * getRole().size() addresses _unmatchedProps.
		 */
		public int getRowCount() {
			return _role.size() + _unmatchedProps.size();
		}
		
		/**
		 * Takes the column class from the value in row 0, so the answer depends on the first row's
		 * contents.
		 */
		public Class getColumnClass(int c) { 
	        return getValueAt(0, c).getClass(); 
	    }

		/**
		 * Hidden columns keep index -1, so their comparisons cannot match a real column index. The
		 * value column returns a RangeValue holding the stored range, the role's own and peer
		 * role-value maps, and the bound reference label. For derived rows the restriction and
		 * complement cells are null, which the renderers and editors draw as empty panels.
		 */
		public Object getValueAt(int r, int c) {
			if (r < _role.size()) {
				if (c == _roleColumn)
					return _role.elementAt(r);
				else if (c == _resColumn)
					return _resType.elementAt(r);
				else if (c == _complementColumn)
					return _isComplement.elementAt(r);
				else if (c == _rangeColumn)
					return getRangeWithRVMAt(r);
			} else {
				int index = r - _role.size();
				if (c == _roleColumn)
					return _unmatchedProps.elementAt(index);
				else if (c == _resColumn)
					return null;
				else if (c == _complementColumn)
					return null;
				else if (c == _rangeColumn) {
					// Derived rows have no stored range, so the RangeValue carries null and only
					// maps and binding are displayed.
					String role = (String)_unmatchedProps.elementAt(index);
					Vector maps = _rvmContainer.findMapsForProperty(role);
					maps.addAll(getPeerMapsForProperty(role));
					TCRBinding binding = (TCRBinding)_bindings.get(role);
					String bindingStr = null;
					if (binding != null)
						bindingStr = binding._ref.getLabel();
					return new RangeValue(null, role, maps, bindingStr);
				}
			}
			return null;
		}
		
		/**
		 * Builds the value-column entry for a real row: its range vector, the maps found for its
		 * role in this model's container plus the coordinator's relativized maps, and the label of
		 * any binding.
		 */
		private RangeValue getRangeWithRVMAt(int row) {
			String role = (String)_role.elementAt(row);
			Vector maps = _rvmContainer.findMapsForProperty(role);
			maps.addAll(getPeerMapsForProperty(role));
			String bindingStr = null;
			TCRBinding binding = (TCRBinding)_bindings.get(role);
			if (binding != null)
				bindingStr = binding._ref.getLabel();
			return new RangeValue((Vector)_range.elementAt(row), role, maps, bindingStr);
		}
		
		/**
		 * Finds coordinator maps whose path begins with this panel's ontological type and then the
		 * role, and drops that leading type element so paths read relative to this panel. Example:
		 * first path [ActionType, hasTarget, hasOwner] becomes [hasTarget, hasOwner]. The map id
		 * is copied to the rebuilt map. Only the first path is trimmed when both paths start with
		 * the type. Without a coordinator the result is empty.
		 */
		private Vector getPeerMapsForProperty(String role) {
			Vector peerMaps = new Vector();
			if (_coordinator != null) {
				Vector subPath = new Vector(2);
				subPath.addElement(_ontologicalType);
				subPath.addElement(role);
				Vector maps = _coordinator.getRVMContainer().findMapsForSubPath(subPath);
				Iterator it = maps.iterator();
				while (it.hasNext()) {
					KAoSRoleValueMap map = (KAoSRoleValueMap)it.next();
					if (map.getFirstPath().firstElement().equals(_ontologicalType)) {
						Vector newFirstPath = new Vector(map.getFirstPath());
						newFirstPath.removeElementAt(0);
						String id = map.getMapID();
						try {
							map = new KAoSRoleValueMap(newFirstPath, map.getSecondPath(), map.getMapType());
						} catch (Exception xcp) {
							_logger.logMessage("problem creating RVM", xcp, 2);
						}
						map.setMapID(id);
					} else if (map.getSecondPath().firstElement().equals(_ontologicalType)) {
						Vector newSecondPath = new Vector(map.getSecondPath());
						newSecondPath.removeElementAt(0);
						String id = map.getMapID();
						try {
							map = new KAoSRoleValueMap(map.getFirstPath(), newSecondPath, map.getMapType());
						} catch (Exception xcp) {
							_logger.logMessage("problem creating RVM", xcp, 2);
						}
						map.setMapID(id);
					}
					peerMaps.addElement(map);
				}
				return peerMaps;
			} else {
				return peerMaps;
			}
			
		}
		
		/**
		 * Adds to this model's own container, used when the panel has no coordinator.
		 */
		public void addRoleValueMap(KAoSRoleValueMap rvm) {
			_rvmContainer.addMap(rvm);
			fireTableDataChanged();
		}
		
		/**
		 * Rebuilds _unmatchedProps before notifying listeners, because getRowCount and getValueAt
		 * read it. Entries come from three sources: own maps whose path heads are not already
		 * rows, binding keys with no row, and peer maps whose path starts with this panel's
		 * ontological type, taking the element after the type.
		 */
		public void fireTableDataChanged() {
			Vector allMaps = _rvmContainer.getAllMaps();
			Iterator it = allMaps.iterator();
			_unmatchedProps = new Vector();
			while (it.hasNext()) {
				KAoSRoleValueMap map = (KAoSRoleValueMap)it.next();
				// A map adds an entry only when neither path head is already a row or a derived
				// entry, and then it is the first path's head that is added.
				if (!_role.contains(map.getFirstPath().firstElement()) &&
					!_role.contains(map.getSecondPath().firstElement()) &&
					!_unmatchedProps.contains(map.getFirstPath().firstElement()) &&
					!_unmatchedProps.contains(map.getSecondPath().firstElement())) {
						_unmatchedProps.add(map.getFirstPath().firstElement());
				}
			}
			it = _bindings.keySet().iterator();
			while (it.hasNext()) {
				String role = (String)it.next();
				if (!_role.contains(role) &&
					!_unmatchedProps.contains(role)) {
					_unmatchedProps.add(role);
				}
			}
			if (_coordinator != null) {
				KAoSRoleValueMapContainer peerContainer = _coordinator.getRVMContainer();
				allMaps = peerContainer.getAllMaps();
				it = allMaps.iterator();
				while (it.hasNext()) {
					KAoSRoleValueMap map = (KAoSRoleValueMap)it.next();
					String prop = null;
					// elementAt(1) is the property directly after the ontological type, for
					// example hasTarget in [ActionType, hasTarget, hasOwner].
					if (map.getFirstPath().firstElement().equals(_ontologicalType))
						prop = (String)map.getFirstPath().elementAt(1);
					else if (map.getSecondPath().firstElement().equals(_ontologicalType))
						prop = (String)map.getSecondPath().elementAt(1);
					if (prop != null && !_role.contains(prop) &&
						!_unmatchedProps.contains(prop)) {
						_unmatchedProps.add(prop);
					}
				}
			}
			// Listeners are notified only after the derived rows are recomputed, so a repaint sees
			// a consistent row count.
			super.fireTableDataChanged();
		}
		
		/**
		 * Uses the to-class restriction type by default.
		 */
		public void addTarget(String role, Vector range, String baseRange, 
				Boolean isComplement, Boolean isClass) {
			addTarget(role, range, baseRange, isComplement, isClass, "coginst_ToClassRestriction");
		}
		
		/**
		 * Adds a whole row. A role that already has a row is rejected with a message on stderr,
		 * and the existing row is left unchanged. The range vector is stored as given, not copied.
		 */
		public void addTarget(String role, Vector range, String baseRange, 
				Boolean isComplement, Boolean isClass, String type) {
			if (_role.contains(role)) {
				// the table already contains the role
				System.err.println("TargetTableModel.addTarget: table already contains role " + role);
				return;
			}
			_role.addElement(role);
			_range.addElement(range);
			_baseRange.addElement(baseRange);
			_isComplement.addElement(isComplement);
			_isClass.addElement(isClass);
			_resType.addElement(type);
			fireTableDataChanged();
		}
				
		public void addTarget(String role, String value, String baseRange,
				Boolean isComplement, Boolean isClass) {
			addTarget(role, value, baseRange, isComplement, isClass, "coginst_ToClassRestriction");
		}
		
		/**
		 * Adds one value to a role. If the role already has a row, the value is appended to that
		 * row's range and the other arguments are ignored. Otherwise a new row starts with a
		 * one-element range. Example: adding "A" then "B" for hasTarget gives one row with range
		 * [A, B]; adding "A" again is rejected.
		 */
		public void addTarget(String role, String value, String baseRange,
				Boolean isComplement, Boolean isClass, String type) {
			int index = _role.indexOf(role);
			Vector range;
			if (index > -1) {
				range = (Vector)_range.elementAt(index);
				if (range.contains(value)) {
					// the table already contains the value for the role
					System.err.println("TargetTableModel.addTarget: table already contains value " +
						value + " for role " + role);
					return;
				}
				range.addElement(value);
			} else {
				range = new Vector();
				range.addElement(value);
				_role.addElement(role);
				_range.addElement(range);
				_baseRange.addElement(baseRange);
				_isComplement.addElement(isComplement);
				_isClass.addElement(isClass);
				_resType.addElement(type);
			}
			fireTableDataChanged();
		}
		
		/**
		 * These row accessors accept only real row indexes, below getRole().size(); derived rows
		 * have no entries in the parallel vectors.
		 */
		public String getRoleAt(int r) {
			return (String)_role.elementAt(r);
		}
		
		public Vector getRangeAt(int r) {
			return (Vector)_range.elementAt(r);
		}
		
		public String getBaseRangeAt(int r) {
			return (String)_baseRange.elementAt(r);
		}
		
		public Boolean getIsComplementAt(int r) {
			return (Boolean)_isComplement.elementAt(r);
		}
		
		public Boolean getIsClassAt(int r) {
			return (Boolean)_isClass.elementAt(r);
		}
		
		public String getResTypeAt(int r) {
			return (String)_resType.elementAt(r);
		}
				
		/**
		 * Replaces a real row's contents but leaves its restriction type as it was.
		 */
		public void setTargetAt(String role, Vector range, String baseRange,
					Boolean isComplement, Boolean isClass, int r) {
			_role.setElementAt(role, r);
			_range.setElementAt(range, r);
			_baseRange.setElementAt(baseRange, r);
			_isComplement.setElementAt(isComplement, r);
			_isClass.setElementAt(isClass, r);
			fireTableDataChanged();
		}
		
		/**
		 * The role name is read before anything is removed, because later steps need it and row
		 * indexes shift once the row is gone. Removal then clears the role's own maps, the
		 * coordinator's peer maps (each removal refreshes all peer panels), and the role's
		 * binding, which is also detached from its TemplateComponentReference.
		 */
		public void removeTargetAt(int r) {
			String role;
			boolean unmatched = false;
			if (r < _role.size()) {
				role = (String)_role.elementAt(r);
				_role.removeElementAt(r);
				_range.removeElementAt(r);
				_baseRange.removeElementAt(r);
				_isComplement.removeElementAt(r);
				_isClass.removeElementAt(r);
				_resType.removeElementAt(r);
				fireTableDataChanged();
			} else {
				unmatched = true;
				role = (String)_unmatchedProps.elementAt(r - _role.size());
			}
			// The flag passed to both map lookups is true for a real row and false for a derived
			// row.
			Vector rvms = _rvmContainer.findMapsForProperty(role, !unmatched);
			Iterator it = rvms.iterator();
			while (it.hasNext())
				_rvmContainer.removeMap(((KAoSRoleValueMap)it.next()).getMapID());
			if (_coordinator != null) {
				Vector subPath = new Vector(2);
				subPath.addElement(_ontologicalType);
				subPath.addElement(role);
				_coordinator.getRVMContainer();
				Vector peerMaps = 
					_coordinator.getRVMContainer().findMapsForSubPath(subPath, !unmatched);
				it = peerMaps.iterator();
				while (it.hasNext())
					_coordinator.removePeerRVM((KAoSRoleValueMap)it.next());
			}
			TCRBinding binding = (TCRBinding)_bindings.remove(role);
			if (binding != null)
				binding._ref.removeBinding(binding._binding);
			fireTableDataChanged();
		}
		
		/**
		 * These getters hand out the model's live vectors, not copies; getProperties reads them
		 * directly, and changes made through them do not fire a table event.
		 */
		public Vector getRole() {
			return _role;
		}
		
		public Vector getRange() {
			return _range;
		}
		
		public Vector getBaseRange() {
			return _baseRange;
		}
		
		public Vector getIsComplement() {
			return _isComplement;
		}
		
		public Vector getIsClass() {
			return _isClass;
		}
		
		public Vector getResType() {
			return _resType;
		}
		
		/**
		 * Empties every row and starts a fresh map container and a fresh binding table.
		 */
		public void clearTargets() {
			_role.removeAllElements();
			_range.removeAllElements();
			_baseRange.removeAllElements();
			_isComplement.removeAllElements();
			_isClass.removeAllElements();
			_resType.removeAllElements();
			_rvmContainer = new KAoSRoleValueMapContainer();
			_bindings = new Hashtable();
			fireTableDataChanged();
		}
		
		public void setIsComplementAt(boolean isComplement, int r) {
			_isComplement.setElementAt(new Boolean(isComplement), r);
			fireTableDataChanged();
		}
		
		public void setResTypeAt(String type, int r) {
			_resType.setElementAt(type, r);
			fireTableDataChanged();
		}
		
		/**
		 * Only the restriction and complement columns are editable, and only where they are shown;
		 * role and value columns are never editable. With both shown, those are columns 1 and 2;
		 * with only one shown, it is column 1.
		 */
		public boolean isCellEditable(int row, int column) {
			if (_showResType) {
				if (_showComplement)
					return column == 1 || column == 2;
				else
					return column == 1;
			} else {
				if (_showComplement)
					return column == 1;
				else
					return false;
			}
		}
		
		/**
		 * Builds a new container from the given container's maps instead of keeping the given
		 * container object.
		 */
		public void setRVMContainer(KAoSRoleValueMapContainer container) {
			_rvmContainer = new KAoSRoleValueMapContainer(container.getAllMaps());
			fireTableDataChanged();
		}
		
		/**
		 * Does not refresh the table; PeerRVMCoordinator.addPanel calls this during registration.
		 */
		public void setPeerRVMCoordinator(PeerRVMCoordinator coordinator, String ontologicalType) {
			_coordinator = coordinator;
			_ontologicalType = ontologicalType;
		}
		
		public KAoSRoleValueMapContainer getRVMContainer() {
			return _rvmContainer;
		}
		
		/**
		 * Storing a second binding for the same role replaces the table entry for the first.
		 */
		public void addBinding(String role, TemplateComponentReference ref, TemplateComponentBinding binding) {
			_bindings.put(role, new TCRBinding(ref, binding));
			fireTableDataChanged();
		}
		
		public Hashtable getBindings() {
			return _bindings;
		}
		
		public void setBindings(Hashtable bindings) {
			_bindings = bindings;
			fireTableDataChanged();
		}
		
		/**
		 * Keeps the reference together with the binding so that removing a row can call
		 * removeBinding on the right reference.
		 */
		public static class TCRBinding {
			public TemplateComponentReference _ref;
			public TemplateComponentBinding _binding;
			public TCRBinding(TemplateComponentReference ref, TemplateComponentBinding binding) {
				_ref = ref;
				_binding = binding;
			}
		}
		
		/**
		 * The value-column cell object read by RangeValueCellRenderer; _range is null for derived
		 * rows and _boundTo is null when the role has no binding.
		 */
		public static class RangeValue {
			public Vector _range;
			public Vector _roleValueMaps;
			public String _role;
			public String _boundTo;
			public RangeValue(Vector range, String role, Vector roleValueMaps, String boundTo) {
				_range = range;
				_role = role;
				_roleValueMaps = roleValueMaps;
				_boundTo = boundTo;
			}
		}
		
		/**
		 * The six vectors below always grow and shrink together; index i in each describes row i.
		 * Each _range entry is a Vector of strings, and for class rows its first element is the
		 * class.
		 */
		private Vector _role = new Vector();
		private Vector _range = new Vector();
		private Vector _baseRange = new Vector();
		private Vector _isComplement = new Vector();
		private Vector _isClass = new Vector();
		private Vector _resType = new Vector();
		private boolean _showResType;
		private KAoSRoleValueMapContainer _rvmContainer = new KAoSRoleValueMapContainer();
		private int _columnCount = 4;
		/**
		 * Derived rows, recomputed by fireTableDataChanged and never edited directly.
		 */
		private Vector _unmatchedProps = new Vector();
		/**
		 * -1 marks a hidden column.
		 */
		private int _roleColumn = -1;
		private int _resColumn = -1;
		private int _complementColumn = -1;
		private int _rangeColumn = -1;
		/**
		 * The path head that identifies this panel's maps inside the coordinator's shared
		 * container.
		 */
		private String _ontologicalType;
		private PeerRVMCoordinator _coordinator;
		private boolean _showComplement;
		/**
		 * Maps role name to TCRBinding.
		 */
		private Hashtable _bindings = new Hashtable();
	}
	
	/**
	 * Holds one role-value map container shared by several PropertiesPanels, whose map paths begin
	 * with a panel's ontological type. Every change to the container refreshes each registered
	 * panel's table. getActionTypeTable lets RoleValueMapDialog offer roles from all peers.
	 */
	public static class PeerRVMCoordinator {
		
		/**
		 * The panel's ontological type is read once, at registration, and the model uses it to
		 * pick out its peer maps.
		 */
		public void addPanel(PropertiesPanel panel) {
			panel.setPeerRVMCoordinator(this);
			panel._targetTableModel.setPeerRVMCoordinator(this, panel.getOntologicalType());
			_panels.add(panel);
		}

		/**
		 * After removal the panel is no longer refreshed by this coordinator, and new
		 * relationships from its menus go to its own container.
		 */
		public void removePanel(PropertiesPanel panel) {
			panel.setPeerRVMCoordinator(null);
			_panels.remove(panel);
		}
		
		/**
		 * Each peer model rebuilds its derived rows, since a shared map can add a row to any panel
		 * whose type starts one of its paths.
		 */
		public void addPeerRVM(KAoSRoleValueMap rvm) {
			_rvmContainer.addMap(rvm);
			Iterator it = _panels.iterator();
			while (it.hasNext()) {
				PropertiesPanel peer = (PropertiesPanel)it.next();
				peer._targetTableModel.fireTableDataChanged();
			}
		}
		
		public void removePeerRVM(KAoSRoleValueMap rvm) {
			_rvmContainer.removeMap(rvm.getMapID());
			Iterator it = _panels.iterator();
			while (it.hasNext()) {
				PropertiesPanel peer = (PropertiesPanel)it.next();
				peer._targetTableModel.fireTableDataChanged();
			}
		}
		
		/**
		 * Maps each panel's ontological type to its target descriptions; panels without targets
		 * are skipped, and panels sharing a type leave only the last one in the table.
		 */
		public Hashtable getActionTypeTable() {
			Hashtable actionTypeTable = new Hashtable();
			Iterator it = _panels.iterator();
			while (it.hasNext()) {
				PropertiesPanel peer = (PropertiesPanel)it.next();
				if (peer._targets != null)
					actionTypeTable.put(peer.getOntologicalType(), peer._targets);
			}
			return actionTypeTable;
		}
		
		public KAoSRoleValueMapContainer getRVMContainer() {
			return _rvmContainer;
		}
		
		/**
		 * Replaces the shared container and refreshes every registered panel.
		 */
		public void setRVMContainer(KAoSRoleValueMapContainer rvmContainer) {
			_rvmContainer = rvmContainer;
			Iterator it = _panels.iterator();
			while (it.hasNext()) {
				PropertiesPanel peer = (PropertiesPanel)it.next();
				peer._targetTableModel.fireTableDataChanged();				
			}
		}
		
		private Vector _panels = new Vector();
		private KAoSRoleValueMapContainer _rvmContainer = new KAoSRoleValueMapContainer();
	}
	
	// The ontological type (e.g. ActionType, ObjectType) is used when
	// roles are generated from RVMs so that they can be relativized to
	// the correct class.
	
	@SuppressWarnings("serial")
	public static abstract class PropertiesPanel extends JPanel {
		
		/**
		 * Shows both the restriction and complement columns; the TunnelClient serves as the query
		 * service, the repository service and the XML repository.
		 */
		public PropertiesPanel(String resType, TunnelClient tunnelClient) {
			this(resType, tunnelClient, true, true);
		}
		
		public PropertiesPanel(String resType, TunnelClient tunnelClient, 
				   			   boolean showResType, boolean showComplement) {
			this(resType, tunnelClient, tunnelClient, tunnelClient, showResType, showComplement);
		}
		
		/**
		 * Builds the table with columns Role, optional Restriction, optional Complement, then
		 * Value(s); the running col index mirrors TargetTableModel's column layout, so a hidden
		 * column shifts later ones left. The ontological type is not set here;
		 * ActionClassPropertiesPanel sets it.
		 */
		public PropertiesPanel(String resType, 
				               KAoSOntologyQueryService ontologyQueryService,
				               OntologyRepositoryService ontologyRepositoryService,
				               XMLRepository xmlRepository,
				   			   boolean showResType, boolean showComplement) {
			super(new GridBagLayout());
			_ontQueryServ = ontologyQueryService;
			_ontReposServ = ontologyRepositoryService;
			_xmlRepository = xmlRepository;
			_resType = resType;
			_targetMenu = new JPopupMenu();
			_targetTableModel = new TargetTableModel(showResType, showComplement);
			_targetTable = new JTable(_targetTableModel);
			int col = 0;
			// With auto-resize off, the widths that RangeValueCellRenderer enlarges make the table
			// scroll sideways instead of squeezing other columns.
			_targetTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			_targetTable.setRowHeight(18);
			TableColumn column = _targetTable.getColumnModel().getColumn(col);
			column.setHeaderValue("Role");
			column.setPreferredWidth(130);
			column.setCellRenderer(new StringRenderer());
			if (showResType) {
				col++;
				JComboBox comboBox = new JComboBox();
				comboBox.addItem(TO_CLASS_STRING);
				comboBox.addItem(HAS_CLASS_STRING);
				column = _targetTable.getColumnModel().getColumn(col);
				column.setPreferredWidth(160); 
				column.setHeaderValue("Restriction");
				RestrictionTypeEditor editor = new RestrictionTypeEditor(comboBox);
				editor.addCellEditorListener(new RestrictionCellEditorListener());
				column.setCellRenderer(new RestrictionTypeRenderer());
				column.setCellEditor(editor);
			}
			if (showComplement) {
				col++;
				column = _targetTable.getColumnModel().getColumn(col);
				column.setPreferredWidth(80);
				column.setHeaderValue("Complement");
				column.setCellRenderer(new CheckboxCellRenderer());
				ComplementEditor ce = new ComplementEditor();
				ce.addCellEditorListener(new ComplementCellEditorListener());
				column.setCellEditor(ce);
			}
			col++;
			column = _targetTable.getColumnModel().getColumn(col);
			column.setHeaderValue("Value(s)");
			column.setPreferredWidth(240);
			column.setCellRenderer(new RangeValueCellRenderer(this));
			_targetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			JButton addTargetBtn = new JButton("Add");
			addTargetBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Subclasses show a message and return false when no action or base class
						// is chosen; otherwise the role popup opens beside the button.
						if (checkAddTargetOK()) {
							JButton btn = (JButton)ae.getSource();
							_targetMenu.show(btn, (int)(btn.getSize().width), 0);
						}
					}
				});
			JButton removeTargetBtn = new JButton("Remove");
			removeTargetBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// For a real row, the role's menus are enabled again before removal.
						// Instance items are re-enabled only for instance rows, since a class row
						// disabled the whole instance menu instead. Derived rows go straight to
						// removeTargetAt.
						int row = _targetTable.getSelectedRow();
						if (row >= 0) {
							if (row < _targetTableModel.getRole().size()) {
								String role = _targetTableModel.getRoleAt(row);
								TCDMenu menu = (TCDMenu)_tcdMenuTable.get(role);
								menu.setClassMenuEnabled(true);
								menu.setInstanceMenuEnabled(true);
								menu.setXmlMenuItemEnabled(true);
								if (!_targetTableModel.getIsClassAt(row)) {
									Iterator it = menu._instanceMenu.getMenuItems().iterator();
									while (it.hasNext())
										((JMenuItem)it.next()).setEnabled(true);
								}
							}
							_targetTableModel.removeTargetAt(row);
						}
					}
				});
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			JPanel targetTableBtnPanel = new JPanel(new GridBagLayout());
			targetTableBtnPanel.add(addTargetBtn, gbc);
			gbc.gridx = 1;
			gbc.insets = new Insets(0,5,0,0);
			targetTableBtnPanel.add(removeTargetBtn, gbc);
			// The visible height is the empty table's preferred height plus four rows, so with
			// 18-pixel rows it reserves 72 extra pixels.
			Dimension d = _targetTable.getPreferredSize();
			d.height += _targetTable.getRowHeight()*4;
			_targetTable.setPreferredScrollableViewportSize(d);
			JScrollPane targetTableSP = new JScrollPane(_targetTable);
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridx = 0;
			gbc.gridy = 10;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.insets = new Insets(13,13,0,13);
			add(targetTableSP, gbc);
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.gridy = 20;
			gbc.insets = new Insets(5,13,13,13);
			add(targetTableBtnPanel, gbc);
		}
		
		/**
		 * Each change to the reference list goes through tcrsChanged, which drops bindings to
		 * references that are no longer present.
		 */
		public void addTemplateComponentReference(TemplateComponentReference tcr) {
			_tcrs.add(tcr);
			tcrsChanged();
		}

		public void removeTemplateComponentReference(TemplateComponentReference tcr) {
			_tcrs.remove(tcr);
			tcrsChanged();
		}
		
		public void setTemplateComponentReferences(List refs) {
			_tcrs = new Vector(refs);
			tcrsChanged();
		}
		
		public String getOntologicalType() {
			return _ontologicalType;
		}

		/**
		 * Turns the model's bindings into serializable form keyed by role: the reference label
		 * plus whether the binding's first possible value is an instance value. A binding made
		 * from "Instance Selection" stores true and one made from "Class Selection" stores false.
		 */
		public Hashtable getBindings() {
			Hashtable tcrBindings = _targetTableModel.getBindings();
			Hashtable bindings = new Hashtable();
			Iterator it = tcrBindings.keySet().iterator();
			while (it.hasNext()) {
				String role = (String)it.next();
				TargetTableModel.TCRBinding binding = (TargetTableModel.TCRBinding)tcrBindings.get(role);
				bindings.put(
					role,
					new SerializableTCRBinding(
						binding._ref.getLabel(), binding._binding.getPossibleValues().iterator().next() instanceof TargetInstanceValue));
			}
			return bindings;
		}
		
		/**
		 * Restores bindings saved by getBindings. References are found by label among the current
		 * _tcrs and menus by role in _tcdMenuTable, so setTemplateComponentReferences and
		 * setTargets must run first. Entries whose role or label is missing, or whose binding
		 * would leave an empty intersection, are logged at level 3 and skipped. The model's
		 * bindings are replaced as a whole.
		 */
		public void setBindings(Hashtable bindings) {
			Hashtable tcrTable = new Hashtable(_tcrs.size());
			Iterator it = _tcrs.iterator();
			while (it.hasNext()) {
				TemplateComponentReference tcr = (TemplateComponentReference)it.next();
				tcrTable.put(tcr.getLabel(), tcr);
			}
			it = bindings.keySet().iterator();
			Hashtable tcrBindings = new Hashtable(bindings.size());
			while (it.hasNext()) {
				String role = (String)it.next();
				TCDMenu tcdMenu = (TCDMenu)_tcdMenuTable.get(role);
				if (tcdMenu == null) {
					_logger.logMessage("setBindings: could not find tcd for role " + role + ", ignoring binding",
							           3);
					continue;
				}
				TargetClassDescription tcd = tcdMenu._tcd;
				SerializableTCRBinding binding = (SerializableTCRBinding)bindings.get(role);
				TemplateComponentReference tcr = (TemplateComponentReference)tcrTable.get(binding._tcrLabel); 
				if (tcr == null) {
					_logger.logMessage("setBindings: could not find tcr with label "
							           + binding._tcrLabel + ", ignoring binding for role " + role,
							           3);
					continue;
				}
				Vector values;
				// Candidate values are fetched again from the ontology for the role's whole target
				// class, not from any saved list.
				if (binding._instances)
					values = getValuesForInstanceSelection(tcd.getTargetClassName());
				else
					values = getValuesForClassSelection(tcd.getTargetClassName());
				// The new binding is added to the reference first; only if that succeeds is it
				// recorded in the table.
				TemplateComponentBinding tcBinding = new TemplateComponentBinding(getAssociatedTemplate(), values);
				try {
					tcr.addBinding(tcBinding);
					tcrBindings.put(role, new TargetTableModel.TCRBinding(tcr, tcBinding));
				} catch (IntersectionEmptyXcp xcp) {
					_logger.logMessage("setBindings: intersection empty for role " + role
							           + " and tcr " + tcr.getLabel() + ", ignoring binding",
							           xcp, 3);
				}				
			}
			_targetTableModel.setBindings(tcrBindings);
		}
		
		/**
		 * Called before the add-target popup opens; returning false keeps it closed.
		 */
		protected abstract boolean checkAddTargetOK();
		
		protected Vector _tcrs = new Vector();
		protected TargetTableModel _targetTableModel;
		protected JTable _targetTable;
		protected JPopupMenu _targetMenu;
		/**
		 * Maps role name to its TCDMenu; filled by setTargets and read when rows are added,
		 * removed or restored.
		 */
		protected Hashtable _tcdMenuTable = new Hashtable();
		protected KAoSOntologyQueryService _ontQueryServ;
		protected OntologyRepositoryService _ontReposServ;
		protected XMLRepository _xmlRepository;
		/**
		 * Filled by the menus' own constructors, which register themselves with their panel.
		 */
		protected Vector _targetInstanceMenus = new Vector();
		protected Vector _targetClassMenus = new Vector();
		/**
		 * tcrsChanged marks each of these for rebuilding, because their items list compatible
		 * references.
		 */
		private Vector _targetBindingMenus = new Vector();
		protected Frame _frame;
		protected String _resType;
		/**
		 * The list most recently passed to setTargets; null while no action or base class is
		 * chosen.
		 */
		protected Vector _targets;
		protected String _ontologicalType;
		protected PeerRVMCoordinator _coordinator;
		
		protected void setPeerRVMCoordinator(PeerRVMCoordinator coordinator) {
			_coordinator = coordinator;
		}
		
		/**
		 * getBindings returns the model's live table, so iterator.remove takes bindings out of the
		 * model itself before the refresh.
		 */
		protected void tcrsChanged() {
			// check TemplateComponentReferences, if the currently
			// selected bindings no longer exist, remove them.
			Hashtable bindings = _targetTableModel.getBindings();
			Iterator it = bindings.keySet().iterator();
			while (it.hasNext()) {
				String role = (String)it.next();
				TargetTableModel.TCRBinding binding = (TargetTableModel.TCRBinding)bindings.get(role);
				if (!_tcrs.contains(binding._ref))
					it.remove();
			}
			_targetTableModel.fireTableDataChanged();
			it = _targetBindingMenus.iterator();
			while (it.hasNext()) {
				TargetBindingMenu menu = (TargetBindingMenu)it.next();
				menu.needsReInit();	
			}
		}
		
		/**
		 * Returns null in this class; the result is passed as the template of each
		 * TemplateComponentBinding the panel creates.
		 */
		protected PolicyTemplate getAssociatedTemplate() {
			return null;
		}
		
		/**
		 * Resets the table, the popup and the role map before building one TCDMenu per target; a
		 * null list leaves all three empty. The caller's vector is sorted in place by role short
		 * name. Main properties go at the top level, secondary ones under "Secondary Properties",
		 * and all others under "Additional Properties".
		 */
		@SuppressWarnings("unchecked")
		protected void setTargets(Vector targets) {
			_targets = targets;
			_targetTableModel.clearTargets();
			_targetMenu.removeAll();
			_tcdMenuTable.clear();
			if (targets == null)
				return;
			Collections.sort(targets, new TCDCollator());
			Iterator targetsIt = targets.iterator();
			JMenu secondaryMenu = new JMenu("Secondary Properties");
			JMenu additionalMenu = new JMenu("Additional Properties");
			while (targetsIt.hasNext()) {
				TargetClassDescription tcd = (TargetClassDescription)targetsIt.next();
				TCDMenu menu = new TCDMenu(this, tcd);
				if (tcd.getRelationToActionProperty().equals("MainActionProperty"))
					_targetMenu.add(menu);
				else if (tcd.getRelationToActionProperty().equals("SecondaryActionProperty"))
					secondaryMenu.add(menu);
				else
					additionalMenu.add(menu);
				String role = tcd.getTargetRoleName();
				_tcdMenuTable.put(role, menu);
			}
			// When both groups have items, Additional is nested inside Secondary; otherwise
			// whichever group is non-empty is added at the top level.
			if (secondaryMenu.getItemCount() > 0) {
				_targetMenu.add(secondaryMenu);
				if (additionalMenu.getItemCount() > 0)
					secondaryMenu.add(additionalMenu);
			} else if (additionalMenu.getItemCount() > 0) {
				_targetMenu.add(additionalMenu);
			}
		}
		
		/**
		 * Loads an existing class definition into the table. performedBy and obligation constraint
		 * roles are skipped. Class-based ranges become class rows and disable the role's class and
		 * instance menus. Other roles become instance rows with each chosen instance's menu item
		 * disabled. Every remaining role must already have a TCDMenu from setTargets.
		 */
		public void setProperties(KAoSClassBuilderImpl classBuilder) throws Exception {
			Iterator roles = classBuilder.getPropertyNames().iterator();
			while (roles.hasNext()) {
				String role = (String)roles.next();
				if (role.equals(ActionConcepts.performedBy()) ||
					role.equals(PolicyConcepts.hasObligationConstraint()))
					continue;
				if (classBuilder.isPropertyRangeBasedOnClass(role)) {
					TCDMenu tcdMenu = (TCDMenu)_tcdMenuTable.get(role);
					tcdMenu.setClassMenuEnabled(false);
					tcdMenu.setInstanceMenuEnabled(false);
					String resType = classBuilder.getRestrictionTypeName(role);
					_targetTableModel.addTarget(
						role,
						classBuilder.getBasePropertyRangeClass(role),
						tcdMenu._tcd.getTargetClassName(),
						new Boolean(classBuilder.isRangeComplement(role)),
						new Boolean(true),
						resType);
				} else {
				
					TCDMenu tcdMenu = (TCDMenu)_tcdMenuTable.get(role);
					tcdMenu.setClassMenuEnabled(false);
					// Loads the instance list now so getMenuItem can find items; until init runs
					// the menu's item list is empty.
					tcdMenu._instanceMenu.init();
					String[] targetInstances = classBuilder.getPropertyRangeInstance(role);
					Vector valuesV = new Vector(targetInstances.length);
					for (int i = 0; i < targetInstances.length; i++) {
						TargetMenuItem item = tcdMenu._instanceMenu.getMenuItem(targetInstances[i]);
						// An instance with no menu item is reported on stderr and left out of the
						// row.
						if (item == null) {
							System.err.println("No menu item exists for " + role +
									           ":" + targetInstances[i]);
							continue;
						} else
							item.setEnabled(false);
						valuesV.addElement(targetInstances[i]);
					}
					String resType = classBuilder.getRestrictionTypeName(role);
					_targetTableModel.addTarget(
						role,
						valuesV,
						tcdMenu._tcd.getTargetClassName(),
						new Boolean(classBuilder.isRangeComplement(role)),
						new Boolean(false),
						resType);
				}
			}
		}
		
		/**
		 * Writes each real row into the builder with its restriction type. Instance rows add every
		 * listed instance; class rows set the first range element as the class. A complement flag
		 * makes the range the complement within the row's base range.
		 */
		public void getProperties(KAoSClassBuilderImpl result, boolean resolveBindings) throws Exception {
			Vector role = _targetTableModel.getRole();
			Vector range = _targetTableModel.getRange();
			Vector baseRange = _targetTableModel.getBaseRange();
			Vector isComplement = _targetTableModel.getIsComplement();
			Vector isClass = _targetTableModel.getIsClass();
			Vector resType = _targetTableModel.getResType();
			String propertiesStr = new String();
			for (int i = 0; i < role.size(); i++) {
				String propertyName = (String)role.elementAt(i);
				String resTypeStr = (String)resType.elementAt(i);
				propertiesStr = propertiesStr + JTPListCellRenderer.getShortName(propertyName) + " = ";
				if (!((Boolean)isClass.elementAt(i)).booleanValue()) {
					Vector instances = (Vector)range.elementAt(i);
					Vector instShortNames = new Vector(instances.size());
					for (int j = 0; j < instances.size(); j++) {
						String inst = (String)instances.elementAt(j);
						result.addPropertyRangeInstance(propertyName, inst, resTypeStr);
						instShortNames.addElement(JTPListCellRenderer.getShortName(inst));
					}
					if (((Boolean)isComplement.elementAt(i)).booleanValue()) {
						result.makeRangeComplement(propertyName, (String)baseRange.elementAt(i));
						propertiesStr = propertiesStr + "Complement of ";
					}
					propertiesStr = propertiesStr + instShortNames;
				} else {
					Vector rangeValue = (Vector)range.elementAt(i);
					result.setPropertyRangeClass(propertyName, (String)rangeValue.firstElement(), resTypeStr);
					if (((Boolean)isComplement.elementAt(i)).booleanValue()) {
						result.makeRangeComplement(propertyName, (String)baseRange.elementAt(i));
						propertiesStr = propertiesStr + "Complement of ";
					}
					propertiesStr = propertiesStr + 
						JTPListCellRenderer.getShortName((String)rangeValue.firstElement());
				}
				propertiesStr = propertiesStr + "\n";
			}
			// For each bound role, the reference's selected values are applied. Instances are
			// added until a class value appears; the first class sets the range and later values
			// are logged and skipped. Example: selected [instance A, class C, class D] adds A,
			// sets C and skips D. An exception for one role is logged and the loop goes on.
			if (resolveBindings) {
				Hashtable bindings = _targetTableModel.getBindings();
				Iterator it = bindings.keySet().iterator();
				while (it.hasNext()) {
					String roleName = (String)it.next();
					TargetTableModel.TCRBinding binding = (TargetTableModel.TCRBinding)bindings.get(roleName);
					List values = binding._ref.getSelectedValues();
					Iterator valuesIt = values.iterator();
					try {
						boolean setClass = false;
						while (valuesIt.hasNext()) {
							TemplateComponentValue value = (TemplateComponentValue)valuesIt.next();
							if (value instanceof TargetInstanceValue) {
								if(setClass) {
									// class is already set, don't change to instance.
									_logger.logMessage("getProperties: error resolving instance binding for role "
											           + roleName + ", class already set", 2);
									continue;
								}
								result.addPropertyRangeInstance(roleName, ((TargetInstanceValue)value).getInstanceName());
							}
							else if (value instanceof TargetClassValue) {
								if (setClass) {
									// class already set, don't set another one.
									_logger.logMessage("getProperties: error resolving class binding for role " +
											           roleName + ", class already set", 2);
									continue;
								}
								setClass = true;
								result.setPropertyRangeClass(roleName, ((TargetClassValue)value).getClassName());
							}
						}							
					} catch (Exception xcp) {
						_logger.logMessage("getProperties: error resolving binding for role " + roleName,
								           xcp, 2);
					}
				}
			}
		}
		
		public void setRVMContainer(KAoSRoleValueMapContainer container) {
			_targetTableModel.setRVMContainer(container);
		}
		
		public KAoSRoleValueMapContainer getRVMContainer() {
			return _targetTableModel.getRVMContainer();
		}
		
		/**
		 * Wraps each class of targets under baseClass as a TargetClassValue; if the query fails,
		 * the error is logged and an empty vector is returned.
		 */
		private Vector getValuesForClassSelection(String baseClass) {
			Vector templateComponentValues = new Vector();
			try {
				Set targets = _ontQueryServ.getClassesOfTargets(baseClass);
				Iterator it = targets.iterator();
				while (it.hasNext())
					templateComponentValues.add(new TargetClassValue((String)it.next()));
				return templateComponentValues;
			} catch (Exception xcp) {
				_logger.logMessage("error getting classes of targets for " + baseClass, xcp, 2);
			}
			return templateComponentValues;
		}
		
		/**
		 * Fetches individuals of baseClass as TargetInstanceValues; on failure the error is logged
		 * and the result is empty.
		 */
		private Vector getValuesForInstanceSelection(String baseClass) {
			try {
				Set instances = _ontQueryServ.getIndividualTargets(baseClass);
				return getValuesForInstanceSelection(new Vector(instances));
			} catch (Exception xcp) {
				_logger.logMessage("could not get instances for class " + baseClass, xcp, 2);
				return new Vector();
			}
		}
		
		private Vector getValuesForInstanceSelection(Vector instances) {
			Iterator it = instances.iterator();
			Vector templateComponentValues = new Vector(instances.size());
			while (it.hasNext())
				templateComponentValues.add(new TargetInstanceValue((String)it.next()));
			return templateComponentValues;
		}
		
		/**
		 * A reference qualifies when it has no possible values at all, or when any of its possible
		 * values equals one of the given values. Equality is by class or instance name, so a
		 * reference offering TargetInstanceValue(x) matches a list containing x as an instance but
		 * not as a class.
		 */
		private Vector getCompatibleTCRs(Vector templateComponentValues) {
			Vector tcrs = new Vector();
			Iterator it = _tcrs.iterator();
			while (it.hasNext()) {
				TemplateComponentReference tcr = (TemplateComponentReference)it.next();
				Iterator it2 = tcr.getPossibleValues().iterator();
				if (!it2.hasNext()) {
					// something with no values is 
					// compatible with anything.
					tcrs.add(tcr);
					continue;
				}
				while (it2.hasNext())
					if (templateComponentValues.contains(it2.next())) {
						tcrs.add(tcr);
						break;
					}
			}
			return tcrs;
		}
		
		/**
		 * The stored form of one role's binding; _instances decides whether setBindings rebuilds
		 * the values from instances or from classes.
		 */
		public static class SerializableTCRBinding implements Serializable {
			public String _tcrLabel;
			public boolean _instances;
			public SerializableTCRBinding(String tcrLabel, boolean instances ) {
				_tcrLabel = tcrLabel;
				_instances = instances;
			}
		}
		
		/**
		 * One submenu per role. A datatype property gets only an XML restriction item, built on
		 * first open from the repository schema. Any other property gets Classes (unless
		 * suppressed), Instances, "New Relationship..." and Bindings.
		 */
		protected static class TCDMenu extends JMenu {
			
			public TCDMenu(PropertiesPanel panel, TargetClassDescription tcd) {
				this(panel, tcd, true);
			}
			
			public TCDMenu(final PropertiesPanel panel, TargetClassDescription tcd, boolean showClassMenu) {
				this.panel = panel;
				_init = false;
				_tcd = tcd;
				setText(JTPListCellRenderer.getShortName(tcd.getTargetRoleName()));
				if (_tcd.isDatatypeProperty()) {
					addMenuListener(
						new MenuListener() {
							public void menuSelected(MenuEvent me) {
								// Once the schema item exists it is kept, so the repository is
								// queried once per menu; a failed query leaves it null and is
								// tried again on the next open.
								if (_xmlMenuItem != null)
									return;
								try {
									Vector schemaV = panel._xmlRepository.getSchema(_tcd.getTargetClassName());
									_xmlMenuItem = new XMLSchemaMenuItem(panel, _tcd, new XMLSchemaBuilderImpl(schemaV));
									add(_xmlMenuItem);
								} catch (Exception xcp) {
									_logger.logMessage("error getting schema for " + _tcd.getTargetClassName(), xcp, 2);
								}
							}
							public void menuDeselected(MenuEvent me) {}
							public void menuCanceled(MenuEvent me) {}
						});
				} else {
					if (showClassMenu) {
						_classMenu = new TargetClassMenu(panel, tcd, this);
						add(_classMenu);
					}
					_instanceMenu = new TargetInstanceMenu(panel, tcd, this);
					add(_instanceMenu);
					JMenuItem rvmItem = new JMenuItem("New Relationship...");
					rvmItem.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								// With a coordinator the dialog offers roles from every peer
								// panel; without one it offers only this panel's targets, and only
								// when both targets and ontological type are set.
								Hashtable actionTypeTable;
								if (panel._coordinator != null)
									actionTypeTable = panel._coordinator.getActionTypeTable();
								else {
									actionTypeTable = new Hashtable();
									if (panel._targets != null && panel.getOntologicalType() != null)
										actionTypeTable.put(panel.getOntologicalType(), panel._targets);
								}
								RoleValueMapDialog dlg =
									new RoleValueMapDialog(panel, 
										(Frame)SwingUtilities.getAncestorOfClass(Frame.class, panel),
										actionTypeTable,
										_tcd, 
										panel.getOntologicalType());
								// A new relationship goes to the coordinator when there is one,
								// refreshing all peers; otherwise it goes into this panel's own
								// container.
								if (dlg.showDlg() == RoleValueMapDialog.OK_SELECTED) {
									if (panel._coordinator != null)
										panel._coordinator.addPeerRVM(dlg.getRoleValueMap());
									else
										panel._targetTableModel.addRoleValueMap(dlg.getRoleValueMap());
								}
							}
						});
					add(rvmItem);
					_bindingMenu = new TargetBindingMenu(panel, tcd, this);
					add(_bindingMenu);
				}
			}
			
			/**
			 * These setters check for null because a datatype role has no class, instance or
			 * binding menus and other roles have no XML item.
			 */
			public void setClassMenuEnabled(boolean enabled) {
				if (_classMenu != null)
					_classMenu.setEnabled(enabled);
			}
			
			public void setInstanceMenuEnabled(boolean enabled) {
				if (_instanceMenu != null)
					_instanceMenu.setEnabled(enabled);
			}
			
			public void setXmlMenuItemEnabled(boolean enabled) {
				if (_xmlMenuItem != null)
					_xmlMenuItem.setEnabled(enabled);
			}
			
			public void setBindingMenuEnabled(boolean enabled) {
				if (_bindingMenu != null)
					_bindingMenu.setEnabled(enabled);
			}
			
			public boolean _init;
			public TargetInstanceMenu _instanceMenu;
			public TargetClassMenu _classMenu;
			public TargetBindingMenu _bindingMenu;
			public JMenuItem _xmlMenuItem;
			public TargetClassDescription _tcd;
			final PropertiesPanel panel;
		}
		
		/**
		 * Lists classes of targets under the role's target class, sorted by short name, after a
		 * "New Class..." item. The list is loaded on first open and reloaded after needsReInit; if
		 * loading throws, the menu stays unloaded and retries on the next open.
		 */
		static class TargetClassMenu extends ScrollableMenu {
			
			public TargetClassMenu(PropertiesPanel panel, TargetClassDescription tcd, TCDMenu tcdMenu) {
				super("Classes");
				this.panel = panel;
				_init = false;
				_tcd = tcd;
				_tcdMenu = tcdMenu;
				this.panel._targetClassMenus.addElement(this);
			}
			
			protected void menuSelected(MenuEvent me) {
				if (!_init)
					init();
				super.menuSelected(me);
			}
			
			@SuppressWarnings("unchecked")
			public void init() {
				try {
					Set targets = panel._ontQueryServ.getClassesOfTargets(_tcd.getTargetClassName());
					Vector targetV = new Vector();
					targetV.addAll(targets);
					Collections.sort(targetV, new JTPStringCollator());
					Vector menuItems = new Vector();
					menuItems.add(new NewClassMenuItem(panel, _tcd, _tcdMenu));
					Iterator targetsIt = targetV.iterator();
					while (targetsIt.hasNext()) {
						String targetStr = (String)targetsIt.next();
						TargetMenuItem target = new TargetMenuItem(panel, _tcd, targetStr, true, _tcdMenu);
						menuItems.add(target);
					}
					setMenuItems(menuItems);
					_init = true;
				} catch (Exception xcp) {
					xcp.printStackTrace();
				}
			}
			
			/**
			 * Makes the next opening query the ontology again, as after a new class is created.
			 */
			public void needsReInit() {
				_init = false;
			}
			
			private boolean _init;
			private TargetClassDescription _tcd;
			private TCDMenu _tcdMenu;
			private final PropertiesPanel panel;
		}
		
		/**
		 * Like TargetClassMenu but for individuals; instances already in the role's row are
		 * disabled when the list is built, so they cannot be added twice.
		 */
		static class TargetInstanceMenu extends ScrollableMenu {
			
			public TargetInstanceMenu(PropertiesPanel panel, TargetClassDescription tcd, TCDMenu tcdMenu) {
				super("Instances");
				this.panel = panel;
				_init = false;
				_tcd = tcd;
				_tcdMenu = tcdMenu;
				this.panel._targetInstanceMenus.addElement(this);
			}
			
			protected void menuSelected(MenuEvent me) {
				if (!_init)
					init();
				super.menuSelected(me);
			}
			
			public void init() {
				try {
					Set targets = panel._ontQueryServ.getIndividualTargets(_tcd.getTargetClassName());
					Vector targetV = new Vector();
					targetV.addAll(targets);
					Collections.sort(targetV, new JTPStringCollator());
					Vector menuItems = new Vector();
					menuItems.add(new NewInstanceMenuItem(panel, _tcd, _tcdMenu));
					Vector alreadySelectedInstances = new Vector();
					Vector roles = panel._targetTableModel.getRole();
					int idx = roles.indexOf(_tcd.getTargetRoleName());
					if (idx >= 0)
						alreadySelectedInstances = panel._targetTableModel.getRangeAt(idx);
					Iterator targetsIt = targetV.iterator();
					while (targetsIt.hasNext()) {
						String targetStr = (String)targetsIt.next();
						TargetMenuItem target = new TargetMenuItem(panel, _tcd, targetStr, false, _tcdMenu);
						if (alreadySelectedInstances.contains(targetStr))
							target.setEnabled(false);
						menuItems.add(target);
					}
					setMenuItems(menuItems);
					_init = true;
				} catch (Exception xcp) {
					xcp.printStackTrace();
				}
			}
			
			public void needsReInit() {
				_init = false;
			}
			
			/**
			 * Searches the items from the last load; returns null before any load or when no item
			 * has that value.
			 */
			public TargetMenuItem getMenuItem(String targetStr) {
				Iterator it = _menuItems.iterator();
				while (it.hasNext()) {
					JMenuItem menuItem = (JMenuItem)it.next();
					if (menuItem instanceof TargetMenuItem) {
						TargetMenuItem t = (TargetMenuItem)menuItem;
						if (t.getTargetValue().equals(targetStr))
							return t;
					}
				}
				return null;
			}
			
			private boolean _init;
			private TargetClassDescription _tcd;
			private TCDMenu _tcdMenu;
			private final PropertiesPanel panel;
		}
		
		/**
		 * Builds the binding choices for one role each time it opens after needsReInit. "Class
		 * Selection" appears only while the role has no row. "Instance Selection" uses the
		 * instances of the row's class for a class row, exactly the row's instances for an
		 * instance row, or all instances of the target class when there is no row. Each submenu
		 * lists the compatible references.
		 */
		static class TargetBindingMenu extends JMenu {
			
			public TargetBindingMenu(PropertiesPanel panel, TargetClassDescription tcd, TCDMenu tcdMenu) {
				super("Bindings");
				this.panel = panel;
				_init = false;
				_tcd = tcd;
				_tcdMenu = tcdMenu;
				this.panel._targetBindingMenus.add(this);
				addMenuListener(
					new MenuListener() {
						public void menuSelected(MenuEvent me) {
							TargetBindingMenu.this.menuSelected(me);
						}
						public void menuDeselected(MenuEvent me) {}
						public void menuCanceled(MenuEvent me) {}
					});
			}
			
			final void menuSelected(MenuEvent me) {
				if (!_init)
					init();
			}
			
			public void init() {
				// Removes the previous items so a rebuild does not duplicate them.
				removeAll();
				boolean classMenuEnabled = false;
				int row = panel._targetTableModel.getRole().indexOf(_tcd.getTargetRoleName());
				if (row < 0)
					classMenuEnabled = true;
				if (classMenuEnabled) {
					JMenu classMenu = new JMenu("Class Selection");
					Vector values = panel.getValuesForClassSelection(_tcd.getTargetClassName());
					Vector tcrs = panel.getCompatibleTCRs(values);
					Iterator it = tcrs.iterator();
					while (it.hasNext()) {
						TemplateComponentReference tcr = (TemplateComponentReference)it.next();
						classMenu.add(new BindingMenuItem(panel, tcr, _tcd, values));
					}
					add(classMenu);
				}
				JMenu instanceMenu = new JMenu("Instance Selection");
				Vector values;
				if (row >= 0) {
					if (panel._targetTableModel.getIsClassAt(row))
						values = panel.getValuesForInstanceSelection((String)(panel._targetTableModel.getRangeAt(row)).elementAt(0));
					else
						values = panel.getValuesForInstanceSelection(panel._targetTableModel.getRangeAt(row));
				} else
					values = panel.getValuesForInstanceSelection(_tcd.getTargetClassName());
				Vector tcrs = panel.getCompatibleTCRs(values);
				Iterator it = tcrs.iterator();
				while (it.hasNext()) {
					TemplateComponentReference tcr = (TemplateComponentReference)it.next();
					instanceMenu.add(new BindingMenuItem(panel, tcr, _tcd, values));
				}
				add(instanceMenu);
				_init = true;
			}
			
			public void needsReInit() {
				_init = false;
			}
			
			private boolean _init;
			private TargetClassDescription _tcd;
			private TCDMenu _tcdMenu;
			private final PropertiesPanel panel;
		}
		
		@SuppressWarnings("serial")
		static class BindingMenuItem extends JMenuItem {
			
			public BindingMenuItem(final PropertiesPanel panel, TemplateComponentReference tcr, TargetClassDescription tcd,
					               Vector values) {
				super(tcr.getLabel());
				this.panel = panel;
				_tcr = tcr;
				_tcd = tcd;
				_values = values;
				addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							try {
								TemplateComponentBinding binding =
									new TemplateComponentBinding(panel.getAssociatedTemplate(), _values);
								_tcr.addBinding(binding);
								panel._targetTableModel.addBinding(_tcd.getTargetRoleName(), _tcr, binding);
							} catch (IntersectionEmptyXcp xcp) {
								JOptionPane.showMessageDialog(null,
										"This binding would cause the intersection between bindings to be empty and "
										+ "can not be performed.", 
									   "Binding Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					});
			}
			
			TemplateComponentReference _tcr;
			TargetClassDescription _tcd;
			Vector _values;
			final PropertiesPanel panel;
		}
		
		/**
		 * Opens NewClassDialog for the role's target class and creates the class through the query
		 * service. On success the class list is marked for reload, the class becomes the role's
		 * row, and the class and instance menus are disabled. A failed creation is printed and
		 * nothing is added.
		 */
		@SuppressWarnings("serial")
		static class NewClassMenuItem extends JMenuItem {
			
			public NewClassMenuItem(final PropertiesPanel panel, TargetClassDescription tcd, TCDMenu tcdMenu) {
				super("New Class...");
				this.panel = panel;
				_tcd = tcd;
				_tcdMenu = tcdMenu;
				addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							Frame frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, panel);
							NewClassDialog dlg = new NewClassDialog(frame, 
									                                panel._ontQueryServ, 
									                                panel._ontReposServ, 
									                                panel._xmlRepository, 
									                                _tcd.getTargetClassName());
							if (dlg.showDlg() == NewClassDialog.OK_SELECTED) {
								KAoSClassBuilderImpl result = dlg.getResult();
								String className = null;
								try {
									className = (String)panel._ontQueryServ.createClass(result);
								} catch (Exception xcp) {
									xcp.printStackTrace();
								}
								if (className != null) {
									_tcdMenu._classMenu.needsReInit();
									panel._targetTableModel.addTarget(
										_tcd.getTargetRoleName(),
										className,
										_tcd.getTargetClassName(),
										new Boolean(false),
										new Boolean(true));
									_tcdMenu.setClassMenuEnabled(false);
									_tcdMenu.setInstanceMenuEnabled(false);
								}
							}
						}
					});
			}
			
			TargetClassDescription _tcd;
			TCDMenu _tcdMenu;
			final PropertiesPanel panel;
		}
		
		/**
		 * Like NewClassMenuItem for individuals, except only the class menu is disabled, so more
		 * instances can still be added to the role.
		 */
		@SuppressWarnings("serial")
		static class NewInstanceMenuItem extends JMenuItem {
			
			public NewInstanceMenuItem(final PropertiesPanel panel, TargetClassDescription tcd, TCDMenu tcdMenu) {
				super("New Instance...");
				this.panel = panel;
				_tcd = tcd;
				_tcdMenu = tcdMenu;
				addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							Frame frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, panel);
							NewInstanceDialog dlg = new NewInstanceDialog(frame, 
									                                      panel._ontQueryServ, 
									                                      panel._ontReposServ, 
									                                      panel._xmlRepository, 
									                                      _tcd.getTargetClassName());
							if (dlg.showDlg() == NewInstanceDialog.OK_SELECTED) {
								KAoSInstanceBuilderImpl result = dlg.getResult();
								String instanceLabel = null;
								try {
									instanceLabel = (String)panel._ontQueryServ.createIndividual(result);
								} catch (Exception xcp) {
									xcp.printStackTrace();
								}
								if (instanceLabel != null) {
									_tcdMenu._instanceMenu.needsReInit();
									panel._targetTableModel.addTarget(_tcd.getTargetRoleName(), instanceLabel,
											                          _tcd.getTargetClassName(), new Boolean(false), new Boolean(false));
									_tcdMenu.setClassMenuEnabled(false);
								}
							}
						}
					});
				
			}
			
			TargetClassDescription _tcd;
			TCDMenu _tcdMenu;
			final PropertiesPanel panel;
		}
		
		/**
		 * Modal dialog collecting a lower and upper bound as XML Schema facets, returned as [facet
		 * name, BigInteger] pairs. The mode and title come from the base datatype's local name; a
		 * name other than integer, positiveInteger or decimal keeps INT mode and sets no title.
		 */
		static class NumericRestrictionDialog extends JDialog {
			
			public static final int CANCEL_SELECTED = 0;
			public static final int OK_SELECTED = 1;
			public static final int INT = 1;
			public static final int POS_INT = 2;
			public static final int DECIMAL = 3;
			
			public NumericRestrictionDialog(final PropertiesPanel panel, Frame frame, XMLSchemaBuilderImpl schema) {
				super(frame);
				this.panel = panel;
				_selection = CANCEL_SELECTED;
				_mode = INT;
				setModal(true);
				_schema = schema;
				String parentDataType = _schema.getBaseDataTypeName();
				// Only the text after the last '#' is compared, so a fully qualified datatype name
				// ending in "#decimal" selects decimal mode.
				int index = parentDataType.lastIndexOf("#");
				if (index > -1)
					parentDataType = parentDataType.substring(index + 1); 
				if (parentDataType.equals("integer")) {
					_mode = INT;
					setTitle("Integer restriction");
				} else if (parentDataType.equals("positiveInteger")) {
					_mode = POS_INT;
					setTitle("Positive integer restriction");
				} else if (parentDataType.equals("decimal")) {
					_mode = DECIMAL;
					setTitle("Decimal restriction");
				}
				getContentPane().setLayout(new GridBagLayout());
				
				GridBagConstraints gbc = new GridBagConstraints();
				
				_minBox = new JComboBox();
				_minBox.addItem("<");
				_minBox.addItem("<=");
				_maxBox = new JComboBox();
				_maxBox.addItem("<");
				_maxBox.addItem("<=");
				
				_minFld = new JTextField(3);
				_maxFld = new JTextField(3);
				
				gbc.anchor = GridBagConstraints.WEST;
				gbc.insets = new Insets(13,13,0,0);
				gbc.gridx = 0;
				gbc.gridy = 0;
				getContentPane().add(_minFld, gbc);
				
				gbc.gridx = 1;
				gbc.insets = new Insets(13,5,0,0);
				getContentPane().add(_minBox, gbc);
				
				gbc.gridx = 2;
				getContentPane().add(new JLabel("X"), gbc);
				
				gbc.gridx = 3;
				getContentPane().add(_maxBox, gbc);
				
				gbc.gridx = 4;
				gbc.insets = new Insets(13,5,0,13);
				getContentPane().add(_maxFld, gbc);
				
				JPanel okCancel = new JPanel(new GridBagLayout());
				
				JButton okBtn = new JButton("OK");
				okBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// Check result and show error if invalid
							try {
								// Both fields are parsed as BigInteger whatever the mode, so an
								// entry such as 2.5 or a blank field raises NumberFormatException
								// and shows the integer message.
								java.math.BigInteger min = new java.math.BigInteger(_minFld.getText());
								java.math.BigInteger max = new java.math.BigInteger(_maxFld.getText());
								if (min.compareTo(max) > 0) 
									JOptionPane.showMessageDialog(null, "The minimum value is larger than the maximum.",
								                                  "Invalid restriction", JOptionPane.ERROR_MESSAGE);
								else {
									_restrictions = new Vector(4);
									// Index 1 is "<=", meaning an inclusive bound.
									boolean minEqualTo = _minBox.getSelectedIndex() == 1;
									// For positive integers an inclusive minimum of 0 is stored as
									// exclusive 0. Example: entering 0 "<=" X "<" 10 gives
									// minExclusive 0 and maxExclusive 10.
									if (min.equals(java.math.BigInteger.ZERO) && 
											minEqualTo &&
											_mode == POS_INT) {
										_restrictions.addElement(new Object[] {"minExclusive", java.math.BigInteger.ZERO});
									} else if (minEqualTo)
										_restrictions.addElement(new Object[] {"minInclusive", min});
									else
										_restrictions.addElement(new Object[] {"minExclusive", min});
									boolean maxEqualTo = _maxBox.getSelectedIndex() == 1;
									if (maxEqualTo)
										_restrictions.addElement(new Object[] {"maxInclusive", max});
									else
										_restrictions.addElement(new Object[] {"maxExclusive", max});
									_selection = OK_SELECTED;
									// Hiding the modal dialog returns control from show() in
									// showDlg.
									hide();
								}
							} catch (NumberFormatException xcp) {
								JOptionPane.showMessageDialog(null, "Please enter an integer value.",
								                              "Invalid restriction", JOptionPane.ERROR_MESSAGE);
							}
						}
					});
				JButton cancelBtn = new JButton("Cancel");
				cancelBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							_selection = CANCEL_SELECTED;
							hide();
						}
					});
				
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				okCancel.add(okBtn, gbc);
				gbc.gridx = 1;
				gbc.insets = new Insets(0,5,0,0);
				okCancel.add(cancelBtn, gbc);
				
				gbc.gridx = 0;
				gbc.anchor = GridBagConstraints.SOUTHEAST;
				gbc.gridwidth = 5;
				gbc.gridy = 50;
				gbc.insets = new Insets(13,13,13,13);
				getContentPane().add(okCancel, gbc);
				
				pack();
			}
			/**
			 * Blocks until OK or Cancel hides the dialog, then returns OK_SELECTED or
			 * CANCEL_SELECTED.
			 */
			public int showDlg() {
				show();
				return _selection;
			}
			
			public Vector getRestrictions() {
				return _restrictions;
			}
			
			int _selection;
			JTextField _minFld;
			JTextField _maxFld;
			JComboBox _minBox;
			JComboBox _maxBox;
			int _mode;
			Vector _restrictions;
			private XMLSchemaBuilderImpl _schema;
			private final PropertiesPanel panel;
		}
		
		/**
		 * Modal dialog for string length facets: either an exact length or a range, returned as
		 * [facet name, Integer] pairs.
		 */
		static class StringRestrictionDialog extends JDialog {
			
			public static final int CANCEL_SELECTED = 0;
			public static final int OK_SELECTED = 1;
			
			public StringRestrictionDialog(final PropertiesPanel panel, Frame frame, XMLSchemaBuilderImpl schema) {
				super(frame);
				this.panel = panel;
				_selection = CANCEL_SELECTED;
				setModal(true);
				setTitle("String restriction");
				_schema = schema;
				getContentPane().setLayout(new GridBagLayout());
				JLabel restrictionLbl = new JLabel("The string must be:");
				JLabel equalLbl1 = new JLabel("exactly");
				_equalFld = new JTextField(3);
				JLabel equalLbl2 = new JLabel("characters long");
				JPanel equalPanel = new JPanel(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				equalPanel.add(equalLbl1, gbc);
				gbc.insets = new Insets(0,5,0,0);
				gbc.gridx = 1;
				equalPanel.add(_equalFld, gbc);
				gbc.gridx = 2;
				equalPanel.add(equalLbl2, gbc);
				
				JLabel betweenLbl1 = new JLabel("between");
				_minFld = new JTextField(3);
				JLabel betweenLbl2 = new JLabel("and");
				_maxFld = new JTextField(3);
				JLabel betweenLbl3 = new JLabel("characters long");
				JPanel betweenPanel = new JPanel(new GridBagLayout());
				gbc.gridx = 0;
				gbc.insets = new Insets(0,0,0,0);
				betweenPanel.add(betweenLbl1, gbc);
				gbc.gridx = 1;
				gbc.insets = new Insets(0,5,0,0);
				betweenPanel.add(_minFld, gbc);
				gbc.gridx = 2;
				betweenPanel.add(betweenLbl2, gbc);
				gbc.gridx = 3;
				betweenPanel.add(_maxFld, gbc);
				gbc.gridx = 4;
				betweenPanel.add(betweenLbl3, gbc);
				
				ButtonGroup group = new ButtonGroup();
				_equalBtn = new JRadioButton();
				_equalBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							_minFld.setEnabled(false);
							_maxFld.setEnabled(false);
							_equalFld.setEnabled(true);
						}
					});
				_betweenBtn = new JRadioButton();
				_betweenBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							_equalFld.setEnabled(false);
							_minFld.setEnabled(true);
							_maxFld.setEnabled(true);
						}
					});
				group.add(_equalBtn);
				group.add(_betweenBtn);
				
				// Starts in exact-length mode, with the min and max fields disabled.
				_equalBtn.doClick();
				
				gbc.gridx = 0;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.insets = new Insets(13,13,0,13);
				gbc.gridwidth = 2;
				getContentPane().add(restrictionLbl, gbc);
				
				gbc.gridy = 1;
				gbc.gridwidth = 1;
				gbc.insets = new Insets(5,13,0,0);
				getContentPane().add(_equalBtn, gbc);
				
				gbc.gridy = 2;
				getContentPane().add(_betweenBtn, gbc);
				
				gbc.gridy = 1; 
				gbc.gridx = 1;
				gbc.insets = new Insets(5,5,0,13);
				getContentPane().add(equalPanel, gbc);
				
				gbc.gridy = 2;
				getContentPane().add(betweenPanel, gbc);
				
				JPanel okCancel = new JPanel(new GridBagLayout());
				
				JButton okBtn = new JButton("OK");
				okBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							try {
								if (_equalBtn.isSelected()) {
									int value = Integer.parseInt(_equalFld.getText());
									if (value < 0)
										JOptionPane.showMessageDialog(null, 
												                      "Please enter a value of zero or greater.",
																	  "Invalid restriction", 
																	  JOptionPane.ERROR_MESSAGE);
									else {
										_restrictions = new Vector(1);
										_restrictions.addElement(new Object[] {"length", new Integer(value)});
										_selection = OK_SELECTED;
										hide();
									}
								} else {
									int min = Integer.parseInt(_minFld.getText());
									int max = Integer.parseInt(_maxFld.getText());
									if (min < 0 || max < 0)
										JOptionPane.showMessageDialog(null, 
										                              "Please enter a value of zero or greater.",
																   	  "Invalid restriction", 
																  	  JOptionPane.ERROR_MESSAGE);
									else if (min > max)
										JOptionPane.showMessageDialog(null, 
																	  "The minimum value is larger than the maximum.",
																  	  "Invalid restriction", 
																  	  JOptionPane.ERROR_MESSAGE);
									else if (min == max) { // set to an equality range (length)
										_restrictions = new Vector(1);
										_restrictions.addElement(new Object[] {"length", new Integer(min)});
										_selection = OK_SELECTED;
										hide();
									} else {
										_restrictions = new Vector(2);
										_restrictions.addElement(new Object[] {"minLength", new Integer(min)});
										_restrictions.addElement(new Object[] {"maxLength", new Integer(max)});
										_selection = OK_SELECTED;
										hide();
									}
								}
							} catch (NumberFormatException xcp) {
								JOptionPane.showMessageDialog(null, "Please enter an integer value.",
								                              "Invalid restriction", JOptionPane.ERROR_MESSAGE);
							}
						}
					});
				JButton cancelBtn = new JButton("Cancel");
				cancelBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							_selection = CANCEL_SELECTED;
							hide();
						}
					});
				
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				okCancel.add(okBtn, gbc);
				gbc.gridx = 1;
				gbc.insets = new Insets(0,5,0,0);
				okCancel.add(cancelBtn, gbc);
				
				gbc.gridx = 0;
				gbc.anchor = GridBagConstraints.SOUTHEAST;
				gbc.gridwidth = 2;
				gbc.gridy = 50;
				gbc.insets = new Insets(13,13,13,13);
				getContentPane().add(okCancel, gbc);
				
				pack();
			}
			public int showDlg() {
				show();
				return _selection;
			}
			
			public Vector getRestrictions() {
				return _restrictions;
			}
			
			int _selection;
			JTextField _equalFld;
			JTextField _minFld;
			JTextField _maxFld;
			JRadioButton _equalBtn;
			JRadioButton _betweenBtn;
			Vector _restrictions;
			private XMLSchemaBuilderImpl _schema;
			private final PropertiesPanel panel;
		}
		
		/**
		 * Menu item for a datatype role that builds a new schema restriction and adds it as the
		 * role's row. Numeric and string types open their dialogs; any other type gets no
		 * restrictions. Cancelling a dialog changes nothing.
		 */
		@SuppressWarnings("serial")
		static class XMLSchemaMenuItem extends JMenuItem {
			
			public XMLSchemaMenuItem(final PropertiesPanel panel, TargetClassDescription tcd, XMLSchemaBuilderImpl schema) {
				this.panel = panel;
				_dataTypeName = schema.getBaseDataTypeName();
				int index = _dataTypeName.lastIndexOf("#");
				if (index > -1)
					_dataTypeName = _dataTypeName.substring(index + 1);
				setText("New " + _dataTypeName + " restriction...");
				_tcd = tcd;
				_schema = schema;
				addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							Vector restrictions;
							Frame frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, panel);
							if (_dataTypeName.equals("integer") ||
								_dataTypeName.equals("positiveInteger") ||
								_dataTypeName.equals("decimal")) {
								
								NumericRestrictionDialog dlg =
									new NumericRestrictionDialog(panel, frame, _schema);
								if (dlg.showDlg() != NumericRestrictionDialog.OK_SELECTED)
									return;
								restrictions = dlg.getRestrictions();
							} else if (_dataTypeName.equals("string")) {
								StringRestrictionDialog dlg =
									new StringRestrictionDialog(panel, frame, _schema);
								if (dlg.showDlg() != StringRestrictionDialog.OK_SELECTED)
									return;
								restrictions = dlg.getRestrictions();
							} else
								restrictions = new Vector();
							
							// the base data type comes first, followed by the restrictions
							Object[] result = new Object[restrictions.size() + 1];
							// Element 0 is the base datatype name, followed by the [facet, value]
							// pairs in dialog order.
							result[0] = _schema.getBaseDataTypeName();
							for (int i = 0; i < restrictions.size(); i++)
								result[i + 1] = restrictions.elementAt(i);
							
							try {
								String uri = "urn:KAoSXMLScheme#" + 
									panel._xmlRepository.generateUniqueSchemaName();
								// The schema is stored under a fresh generated name; only if the
								// repository accepts it does the name become a class row, and this
								// item is then disabled.
								if (panel._xmlRepository.addSchema(uri, result)) { 
									panel._targetTableModel.addTarget(
										_tcd.getTargetRoleName(), uri, _tcd.getTargetClassName(),
										new Boolean(false), new Boolean(true));
									setEnabled(false);
								}
							} catch (Exception xcp) {
								xcp.printStackTrace();
							}
						}
					});
			}
		
			TargetClassDescription _tcd;
			XMLSchemaBuilderImpl _schema;
			String _dataTypeName;
			final PropertiesPanel panel;
		}
		
		/**
		 * Adds its value to the role's row. A class choice disables the class and instance menus,
		 * leaving one class per role. An instance choice disables only this item and the class
		 * menu, so more instances can follow. In both cases the XML item is disabled.
		 */
		static class TargetMenuItem extends JMenuItem {
			
			public TargetMenuItem(final PropertiesPanel panel, TargetClassDescription tcd, String targetValue, 
							      boolean isClass, TCDMenu tcdMenu)  {
				super(JTPListCellRenderer.getShortName(targetValue));
				this.panel = panel;
				_tcd = tcd;
				_targetValue = targetValue;
				_tcdMenu = tcdMenu;
				_isClass = isClass;
				addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							panel._targetTableModel.addTarget(
								_tcd.getTargetRoleName(),
								_targetValue,
								_tcd.getTargetClassName(),
								new Boolean(false),
								new Boolean(_isClass));
							if (_isClass) {
								_tcdMenu.setClassMenuEnabled(false);
								_tcdMenu.setInstanceMenuEnabled(false);
							} else {
								setEnabled(false);
								_tcdMenu.setClassMenuEnabled(false);
							}
							_tcdMenu.setXmlMenuItemEnabled(false);
						}
					});
			}
			
			public String getTargetValue() {
				return _targetValue;
			}
			
			TargetClassDescription _tcd;
			String _targetValue;
			boolean _isClass;
			TCDMenu _tcdMenu;
			final PropertiesPanel panel;
		}
		
		@SuppressWarnings("serial")
		private static class MyMouseListener extends MouseAdapter {
			
			private MyMouseListener(PropertiesPanel panel) {
				this.panel = panel;
			}
			
			/**
			 * A double click in column index 2 flips the clicked row's complement flag.
			 */
			public void mouseClicked(MouseEvent me) {
				if (me.getClickCount() >= 2) {
					int row = panel._targetTable.rowAtPoint(me.getPoint());
					if (row > -1) {
						int column = panel._targetTable.columnAtPoint(me.getPoint());
						if (column == 2)
							panel._targetTableModel.setIsComplementAt(
								!panel._targetTableModel.getIsComplementAt(row).booleanValue(), row);
					}
				}
			}
			private final PropertiesPanel panel;
		}
		
		/**
		 * Writes the edited checkbox value back to the row; derived rows are skipped because they
		 * hold no complement flag.
		 */
		@SuppressWarnings("serial")
		private class ComplementCellEditorListener implements CellEditorListener {
			public void editingCanceled(ChangeEvent e) {}

			public void editingStopped(ChangeEvent e) {
				ComplementEditor editor = (ComplementEditor)e.getSource();
				Boolean value = 	(Boolean)editor.getCellEditorValue();
				if (editor._row < _targetTableModel.getRole().size())
					_targetTableModel.setIsComplementAt(value, editor._row);
			}
		}
		
		/**
		 * Draws the value cell as multi-line text: the range with schema names expanded, then one
		 * line per role-value map, then "Bound to" and the reference label. It also grows the row
		 * height and column width to fit that text.
		 */
		public static class RangeValueCellRenderer extends JTextArea implements TableCellRenderer {
			
			public RangeValueCellRenderer(PropertiesPanel panel) {
				this.panel = panel;
				_xmlRenderer = new XMLSchemaCellRenderer(panel);
				setEditable(false);
			}
			
			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				String text = new String();
				TargetTableModel.RangeValue rangeValue = (TargetTableModel.RangeValue)value;
				if (rangeValue._range != null) {
					Vector rangeV = _xmlRenderer.getVectorForValue(rangeValue._range);
					text += VectorRenderer.getTextForValue(rangeV) + "\n";
				}
				Iterator it = rangeValue._roleValueMaps.iterator();
				while (it.hasNext())
					text += getRVMStrForRole(rangeValue._role, (KAoSRoleValueMap)it.next()) + "\n";
				if (rangeValue._boundTo != null)
					text += "Bound to " + rangeValue._boundTo;
				setText(text);
				// Row height is changed only when it differs from the text's height, so the
				// repaint it causes stops once they match. The change is deferred with invokeLater
				// so table layout is not altered in the middle of the paint that called this
				// renderer.
				if (table.getRowHeight(row) != getPreferredSize().height) {
					SwingUtilities.invokeLater(
						new TableRowHeightRunnable(table, row, getPreferredSize().height));
				}
				TableColumn tc = table.getColumnModel().getColumn(column);
				// Width grows to the text plus the column margin on both sides, and never shrinks
				// here.
				int preferredWidth = getPreferredSize().width + table.getColumnModel().getColumnMargin()*2;
				if (tc.getPreferredWidth() < preferredWidth)
					tc.setPreferredWidth(preferredWidth);
				if (isSelected) {
					setBackground(table.getSelectionBackground());
					setForeground(table.getSelectionForeground());
				} else {
					setBackground(table.getBackground());
					setForeground(table.getForeground());
				}
				return this;
			}
			
			
			private class TableRowHeightRunnable implements Runnable {
				public TableRowHeightRunnable(JTable table, int row, int height) {
					_table = table;
					_row = row;
					_height = height;
				}
				
				public void run() {
					_table.setRowHeight(_row, _height);
				}
			
				private JTable _table;
				private int _row;
				private int _height;
			}
			
			/**
			 * Puts the role's path first, swapping the two containment directions when the paths
			 * are flipped, drops the role itself, and joins the remaining elements with " -> ".
			 * Example: role r, first [x, y], second [r, z], left-to-right gives "z", then the
			 * right-to-left type, then "x -> y". If only the role was on its path, no leading text
			 * or space is written.
			 */
			private String getRVMStrForRole(String role, KAoSRoleValueMap map) {
				String text = new String();
				Vector firstPath = new Vector(map.getFirstPath());
				Vector secondPath = new Vector(map.getSecondPath());
				String type = map.getMapType();
				if (!firstPath.firstElement().equals(role)) {
					// flip RVM if the first path does not start with
					// the role.
					Vector temp = firstPath;
					firstPath = secondPath;
					secondPath = temp;
					if (type.equals(KAoSRoleValueMap.CONTAINMENT_FROM_LEFT_TO_RIGHT_MAP)) {
						type = KAoSRoleValueMap.CONTAINMENT_FROM_RIGHT_TO_LEFT_MAP;
					} else if (type.equals(KAoSRoleValueMap.CONTAINMENT_FROM_RIGHT_TO_LEFT_MAP)) {
						type = KAoSRoleValueMap.CONTAINMENT_FROM_LEFT_TO_RIGHT_MAP;
					}
				}
				firstPath.removeElementAt(0);
				Iterator it = firstPath.iterator();
				while (it.hasNext()) {
					text += JenaListCellRenderer.getShortName((String)it.next());
					if (it.hasNext())
						text += " -> ";
				}
				if (text.length() > 0)
					text += " ";
				text += type + " ";
				it = secondPath.iterator();
				while (it.hasNext()) {
					text += JenaListCellRenderer.getShortName((String)it.next());
					if (it.hasNext())
						text += " -> ";
				}
				return text;
			}
			
			private XMLSchemaCellRenderer _xmlRenderer;
			private final PropertiesPanel panel;
		}
		
		/**
		 * Replaces values that name stored schemas with short summaries and leaves all other
		 * values as they are.
		 */
		public static class XMLSchemaCellRenderer extends VectorRenderer {
			
			public XMLSchemaCellRenderer(PropertiesPanel panel) {
				this.panel = panel;
			}
			
			public Component getTableCellRendererComponent(JTable table,
							Object value, boolean isSelected, boolean hasFocus, int row,
							int column) {
				return super.getTableCellRendererComponent(table, getVectorForValue(value), isSelected, hasFocus, row, column);
			}
			
			public Vector getVectorForValue(Object value) {
				Vector v = (Vector)value;
				Vector v2 = new Vector(v.size());
				Iterator it = v.iterator();
				while (it.hasNext()) {
					String val = (String)it.next();
					if (val.startsWith("urn:KAoSXMLScheme#")) {
						String newVal = getStringForSchema(val);
						v2.addElement(newVal);
					} else
						v2.addElement(val);
				}
				return v2;
			}
			
			/**
			 * Builds a summary of the schema's facets. Example: positiveInteger with minExclusive
			 * 0 and maxInclusive 10 gives "{positiveInteger :: 0 < X 10 <= }"; string with
			 * minLength 2 and maxLength 5 gives "{string :: 2 <= length <= 5}". Any failure prints
			 * the trace and returns "{XMLSchema :: error}".
			 */
			public String getStringForSchema(String name) {
				try {
					Vector schemaV = panel._xmlRepository.getSchema(name);
					XMLSchemaBuilderImpl schema = new XMLSchemaBuilderImpl(schemaV);
					String baseDataType = schema.getBaseDataTypeName();
					int index = baseDataType.lastIndexOf("#");
					if (index > -1)
						baseDataType = baseDataType.substring(index + 1);
					String returnVal = "{" + baseDataType + " :: ";
					Vector restrictions = schema.getCurrentRestrictionNames();
					if (baseDataType.equals("integer") ||
						baseDataType.equals("positiveInteger") ||
						baseDataType.equals("decimal")) {
						if (restrictions.contains("minInclusive")) {
							returnVal += schema.getRestrictionValue("minInclusive") + " <= ";
						} else if (restrictions.contains("minExclusive")) {
							returnVal += schema.getRestrictionValue("minExclusive") + " < ";
						}
						returnVal += "X"; 
						if (restrictions.contains("maxInclusive")) {
							returnVal += " " + schema.getRestrictionValue("maxInclusive") + " <= ";
						} else if (restrictions.contains("maxExclusive")) {
							returnVal += " " + schema.getRestrictionValue("maxExclusive") + " < ";
						} 
					} else if (baseDataType.equals("string")) {
						if (restrictions.contains("length")) {
							returnVal += "length == " + schema.getRestrictionValue("length"); 
						} else {
							if (restrictions.contains("minLength")) {
								returnVal += schema.getRestrictionValue("minLength") + " <= ";
							}
							returnVal += "length";
							if (restrictions.contains("maxLength")) {
								returnVal += " <= " + schema.getRestrictionValue("maxLength");
							}
						}
					}
					returnVal += "}";
					return returnVal;
				} catch (Exception xcp) {
					xcp.printStackTrace();
					return "{XMLSchema :: error}";
				}
			}
			
			private final PropertiesPanel panel;
		}
		
		/**
		 * Modal dialog that builds a role-value map between two property paths. The first path
		 * starts as [action type, selected role] and can be extended through the role's
		 * sub-properties. The second path is picked from every action type in the table.
		 */
		@SuppressWarnings("serial")
		static class RoleValueMapDialog extends JDialog {
			
			public RoleValueMapDialog(final PropertiesPanel panel, Frame frame, Hashtable actionTypeTable,
					                  TargetClassDescription selectedTcd, String selectedActionType) {
				super(frame);
				this.panel = panel;
				_firstPathRange = null;
				_secondPathRange = null;
				_selection = CANCEL_SELECTED;
				_rvm = null;
				setModal(true);
				setTitle("Property Relationship");
				_tcd = selectedTcd;
				_actionTypeTable = actionTypeTable;
				getContentPane().setLayout(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				
				_firstPathV = new Vector();
				_secondPathV = new Vector();
				
				// set up path 1 button
				_firstPathV.add(selectedActionType);
				_firstPathV.add(selectedTcd.getTargetRoleName());
				_firstPathSelectedListener = 
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							RoleValueMenuItem item = (RoleValueMenuItem)ae.getSource();
							_firstPathV = item.getPath();
							_firstPathRange = item.getRange();
							_firstPathBtn.setText(getPathStr(_firstPathV));
						}
					};
				_firstPathMenu = new JPopupMenu();
				_firstPathMenu.add(new RoleValueMenu(panel, _tcd, _firstPathSelectedListener, selectedActionType));
				// The target class of the selected role is the first path's range; the second-path
				// menus receive this value at construction, so choosing a deeper first path later
				// does not change their filtering.
				_firstPathRange = _tcd.getTargetClassName();
				
				_firstPathBtn = new JButton(selectedActionType + " -> " + 
						                    JenaListCellRenderer.getShortName(_tcd.getTargetRoleName()));
				_firstPathBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							JButton btn = (JButton)ae.getSource();
							_firstPathMenu.show(btn, (int)(btn.getSize().width), 0);
						}
					});
				
				// set up path 2 button
				_secondPathSelectedListener = 
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							RoleValueMenuItem item = (RoleValueMenuItem)ae.getSource();
							_secondPathV = item.getPath();
							_secondPathRange = item.getRange();
							_secondPathBtn.setText(getPathStr(_secondPathV));
						}
					};
				_secondPathMenu = new JPopupMenu();
				Iterator keys = _actionTypeTable.keySet().iterator();
				while (keys.hasNext()) {
					String actionType = (String)keys.next();
					JMenu menu = new JMenu(actionType);
					_secondPathMenu.add(menu);
					Vector tcds = (Vector)_actionTypeTable.get(actionType);
					Iterator it = tcds.iterator();
					while (it.hasNext()) {
						TargetClassDescription tcd =
							(TargetClassDescription)it.next();
						menu.add(new RoleValueMenu(panel, 
								                   tcd, _secondPathSelectedListener, actionType, _firstPathRange));
					}
				}
				_secondPathBtn = new JButton("Select...");
				_secondPathBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							JButton btn = (JButton)ae.getSource();
							_secondPathMenu.show(btn, (int)(btn.getSize().width), 0);
						}
					});
				// set up relationship selection
				_relationBox = new JComboBox(KAoSRoleValueMap.ROLE_VALUE_MAP_TYPES);
				
				// layout
				JLabel firstPropLbl = new JLabel("Property 1:");
				JLabel secondPropLbl = new JLabel("Property 2:");
				JLabel relationLbl = new JLabel("Relationship:");
				
				gbc.anchor = GridBagConstraints.EAST;
				gbc.gridx = 10;
				gbc.gridy = 10;
				gbc.insets = new Insets(13,13,0,0);
				getContentPane().add(firstPropLbl, gbc);
				
				gbc.gridy = 20;
				gbc.insets = new Insets(5,13,0,0);
				getContentPane().add(relationLbl, gbc);
				
				gbc.gridy = 30;
				getContentPane().add(secondPropLbl , gbc);
				
				gbc.anchor = GridBagConstraints.WEST;
				gbc.gridx = 20;
				gbc.gridy = 10;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.weightx = 1.0;
				gbc.insets = new Insets(13,5,0,13);
				getContentPane().add(_firstPathBtn, gbc);
				
				gbc.gridy = 30;
				gbc.insets = new Insets(5,5,0,13);
				getContentPane().add(_secondPathBtn, gbc);
				
				gbc.gridy = 20;
				gbc.fill = GridBagConstraints.NONE;
				gbc.anchor = GridBagConstraints.CENTER;
				gbc.weightx = 0.0;
				getContentPane().add(_relationBox, gbc);
				
				// standard OK and Cancel buttons
				JPanel okCancel = new JPanel(new GridBagLayout());
				
				JButton okBtn = new JButton("OK");
				okBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// The type is taken by combo index from the same array that filled the
							// combo.
							String type = 
								(String)KAoSRoleValueMap.ROLE_VALUE_MAP_TYPES[_relationBox.getSelectedIndex()];
							try {
								String errMsg = null;
								// The second path starts empty, so OK is refused until a second
								// path has been chosen.
								if (_firstPathV == null || _firstPathV.size() == 0)
									errMsg = "Please select a path for property 1.";
								else if (_secondPathV == null || _secondPathV.size() == 0)
									errMsg = "Please select a path for property 2.";
								else if (type == null || type.trim().length() == 0)
									errMsg = "Please select a relationship type.";
								if (errMsg != null) {
									JOptionPane.showMessageDialog(null, errMsg, "Role Value Map Problem",JOptionPane.ERROR_MESSAGE);
									return;
								} else {
									// A map constructor that throws shows its message and leaves
									// the dialog open, since hide is skipped.
									_rvm = new KAoSRoleValueMap(_firstPathV, _secondPathV, type);
									_selection = OK_SELECTED;
								}
								hide();
							} catch (Exception xcp) {
								JOptionPane.showMessageDialog(null, xcp.getMessage() + "\n" + 
										                      "  Please try again.",
								                              "Role Value Map Problem",
																  JOptionPane.ERROR_MESSAGE);
							}
						}
					});
				JButton cancelBtn = new JButton("Cancel");
				cancelBtn.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							_selection = CANCEL_SELECTED;
							hide();
						}
					});
				
				gbc = new GridBagConstraints();
				gbc.gridx = 0;
				okCancel.add(okBtn, gbc);
				gbc.gridx = 1;
				gbc.insets = new Insets(0,5,0,0);
				okCancel.add(cancelBtn, gbc);
				
				gbc.gridx = 20;
				gbc.anchor = GridBagConstraints.SOUTHEAST;
				gbc.gridy = 40;
				gbc.insets = new Insets(10,13,13,13);
				getContentPane().add(okCancel, gbc);
				pack();
			}
			
			/**
			 * Joins the short names of a path with " -> ", for example "ActionType -> hasTarget".
			 */
			final String getPathStr(Vector path) {
				String s = "";
				Iterator it = path.iterator();
				while (it.hasNext()) {
					String role = (String)it.next();
					s = s + JenaListCellRenderer.getShortName(role);
					if (it.hasNext())
						s = s + " -> ";
				}
				return s;
			}
				
			public int showDlg() {
				show();
				return _selection;
			}
			
			public KAoSRoleValueMap getRoleValueMap() {
				return _rvm;
			}
			
			public final static int CANCEL_SELECTED = 0;
			public final static int OK_SELECTED = 1;
			
			private TargetClassDescription _tcd;
			JButton _firstPathBtn;
			JButton _secondPathBtn;
			JPopupMenu _firstPathMenu;
			JPopupMenu _secondPathMenu;
			Vector _firstPathV;
			String _firstPathRange;
			Vector _secondPathV;
			String _secondPathRange;
			JComboBox _relationBox;
			int _selection;
			private ActionListener _firstPathSelectedListener;
			ActionListener _secondPathSelectedListener;
			KAoSRoleValueMap _rvm;
			Hashtable _actionTypeTable;
			final PropertiesPanel panel;
		}
		
		/**
		 * Submenu for one property in a path. It shows a "Please wait..." placeholder until its
		 * sub-properties are loaded, and each child keeps a link to its parent so a Done item can
		 * rebuild the full path.
		 */
		@SuppressWarnings("serial")
		static class RoleValueMenu extends JMenu {
			
			public RoleValueMenu(PropertiesPanel panel, TargetClassDescription tcd, ActionListener listener, String actionType) {
				this(panel, tcd, listener, actionType, null);
			}
			
			public RoleValueMenu(PropertiesPanel panel, TargetClassDescription tcd, ActionListener listener,
								 String actionType, String range) {
				this(panel, tcd, listener, actionType, range, null);
			}
			
			private RoleValueMenu(PropertiesPanel panel, TargetClassDescription tcd, ActionListener listener,
						          String actionType, String range, RoleValueMenu parent) {
				super(JenaListCellRenderer.getShortName(tcd.getTargetRoleName()));
				this.panel = panel;
				_init = false;
				_selected = false;
				_tcd = tcd;
				_listener = listener;
				_parent = parent;
				_range = range;
				_actionType = actionType;
				add(new JMenuItem("Please wait..."));
			}
		

			/**
			 * The first time the menu is highlighted, loading starts in an InitThread; _init
			 * becomes true only when loading succeeds.
			 */
			public void menuSelectionChanged(boolean isIncluded) {
				super.menuSelectionChanged(isIncluded);
				_selected = isIncluded;
				if (_selected) {
					if (!_init) {
						InitThread initThread = new InitThread(this);
						initThread.start(); 
					}
				}
			}
			
			// loads the sub-properties in the background and replaces the placeholder item
			static class InitThread extends SwingWorker {
				
				InitThread(RoleValueMenu menu) {
					this.menu = menu;
				}

				/**
				 * Adds a Done item first, unless a range is given and it is disjoint from this
				 * property's class, so incompatible endpoints cannot be chosen. Then one child
				 * menu is added per applicable property, sorted by short name, each with the
				 * property's range for this class. Returns null on failure.
				 */
				public Object construct() {
					try {
						Vector menuItems = new Vector();
						if (menu._range == null ||
							!menu.panel._ontReposServ.areClassesDisjoint(menu._range, menu._tcd.getTargetClassName())) {
							RoleValueMenuItem doneItem = new RoleValueMenuItem(menu.panel, menu);
							doneItem.addActionListener(menu._listener);
							menuItems.add(doneItem);
							menuItems.add(new JSeparator());
						}				
						Vector properties = 
							menu.panel._ontReposServ.getPropertiesApplicableTo(menu._tcd.getTargetClassName());
						Collections.sort(properties, new JTPStringCollator());
						Iterator it = properties.iterator();
						while (it.hasNext()) {
							String propertyName = (String)it.next();
							String range = menu.panel._ontReposServ.getRangeOnPropertyForClass(
								menu._tcd.getTargetClassName(), propertyName);
							menuItems.add(
								new RoleValueMenu(menu.panel, 
									new TargetClassDescription(propertyName, range), 
									menu._listener,
									menu._actionType,
									menu._range,
									menu));
						}
						menu._init = true;
						return menuItems;
					} catch (Exception xcp) {
						_logger.logMessage("error getting properties", xcp, 2);
						return null;
					}
				}
				
				/**
				 * Replaces the placeholder with the loaded items; an open popup is hidden and
				 * shown again so it resizes to them. A null result leaves the placeholder.
				 */
				public void finished() {
					Vector menuItems = (Vector)getValue();
					if (menuItems != null) {
						menu.removeAll();
						Iterator it = menuItems.iterator();
						while (it.hasNext()) {
							menu.add((Component)it.next());
						}
						if (menu.isPopupMenuVisible()) {
							menu.setPopupMenuVisible(false);
							menu.setPopupMenuVisible(true);
						}
					}
				}
				private final RoleValueMenu menu;
			}
			
			public void init() {
				
			}
			
			public void needsReInit() {
				_init = false;
			}
			
			private boolean _init;
			public TargetClassDescription _tcd;
			public RoleValueMenu _parent;
			private ActionListener _listener;
			private String _range;
			boolean _selected;
			public String _actionType;
			private final PropertiesPanel panel;
		}
		
		@SuppressWarnings("serial")
		static class RoleValueMenuItem extends JMenuItem {
			public RoleValueMenuItem(PropertiesPanel panel, RoleValueMenu parent) {
				super("Done");
				this.panel = panel;
				_parent = parent;
			}
			
			/**
			 * Walks up the parent chain, putting each role in front, then puts the action type
			 * first. Example: Done inside hasOwner under hasTarget gives [ActionType, hasTarget,
			 * hasOwner].
			 */
			public Vector getPath() {
				Vector path = new Vector();
				RoleValueMenu parent = _parent;
				while (parent != null) {
					path.insertElementAt(parent._tcd.getTargetRoleName(), 0);
					parent = parent._parent;
				}
				if (_parent._actionType != null)
					path.insertElementAt(_parent._actionType, 0);
				return path;
			}
			
			/**
			 * The range of a chosen path is the class of the menu holding the Done item.
			 */
			public String getRange() {
				return _parent._tcd.getTargetClassName();
			}
			
			private RoleValueMenu _parent;
			private final PropertiesPanel panel;
		}
		
	}
	
	/**
	 * Menu that shows its items normally when they fit on screen and otherwise shows them in a
	 * scrolling window. The layout is chosen once per setMenuItems call.
	 */
	public static class ScrollableMenu extends JMenu {
		public ScrollableMenu(String name) {
			super(name);
			addMenuListener(
				new MenuListener() {
					public void menuSelected(MenuEvent me) {
						ScrollableMenu.this.menuSelected(me);
					}
					public void menuDeselected(MenuEvent me) {
						ScrollableMenu.this.menuDeselected(me);
					}
					public void menuCanceled(MenuEvent me) {
						ScrollableMenu.this.menuCanceled(me);
					}
				});
		}
		
		/**
		 * Resetting _shown makes the next open rebuild the display from the new list.
		 */
		public void setMenuItems(Vector menuItems) {
			_menuItems = menuItems;
			_shown = false;
		}
		
		public Vector getMenuItems() {
			return _menuItems;
		}
		
		protected void menuDeselected(MenuEvent me) {
			if (_window != null)
				_window.hide();
		}
		
		protected void menuCanceled(MenuEvent me) {
			if (_window != null)
				_window.hide();
		}
		
		protected void menuSelected(MenuEvent me) {
			if (!_shown) {
				removeAll();
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				int menuItemHeight = 0;
				if (_menuItems.size() > 0) {
					Component c = (Component)_menuItems.elementAt(0);
					menuItemHeight = c.getPreferredSize().height;
				}
				// Height is estimated from the first item times the count, against screen height
				// minus 15. Example: 50 items of 20 pixels need 1000 pixels, which fits on a
				// 1080-pixel screen.
				if (menuItemHeight * _menuItems.size() < d.height - 15) {
					// the items fit on the screen, show them as a normal menu
					Iterator it = _menuItems.iterator();
					while (it.hasNext())
						add((Component)it.next());
					_window = null;
				} else {
					// too many items, show them in a scrollable window instead
					MenuItemScrollPane sp = new MenuItemScrollPane(_menuItems, this);
					Container parent;
					// Climbs to the enclosing Window, which owns the scrolling JWindow.
					for (parent = getParent(); !(parent instanceof Window); parent = parent.getParent()) {}
					_window = new JWindow((Window)parent);
					GridBagConstraints gbc = new GridBagConstraints();
					gbc.insets = new Insets(2,2,2,2);
					JPanel panel = new JPanel(new GridBagLayout());
					sp.setBorder(null);
					panel.add(sp, gbc);
					panel.setBorder(new EtchedBorder());
					_window.getContentPane().add(panel);
				}
				_shown = true;
			}
			// Places the window just to the right of the menu. If that overflows the screen, it
			// goes to the left when there is room, and otherwise is narrowed to end 10 pixels
			// short of the screen edge.
			if (_window != null) {
				Point p = getLocationOnScreen();
				p.x += getWidth() - 2;
				p.y -= 2;
				Dimension winSize = _window.getPreferredSize();
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				if (p.x + winSize.width > screenSize.width) {
					if (p.x - getWidth() + 4 - winSize.width > 0)
						p.x = p.x - getWidth() + 4 - winSize.width;
					else
						winSize.width = screenSize.width - p.x - 10;
				}
				_window.setLocation(p);
				_window.setSize(winSize);
				_window.show();
				_window.toFront();
			}
		}
		
		/**
		 * Firing menu-canceled makes this menu hide its scrolling window before the chosen item
		 * runs.
		 */
		public void itemWasSelected() {
			fireMenuCanceled();
		}
		
		private boolean _shown = false;
		private JWindow _window;
		private Dimension _preferredWindowSize;
		protected Vector _menuItems = new Vector();
	}
	
	/**
	 * Shows menu items as rows of a JList. Hovering selects only enabled rows, and clicking an
	 * enabled row closes the window and then runs the item through doClick, so its own listeners
	 * do the work.
	 */
	public static class MenuItemScrollPane extends JScrollPane {
		public MenuItemScrollPane(Vector menuItems, ScrollableMenu menu) {
			_menu = menu;
			JList list = new JList(menuItems);
			list.setCellRenderer(new MenuItemCellRenderer());
			list.setBackground(menu.getBackground());
			list.addMouseMotionListener(
				new MouseAdapter() {
					public void mouseMoved(MouseEvent me) {
						JList l = (JList)me.getSource();
						int index = l.locationToIndex(me.getPoint());
						if (index >= 0 && ((JMenuItem)l.getModel().getElementAt(index)).isEnabled())
							l.setSelectedIndex(index);
						else
							l.clearSelection();
					}
				});
			list.addMouseListener(
				new MouseAdapter() {
					public void mouseClicked(MouseEvent me) {
						JList l = (JList)me.getSource();
						int index = l.locationToIndex(me.getPoint());
						if (index >= 0) {
							JMenuItem item = (JMenuItem)l.getModel().getElementAt(index);
							if (item.isEnabled()) {
								_menu.itemWasSelected();
								item.doClick();
							}
						}
					}
				});
			setViewportView(list);
		}
		
		ScrollableMenu _menu;
	}
	
	/**
	 * Modal dialog that collects a class name, a base class among the subclasses of baseClass, and
	 * property restrictions through a ClassPropertiesPanel.
	 */
	public static class NewClassDialog extends JDialog {
		public static final int OK_SELECTED = 1;
		public static final int CANCEL_SELECTED = 2;
		
		public NewClassDialog(Frame frame, TunnelClient tunnelClient, String baseClass) {
			this(frame, tunnelClient, tunnelClient, tunnelClient, baseClass);
		}
		
		public NewClassDialog(Frame frame, KAoSOntologyQueryService ontologyQueryService,
				              OntologyRepositoryService ontologyRepositoryService,
				              XMLRepository xmlRepository, String baseClass) {
			super(frame, "New Class", true);
			_ontQueryServ = ontologyQueryService;
			_ontReposServ = ontologyRepositoryService;
			_xmlRepository = xmlRepository;
			getContentPane().setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			JLabel classNameLbl = new JLabel("Class name:");
			JLabel baseClassLbl = new JLabel("Base class:");
			JLabel propertiesLbl = new JLabel("Properties:");
			_classNameFld = new JTextField();
			Vector baseClassList = new Vector();
			try {
				Set subclasses = _ontReposServ.getSubClassesOf(baseClass);
				Iterator it = subclasses.iterator();
				while (it.hasNext())
					baseClassList.addElement(it.next());
			} catch (Exception xcp) {
				xcp.printStackTrace();
			}
			Collections.sort(baseClassList, new JTPStringCollator());
			// The JLabel placeholder at index 0 stands for no base class, which is why selections
			// at index 0 or below clear the panel's base class.
			baseClassList.insertElementAt(new JLabel("Select..."), 0);
			_baseClassBox = new JComboBox(baseClassList);
			_baseClassBox.setRenderer(new JenaListCellRenderer());
			_baseClassBox.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent ie) {
						if (_baseClassBox.getSelectedIndex() <= 0)
							_propertiesPanel.setBaseClass(null);
						else
							_propertiesPanel.setBaseClass((String)_baseClassBox.getSelectedItem());
					}
				});
			_propertiesPanel = new ClassPropertiesPanel(_ontQueryServ, _ontReposServ, _xmlRepository);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = new Insets(13,13,0,0);
			gbc.gridx = 0;
			gbc.gridy = 10;
			getContentPane().add(classNameLbl, gbc);
			gbc.gridy = 20;
			gbc.insets = new Insets(5,13,0,0);
			getContentPane().add(baseClassLbl, gbc);
			gbc.gridy = 30;
			getContentPane().add(propertiesLbl, gbc);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(13,5,0,13);
			gbc.weightx = 1.0;
			gbc.gridx = 1;
			gbc.gridy = 10;
			getContentPane().add(_classNameFld, gbc);
			gbc.gridy = 20;
			gbc.insets = new Insets(5,5,0,13);
			getContentPane().add(_baseClassBox, gbc);
			gbc.gridy = 40;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1.0;
			gbc.gridx = 0;
			gbc.insets = new Insets(5,13,0,13);
			gbc.gridwidth = 2;
			getContentPane().add(_propertiesPanel, gbc);
			JPanel okCancel = new JPanel(new GridBagLayout());
			JButton okBtn = new JButton("OK");
			okBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						doOKBtnPressed();
					}
				});
			JButton cancelBtn = new JButton("Cancel");
			cancelBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						_selection = CANCEL_SELECTED;
						hide();
					}
				});
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			okCancel.add(okBtn, gbc);
			gbc.gridx = 1;
			gbc.insets = new Insets(0,5,0,0);
			okCancel.add(cancelBtn, gbc);
			gbc.gridx = 0;
			gbc.anchor = GridBagConstraints.SOUTHEAST;
			gbc.gridwidth = 2;
			gbc.gridy = 50;
			gbc.insets = new Insets(5,13,13,13);
			getContentPane().add(okCancel, gbc);
			pack();
		}
		
		public int showDlg() {
			show();
			return _selection;
		}
		
		/**
		 * Checks in order that the name is non-empty, passes checkXMLName, is not already used in
		 * the namespace and that a base class is chosen. Only then is the result built and the
		 * dialog closed; otherwise the first failing message is shown.
		 */
		private void doOKBtnPressed() {
			String className = _classNameFld.getText().trim();
			String errMsg = null;
			if (className.length() == 0)
				errMsg = "Please enter a name for the class";
			else
				errMsg = checkXMLName(className);
			if (errMsg == null) {
				// The names already in use are loaded once per dialog and reused on later OK
				// presses.
				if (_classNames == null) {
					_classNames = new HashSet();
					try {
						String nameSpace = "urn:KAoS#";
						// Removes the trailing '#' so the services receive the namespace without
						// its separator.
						nameSpace = nameSpace.substring(0, nameSpace.length() - 1);
						_classNames.addAll(_ontReposServ.getPropertiesDefInNamespace(nameSpace));
						_classNames.addAll(_ontReposServ.getInstancesDefInNamespace(nameSpace));
						_classNames.addAll(_ontReposServ.getClassesDefInNamespace(nameSpace));
					} catch (Exception xcp) {
						xcp.printStackTrace();
					}
				}
				String s = "urn:KAoS#" + className;
				if (_classNames.contains(s))
					errMsg = "The given name is already in use, please enter a different name";
				else if (_baseClassBox.getSelectedIndex() <= 0)
					errMsg = "Please select a base class";
				else {
					_result = _propertiesPanel.getResult(className);
					_selection = OK_SELECTED;
					hide();
				}
			}
			if (errMsg != null)
				JOptionPane.showMessageDialog(this, errMsg, "Class Building Not Completed", JOptionPane.INFORMATION_MESSAGE);
		}
		
		public KAoSClassBuilderImpl getResult() {
			return _result;
		}
		
		private HashSet _classNames;
		private KAoSClassBuilderImpl _result;
		private int _selection = CANCEL_SELECTED;
		private JTextField _classNameFld;
		private JComboBox _baseClassBox;
		private ClassPropertiesPanel _propertiesPanel;
		private KAoSOntologyQueryService _ontQueryServ;
		private OntologyRepositoryService _ontReposServ;
		private XMLRepository _xmlRepository;
	}
	
	/**
	 * Returns null when the name parses as a java.net.URI. Otherwise it rejects names starting
	 * with "xml" in any case, names not starting with a letter or underscore, and names with
	 * characters other than letters, digits, '_', '-' and '.'. Example: "my class" fails URI
	 * parsing because of the space, starts with a letter, and is rejected at the space.
	 */
	public static String checkXMLName(String name) {
		String errMsg = null;
		try {
			new URI(name);
			return errMsg;
		} catch (URISyntaxException e) {
			_logger.logMessage("This is not URI " + name, 4);
			if (name.toLowerCase().startsWith("xml")) {
				errMsg = "The name must not begin with 'xml' or 'XML' or any combination";
			} else {
				char c = name.charAt(0);
				if ('a' <= c && c <= 'z' || 'A' <= c && c <= 'Z' || c == '_') {
					for (int i = 1; i < name.length(); i++) {
						c = name.charAt(i);
						if (('a' > c || c > 'z') && ('A' > c || c > 'Z') && c != '_' && ('0' > c || c > '9') &&
							c != '-' && c != '.') {
							errMsg = "The name has gto be a correct URI if not it can only contain letters, digits, dashes, underscores, and periods";
							return errMsg;
						}
					}
					return errMsg;
				}
				errMsg = "The name must begin with a letter or an underscore";
			}
			return errMsg;
		}
	}
	
	/**
	 * Same flow as NewClassDialog, but the result is an instance builder filled by an
	 * InstancePropertiesPanel.
	 */
	public static class NewInstanceDialog extends JDialog {
		public static final int OK_SELECTED = 1;
		public static final int CANCEL_SELECTED = 2;
		
		public NewInstanceDialog(Frame frame, TunnelClient tunnelClient, String baseClass) {
			this(frame, tunnelClient, tunnelClient, tunnelClient, baseClass);
		}
		
		public NewInstanceDialog(Frame frame, KAoSOntologyQueryService ontologyQueryService,
				                 OntologyRepositoryService ontologyRepositoryService,
				                 XMLRepository xmlRepository, String baseClass) {
			super(frame, "New Instance", true);
			_ontQueryServ = ontologyQueryService;
			_ontReposServ = ontologyRepositoryService;
			_xmlRepository = xmlRepository;
			getContentPane().setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			JLabel instanceNameLbl = new JLabel("Instance name:");
			JLabel baseClassLbl = new JLabel("Base class:");
			JLabel propertiesLbl = new JLabel("Properties:");
			_instanceNameFld = new JTextField();
			Vector baseClassList = new Vector();
			try {
				Set subclasses = _ontReposServ.getSubClassesOf(baseClass);
				Iterator it = subclasses.iterator();
				while (it.hasNext())
					baseClassList.addElement(it.next());
			} catch (Exception xcp) {
				xcp.printStackTrace();
			}
			Collections.sort(baseClassList, new JTPStringCollator());
			baseClassList.insertElementAt(new JLabel("Select..."), 0);
			_baseClassBox = new JComboBox(baseClassList);
			_baseClassBox.setRenderer(new JenaListCellRenderer());
			_baseClassBox.addItemListener(
				new ItemListener() {
					public void itemStateChanged(ItemEvent ie) {
						if (_baseClassBox.getSelectedIndex() <= 0)
							_propertiesPanel.setBaseClass(null);
						else
							_propertiesPanel.setBaseClass((String)_baseClassBox.getSelectedItem());
					}
				});
			_propertiesPanel = new InstancePropertiesPanel(_ontQueryServ, _ontReposServ, _xmlRepository);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = new Insets(13,13,0,0);
			gbc.gridx = 0;
			gbc.gridy = 10;
			getContentPane().add(instanceNameLbl, gbc);
			gbc.gridy = 20;
			gbc.insets = new Insets(5,13,0,0);
			getContentPane().add(baseClassLbl, gbc);
			gbc.gridy = 30;
			getContentPane().add(propertiesLbl, gbc);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(13,5,0,13);
			gbc.weightx = 1.0;
			gbc.gridx = 1;
			gbc.gridy = 10;
			getContentPane().add(_instanceNameFld, gbc);
			gbc.gridy = 20;
			gbc.insets = new Insets(5,5,0,13);
			getContentPane().add(_baseClassBox, gbc);
			gbc.gridy = 40;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1.0;
			gbc.gridx = 0;
			gbc.insets = new Insets(5,13,0,13);
			gbc.gridwidth = 2;
			getContentPane().add(_propertiesPanel, gbc);
			JPanel okCancel = new JPanel(new GridBagLayout());
			JButton okBtn = new JButton("OK");
			okBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						doOKBtnPressed();
					}
				});
			JButton cancelBtn = new JButton("Cancel");
			cancelBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						_selection = CANCEL_SELECTED;
						hide();
					}
				});
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			okCancel.add(okBtn, gbc);
			gbc.gridx = 1;
			gbc.insets = new Insets(0,5,0,0);
			okCancel.add(cancelBtn, gbc);
			gbc.gridx = 0;
			gbc.anchor = GridBagConstraints.SOUTHEAST;
			gbc.gridwidth = 2;
			gbc.gridy = 50;
			gbc.insets = new Insets(5,13,13,13);
			getContentPane().add(okCancel, gbc);
			pack();
		}
		
		public int showDlg() {
			show();
			return _selection;
		}
		
		/**
		 * Same checks as NewClassDialog.doOKBtnPressed, applied to the instance name.
		 */
		private void doOKBtnPressed() {
			String instanceName = _instanceNameFld.getText().trim();
			String errMsg = null;
			if (instanceName.length() == 0)
				errMsg = "Please enter a name for the instance";
			else
				errMsg = checkXMLName(instanceName);
			if (errMsg == null) {
				if (_instanceNames == null) {
					_instanceNames = new HashSet();
					try {
						String nameSpace = "urn:KAoS#";
						nameSpace = nameSpace.substring(0, nameSpace.length() - 1);
						_instanceNames.addAll(_ontReposServ.getPropertiesDefInNamespace(nameSpace));
						_instanceNames.addAll(_ontReposServ.getInstancesDefInNamespace(nameSpace));
						_instanceNames.addAll(_ontReposServ.getClassesDefInNamespace(nameSpace));
					} catch (Exception xcp) {
						xcp.printStackTrace();
					}
				}
				String s = "urn:KAoS#" + instanceName;
				if (_instanceNames.contains(s))
					errMsg = "The given name is already in use, please enter a different name";
				else if (_baseClassBox.getSelectedIndex() <= 0)
					errMsg = "Please select a base class";
				else {
					_result = _propertiesPanel.getResult(instanceName);
					_selection = OK_SELECTED;
					hide();
				}
			}
			if (errMsg != null)
				JOptionPane.showMessageDialog(this, errMsg, "Instance Building Not Completed", JOptionPane.INFORMATION_MESSAGE);
		}
		
		public KAoSInstanceBuilderImpl getResult() {
			return _result;
		}
		
		private HashSet _instanceNames;
		private KAoSInstanceBuilderImpl _result;
		private int _selection = CANCEL_SELECTED;
		private JTextField _instanceNameFld;
		private JComboBox _baseClassBox;
		private InstancePropertiesPanel _propertiesPanel;
		private KAoSOntologyQueryService _ontQueryServ;
		private OntologyRepositoryService _ontReposServ;
		private XMLRepository _xmlRepository;
	}
	
	/**
	 * Joins the base class short name, the policy id minus its prefix, and the type, under the
	 * "urn:KAoS#" namespace.
	 */
	public static String generateClassNameForPolicy(String baseClass, String type, String policyId) {
		String name = "urn:KAoS#" + JenaListCellRenderer.getShortName(baseClass)
			+ CLASS_NAME_POLICY_ID_PREFIX + policyId.substring(POLICY_ID_PREFIX.length())
			+ CLASS_NAME_TYPE_PREFIX + type;
		return name;
	}
	
	/**
	 * Panel for choosing target instances of one action, without restriction or complement
	 * columns. When a list model and combo are supplied, they are kept consistent with the table.
	 * Table changes refresh the combo, and list changes enable or disable role menus.
	 */
	public static class ActionInstancePropertiesPanel extends PropertiesPanel {
		public ActionInstancePropertiesPanel(KAoSOntologyQueryService ontologyQueryService,
           OntologyRepositoryService ontologyRepositoryService,
           XMLRepository xmlRepository, OntologyInterfaces ontInt) {
			this(ontologyQueryService, ontologyRepositoryService, xmlRepository, ontInt, null, null);
		}
		
		public ActionInstancePropertiesPanel(KAoSOntologyQueryService ontologyQueryService,
										   OntologyRepositoryService ontologyRepositoryService,
										   XMLRepository xmlRepository, OntologyInterfaces ontInt,
										   DefaultListModel getValuesModel, JComboBox getValuesBox) {
			super("whatever", ontologyQueryService, ontologyRepositoryService, xmlRepository, false, false);
			_ontInt = ontInt;
			_getValuesModel = getValuesModel;
			_getValuesBox = getValuesBox;
			if (_getValuesModel != null) {
				_targetTableModel.addTableModelListener(
					new TableModelListener() {
						public void tableChanged(TableModelEvent tme) {
							updateGetValuesModel();
						}
					});
				_getValuesModel.addListDataListener(
						new ListDataListener() {
							public void intervalAdded(ListDataEvent e) {
								updateTargetTableModel();
							}
							public void intervalRemoved(ListDataEvent e) {
								updateTargetTableModel();
							}
							public void contentsChanged(ListDataEvent e) {
								updateTargetTableModel();
							}
						});
			}
		}
		
		/**
		 * Fills the combo with roles that have neither a table row nor a list entry, sorted by
		 * short name.
		 */
		public void updateGetValuesModel() {
			HashSet availableRoles = new HashSet(_tcdMenuTable.keySet());
			Iterator usedRoles = _targetTableModel.getRole().iterator();
			while (usedRoles.hasNext())
				availableRoles.remove(usedRoles.next());
			Enumeration usedRoles2 = _getValuesModel.elements();
			while (usedRoles2.hasMoreElements())
				availableRoles.remove(usedRoles2.nextElement());
			_getValuesBox.removeAllItems();
			Vector availableRolesV = new Vector(availableRoles);
			Collections.sort(availableRolesV, new JTPStringCollator());
			Iterator it = availableRolesV.iterator();
			while (it.hasNext())
				_getValuesBox.addItem(it.next());
		}
		
		/**
		 * Disables the menus of roles in the list and enables those of roles that are in neither
		 * list nor table; menus of roles with table rows are left as they are. Every list entry
		 * must have a TCDMenu.
		 */
		public void updateTargetTableModel() {
			HashSet availableRoles = new HashSet(_tcdMenuTable.keySet());
			Iterator usedRoles = _targetTableModel.getRole().iterator();
			while (usedRoles.hasNext())
				availableRoles.remove(usedRoles.next());
			Enumeration usedRoles2 = _getValuesModel.elements();
			while (usedRoles2.hasMoreElements()) {
				String usedRole = (String)usedRoles2.nextElement();
				availableRoles.remove(usedRole);
				TCDMenu menu = (TCDMenu)_tcdMenuTable.get(usedRole);
				menu.setEnabled(false);
			}
			Iterator it = availableRoles.iterator();
			while (it.hasNext()) {
				TCDMenu menu = (TCDMenu)_tcdMenuTable.get(it.next());
				menu.setEnabled(true);
			}
		}
		
		/**
		 * Asks the action to initialise its targets from the ontology when it has none yet, then
		 * rebuilds the menus.
		 */
		@SuppressWarnings("unchecked")
		public void setAction(ActionClassDescription acd) {
			_acd = acd;
			Vector targets = null;
			if (acd != null) {
				targets = acd.getTargets();
				if (targets == null) {
					acd.initiateTargets(_ontInt);
					targets = acd.getTargets();
				}
			}
			setTargets(targets);
			if (_getValuesModel != null)
				updateGetValuesModel();
		}
		
		/**
		 * Turns every row's range entries into target instance descriptions paired with their
		 * role. An action must already be set.
		 */
		public ActionInstanceDescription getAID(Object actor) {
			Vector role = _targetTableModel.getRole();
			Vector range = _targetTableModel.getRange();
			HashSet targets = new HashSet();
			for (int i = 0; i < role.size(); i++) {
				String propertyName = (String)role.elementAt(i);
				Vector instances = (Vector)range.elementAt(i);
				Iterator it = instances.iterator();
				while (it.hasNext())
					targets.add(new TargetInstanceDescription(propertyName, (String)it.next()));
			}
			return new ActionInstanceDescription(_acd.getActionClassName(), actor, targets);
		}
		
		protected boolean checkAddTargetOK() {
			if (_acd == null) {
				JOptionPane.showMessageDialog(this, "Please select an action", "No action selected", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			return true;
		}
		
		private OntologyInterfaces _ontInt;
		private ActionClassDescription _acd;
		private DefaultListModel _getValuesModel;
		private JComboBox _getValuesBox;
	}
	
	/**
	 * Panel for restricting an action's properties in a policy. The constructor stores the
	 * ontological type, which PeerRVMCoordinator.addPanel reads.
	 */
	public static class ActionClassPropertiesPanel extends PropertiesPanel {
		public ActionClassPropertiesPanel(String resType, TunnelClient tunnelClient, String type) {
			super(resType, tunnelClient);
			_ontInt = tunnelClient;
			_ontologicalType = type;
		}
		
		public void setPolicyId(String policyId) {
			_policyId = policyId;
		}
		
		/**
		 * setAction and setPolicyId must have been called first. The class name is derived from
		 * the action, the ontological type and the policy id, and the new class gets the action as
		 * its base class. Errors are printed and the partly built result is still returned.
		 */
		public KAoSClassBuilderImpl getResult(boolean resolveBindings) {
			String action = _acd.getActionClassName();
			String className = 
				generateClassNameForPolicy(
					action, _ontologicalType, _policyId);
			KAoSClassBuilderImpl result = new KAoSClassBuilderImpl(className);
			try {
				result.addImmediateBaseClass(action);
				getProperties(result, resolveBindings);
			} catch (Exception xcp) {
				xcp.printStackTrace();
			}
			return result;
		}
		
		@SuppressWarnings("unchecked")
		public void setAction(ActionClassDescription acd) {
			_acd = acd;
			Vector targets = null;
			if (acd != null) {
				targets = acd.getTargets();
				if (targets == null) {
					acd.initiateTargets(_ontInt);
					targets = acd.getTargets();
				}
			}
			setTargets(targets);
		}
		
		protected boolean checkAddTargetOK() {
			if (_acd == null) {
				JOptionPane.showMessageDialog(this, "Please select an action", "No action selected", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			return true;
		}
		
		private String _policyId;
		private ActionClassDescription _acd;
		private OntologyInterfaces _ontInt;
	}
	
	public static class InstancePropertiesPanel extends PropertiesPanel {
		public InstancePropertiesPanel(TunnelClient tunnelClient) {
			super("whatever", tunnelClient, false, false);
		}
		
		public InstancePropertiesPanel(KAoSOntologyQueryService ontologyQueryService,
				                       OntologyRepositoryService ontologyRepositoryService,
				                       XMLRepository xmlRepository) {
			super("whatever", ontologyQueryService, ontologyRepositoryService, 
				  xmlRepository, false, false);
		}
		
		/**
		 * Builds an instance of the chosen base class named with the "urn:KAoS#" prefix; errors
		 * are printed and the partly built result is returned.
		 */
		public KAoSInstanceBuilderImpl getResult(String instanceName) {
			KAoSInstanceBuilderImpl result =
				new KAoSInstanceBuilderImpl(_baseClass, "urn:KAoS#" + instanceName);
			try {
				getProperties(result);
			} catch (Exception xcp) {
				xcp.printStackTrace();
			}
			return result;
		}
		
		/**
		 * Each value in each row becomes an object property value of the instance.
		 */
		public void getProperties(KAoSInstanceBuilderImpl result) throws Exception {
			Vector role = _targetTableModel.getRole();
			Vector range = _targetTableModel.getRange();
			for (int i = 0; i < role.size(); i++) {
				String propertyName = (String)role.elementAt(i);
				Vector instances = (Vector)range.elementAt(i);
				Iterator it = instances.iterator();
				while (it.hasNext())
					result.addObjectPropertyValue(propertyName, (String)it.next());
			}
		}
		
		/**
		 * Builds one target description per property applicable to the base class, with the
		 * property's range for that class, and marks datatype properties using an rdf:type triple
		 * test. If an exception occurs part way, the descriptions built so far are still passed to
		 * setTargets.
		 */
		@SuppressWarnings("unchecked")
		public void setBaseClass(String baseClass) {
			_baseClass = baseClass;
			Vector targets = null;
			if (baseClass != null) {
				try {
					Vector properties = _ontReposServ.getPropertiesApplicableTo(baseClass);
					targets = new Vector();
					Iterator it = properties.iterator();
					while (it.hasNext()) {
						String propertyName = (String)it.next();
						String range = _ontReposServ.getRangeOnPropertyForClass(baseClass, propertyName);
						TargetClassDescription tcd = new TargetClassDescription(propertyName, range);
						if (_ontReposServ.testTrue(
							            "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + 
							             propertyName + 
							             " " + OWLConcepts.DatatypeProperty() + ")"))
							tcd.setDatatypeProperty();
						targets.addElement(tcd);
					}
				} catch (Exception xcp) {
					xcp.printStackTrace();
				}
			}
			setTargets(targets);
		}
		
		protected boolean checkAddTargetOK() {
			if (_baseClass == null) {
				JOptionPane.showMessageDialog(this, "Please select a base class", "No base class selected", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			return true;
		}
		
		private String _baseClass;
	}
	
	/**
	 * Panel for a new class, showing both the restriction and complement columns and starting with
	 * the to-class restriction type.
	 */
	public static class ClassPropertiesPanel extends PropertiesPanel {
		public ClassPropertiesPanel(TunnelClient tunnelClient) {
			super("coginst_ToClassRestriction", tunnelClient);
		}
			
		public ClassPropertiesPanel(KAoSOntologyQueryService ontologyQueryService,
				                    OntologyRepositoryService ontologyRepositoryService,
				                    XMLRepository xmlRepository) {
			super("coginst_ToClassRestriction", ontologyQueryService, ontologyRepositoryService, 
				  xmlRepository, true, true);
		}
		
		/**
		 * Builds a class named with the "urn:KAoS#" prefix below the chosen base class. Bindings
		 * are not resolved.
		 */
		public KAoSClassBuilderImpl getResult(String className) {
			KAoSClassBuilderImpl result = new KAoSClassBuilderImpl("urn:KAoS#" + className);
			try {
				result.addImmediateBaseClass(_baseClass);
				getProperties(result, false);
			} catch (Exception xcp) {
				xcp.printStackTrace();
			}
			return result;
		}
		
		/**
		 * Same target building as InstancePropertiesPanel.setBaseClass.
		 */
		@SuppressWarnings("unchecked")
		public void setBaseClass(String baseClass) {
			_baseClass = baseClass;
			Vector targets = null;
			if (baseClass != null) {
				try {
					Vector properties = _ontReposServ.getPropertiesApplicableTo(baseClass);
					targets = new Vector();
					Iterator it = properties.iterator();
					while (it.hasNext()) {
						String propertyName = (String)it.next();
						String range = _ontReposServ.getRangeOnPropertyForClass(baseClass, propertyName);
						TargetClassDescription tcd = new TargetClassDescription(propertyName, range);
						if (_ontReposServ.testTrue(
					            "(http://www.w3.org/1999/02/22-rdf-syntax-ns#type " + 
					             propertyName + 
					             " " + OWLConcepts.DatatypeProperty() + ")"))
							tcd.setDatatypeProperty();
						targets.addElement(tcd);
					}
				} catch (Exception xcp) {
					xcp.printStackTrace();
				}
			}
			setTargets(targets);
		}
		
		protected boolean checkAddTargetOK() {
			if (_baseClass == null) {
				JOptionPane.showMessageDialog(this, "Please select a base class", "No base class selected", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			return true;
		}
		
		private String _baseClass;
	}
	
	/**
	 * Orders target descriptions by their role names' short forms.
	 */
	public static class TCDCollator extends JTPStringCollator {
		public int compare(Object o1, Object o2) {
			TargetClassDescription tcd1 = (TargetClassDescription)o1;
			TargetClassDescription tcd2 = (TargetClassDescription)o2;
			return super.compare(tcd1.getTargetRoleName(), tcd2.getTargetRoleName());
		}
	}
	
	public static class ACDCollator extends JTPStringCollator {
		public int  compare(Object o1, Object o2) {
			ActionClassDescription acd1 = (ActionClassDescription)o1;
			ActionClassDescription acd2 = (ActionClassDescription)o2;
			return super.compare(acd1.getActionClassName(), acd2.getActionClassName());
		}
	}
	
	/**
	 * Compares the short forms of both strings with the default-locale collator, so values from
	 * different namespaces sort by their local names. getCollationKey works on the full string.
	 */
	public static class JTPStringCollator extends Collator {
		public int compare(String s1, String s2) {
			s1 = JTPListCellRenderer.getShortName(s1);
			s2 = JTPListCellRenderer.getShortName(s2);
			return _collator.compare(s1, s2);
		}
		
		public CollationKey getCollationKey(String s) {
			return _collator.getCollationKey(s);
		}
		
		public int hashCode() {
			return _collator.hashCode();
		}
		
		private Collator _collator = Collator.getInstance();
	}
	
	/**
	 * Shows the restriction type as a combo inside a BorderLayout panel, with index 0 for the
	 * to-class type and index 1 for any other value. Null values from derived rows get an empty
	 * panel.
	 */
	@SuppressWarnings("serial")
	public static class RestrictionTypeRenderer extends JComboBox implements TableCellRenderer {
		
		public RestrictionTypeRenderer() {
			addItem(TO_CLASS_STRING);
			addItem(HAS_CLASS_STRING);
			setOpaque(true);
			_panel = new JPanel(new BorderLayout());
			_panel.add(this, BorderLayout.NORTH);
		}
		
		public Component getTableCellRendererComponent(JTable table,
								Object value, boolean isSelected, boolean hasFocus, int row,
								int column) {
			if (value == null) {
				if (isSelected)
					_emptyPanel.setBackground(table.getSelectionBackground());
				else
					_emptyPanel.setBackground(table.getBackground());
				return _emptyPanel;
			}
			String valueStr = (String)value;
			if (valueStr.equals("coginst_ToClassRestriction"))
				setSelectedIndex(0);
			else
				setSelectedIndex(1);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
				_panel.setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
				_panel.setBackground(table.getBackground());
			}
			return _panel;
		}
		
		private JPanel _panel;
		private JPanel _emptyPanel = new JPanel();
	}
	
	/**
	 * Maps the edited combo label back to a restriction type name and stores it for real rows
	 * only. The table's model must be a TargetTableModel.
	 */
	public static class RestrictionCellEditorListener implements CellEditorListener {
		public void editingCanceled(ChangeEvent e) {}

		public void editingStopped(ChangeEvent e) {
			RestrictionTypeEditor editor = (RestrictionTypeEditor)e.getSource();
			Object value = 	editor.getCellEditorValue();
			if (value == null)
				return;
			TargetTableModel ttm = (TargetTableModel)editor._table.getModel();
			if (editor._row < ttm.getRole().size()) {
				String resType;
				if (value.equals(TO_CLASS_STRING)) 
					resType = "coginst_ToClassRestriction";
				else
					resType = "coginst_HasClassRestriction";
				ttm.setResTypeAt(resType, editor._row);
			}
		}
	}
	
	/**
	 * Remembers the table, row and column being edited so that RestrictionCellEditorListener can
	 * find the row. Null values get an empty panel instead of the combo.
	 */
	public static class RestrictionTypeEditor extends DefaultCellEditor {
		
		public RestrictionTypeEditor(JComboBox comboBox) {
			super(comboBox);
		}
		
		public Component getTableCellEditorComponent(JTable table,
								Object value, boolean isSelected, int row, int column) {
			_table = table;
			_row = row;
			_column = column;
			if (value == null) {
				_panel.removeAll();
				if (isSelected)
					_panel.setBackground(table.getSelectionBackground());
				else
					_panel.setBackground(table.getBackground());
				return _panel;
			}
			JComboBox comboBox = 
					(JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
			if (value.equals("coginst_ToClassRestriction"))
				comboBox.setSelectedIndex(0);
			else
				comboBox.setSelectedIndex(1);
			if (isSelected) {
				comboBox.setBackground(table.getSelectionBackground());
				comboBox.setForeground(table.getSelectionForeground());
				_panel.setBackground(table.getSelectionBackground());
			} else {
				comboBox.setBackground(table.getBackground());
				comboBox.setForeground(table.getForeground());
				_panel.setBackground(table.getBackground());
			}
			_panel.removeAll();
			_panel.add(comboBox, BorderLayout.NORTH);
			return _panel;
		}
		
		public JTable _table;
		public int _row;
		public int _column;
		private JPanel _panel = new JPanel(new BorderLayout());
	}
	
	/**
	 * Checkbox editor that needs a double click to start and records the row for
	 * ComplementCellEditorListener.
	 */
	public static class ComplementEditor extends DefaultCellEditor {
		
		public ComplementEditor() {
			super(new JCheckBox());
			setClickCountToStart(2);
		}
		
		public Component getTableCellEditorComponent(JTable table,
								Object value, boolean isSelected, int row, int column) {
			_table = table;
			_row = row;
			_column = column;
			if (value == null) {
				_panel.removeAll();
				if (isSelected)
					_panel.setBackground(table.getSelectionBackground());
				else
					_panel.setBackground(table.getBackground());
				return _panel;
			}
			JCheckBox checkBox = (JCheckBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
			_panel.removeAll();
			_panel.add(checkBox, BorderLayout.NORTH);
			if (isSelected)
				_panel.setBackground(table.getSelectionBackground());
			else
				_panel.setBackground(table.getBackground());
			return _panel;
		}
		
		public JTable _table;
		public int _row;
		public int _column;
		private JPanel _panel = new JPanel(new BorderLayout());
	}
	
	/**
	 * Shows the text after the last '#' with the full name as tooltip; "urn:x#hasTarget" shows
	 * "hasTarget". A null value returns the panel as the previous call left it.
	 */
	public static class StringRenderer extends JLabel implements TableCellRenderer {
		
		public StringRenderer() {
			_panel.add(this, BorderLayout.NORTH);
		}
		
		public Component getTableCellRendererComponent(JTable table,
								Object value, boolean isSelected, boolean hasFocus, int row,
								int column) {
			String name = (String)value;
			if (name != null) {
				StringTokenizer t = new StringTokenizer( name, "#" );
				String shortName = "error in DAMLPolicyDialog";
				while ( t.hasMoreTokens() ) {
					shortName = t.nextToken();
				}
				setText( shortName );
				String tip = name;
				setToolTipText(tip);
				setOpaque(true);
				if (isSelected) {
					setBackground(table.getSelectionBackground());
					setForeground(table.getSelectionForeground());
					_panel.setBackground(table.getSelectionBackground());
				} else {
					setBackground(table.getBackground());
					setForeground(table.getForeground());
					_panel.setBackground(table.getBackground());
				}
			}
			return _panel;
		}
		
		private JPanel _panel = new JPanel(new BorderLayout());
	}
	
	/**
	 * Equality and hash use only the class name, which is what getCompatibleTCRs relies on when it
	 * calls contains. A class value is never equal to an instance value with the same name.
	 */
	public static class TargetClassValue implements TemplateComponentValue {
		public TargetClassValue(String className) {
			_className = className;
			_friendlyString = JenaListCellRenderer.getShortName(className);
		}
		
		public String getUserFriendlyString() {
			return _friendlyString;
		}
		
		public String getClassName() {
			return _className;
		}
		
		public boolean equals(Object o) {
			if (o instanceof TargetClassValue)
				return ((TargetClassValue)o).getClassName().equals(_className);
			return false;
		}
		
		public int hashCode() {
			return _className.hashCode();
		}
		
		public String toString() {
			return "TargetClassValue(" + _className + ")";
		}
		
		private String _className;
		private String _friendlyString;
	}
	
	/**
	 * Equality and hash use only the instance name, so equal names from separate lookups match in
	 * getCompatibleTCRs.
	 */
	public static class TargetInstanceValue implements TemplateComponentValue {
		public TargetInstanceValue(String instanceName) {
			_instanceName = instanceName;
			_friendlyString = JenaListCellRenderer.getShortName(instanceName);
		}
		
		public String getUserFriendlyString() {
			return _friendlyString;
		}
		
		public String getInstanceName() {
			return _instanceName;
		}
		
		public boolean equals(Object o) {
			if (o instanceof TargetInstanceValue)
				return ((TargetInstanceValue)o).getInstanceName().equals(_instanceName);
			return false;
		}
		
		public int hashCode() {
			return _instanceName.hashCode();
		}
		
		public String toString() {
			return "TargetInstanceValue(" + _instanceName + ")";
		}
		
		private String _instanceName;
		private String _friendlyString;
	}
	
	/**
	 * Accepts either a RangeValue or a plain Vector. The label is the list of short names, for
	 * example "[A, B]", and the tooltip shows the full names.
	 */
	public static class VectorRenderer extends JLabel implements TableCellRenderer {
		
		public Component getTableCellRendererComponent(JTable table,
							Object value, boolean isSelected, boolean hasFocus, int row,
							int column) {
			Vector valueV = value instanceof TargetTableModel.RangeValue ? ((TargetTableModel.RangeValue)value)._range : (Vector)value;
			setText(getTextForValue(valueV));
			String tip = valueV.toString();
			setToolTipText(tip);
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			return this;
		}
		
		public static String getTextForValue(Object value) {
			Vector valueV = (Vector)value;
			Vector shortNameV = new Vector(valueV.size());
			Iterator it = valueV.iterator();
			while (it.hasNext())
				shortNameV.addElement(JTPListCellRenderer.getShortName((String)it.next()));
			return shortNameV.toString();
		}
	}
	
	/**
	 * Shows "NON" for true and a blank for false; the value must be a non-null Boolean.
	 */
	public static class BooleanRenderer extends JLabel implements TableCellRenderer {
		
		public Component getTableCellRendererComponent(JTable table,
								Object value, boolean isSelected, boolean hasFocus, int row,
								int column) {
			Boolean bool = (Boolean)value;
			if (bool.equals(new Boolean(true))) {
				setText("NON");
				setAlignmentX((float)0.5);
			} else
				setText(" ");
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			return this;
		}
	}
	
	/**
	 * List of chosen values with a popup of remaining possible values. Choosing a popup item moves
	 * it into the list, and Remove moves selected values back into the popup. _menuItemTable maps
	 * each possible value to its menu item.
	 */
	public static class ListPanel extends JPanel {
		private static final int HEIGHT = 125;
		private static final int WIDTH = 180;
		
		public ListPanel() {
			super(new GridBagLayout());
			setBorder(new EtchedBorder());
			_menu = new JPopupMenu();
			_model = new DefaultListModel();
			_menuItemTable = new Hashtable();
			_list = new JList(_model);
			_list.setCellRenderer(new JenaListCellRenderer());
			_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			_list.addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent lse) {
						_removeBtn.setEnabled(!_list.isSelectionEmpty());
					}
				});
			_removeBtn = new JButton("Remove");
			_removeBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Removed values go back to the end of the popup, so its order can differ
						// from the original.
						Object[] sel = _list.getSelectedValues();
						for (int i = 0; i < sel.length; i++) {
							_model.removeElement(sel[i]);
							_menu.add((JMenuItem)_menuItemTable.get(sel[i]));
						}
					}
				});
			_addBtn = new JButton("Add");
			_addBtn.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						_menu.show(_addBtn, _addBtn.getSize().width, 0);
					}
				});
			JPanel btnPanel = new JPanel();
			btnPanel.add(_addBtn);
			btnPanel.add(_removeBtn);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			JScrollPane sp = new JScrollPane(_list);
			sp.setBorder(null);
			add(sp, gbc);
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			add(btnPanel, gbc);
			setPreferredSize(new Dimension(WIDTH, HEIGHT));
		}
		
		/**
		 * Empties the list and puts every possible value back in the popup, in the hash table's
		 * iteration order.
		 */
		public void clearSelection() {
			_model.removeAllElements();
			_menu.removeAll();
			Iterator menuItems = _menuItemTable.values().iterator();
			while (menuItems.hasNext())
				_menu.add((JMenuItem)menuItems.next());
		}
		
		/**
		 * Replaces the possible values and empties the list; one shared listener, created once,
		 * serves every item.
		 */
		public void setPossibleValues(List values) {
			_menu.removeAll();
			_model.removeAllElements();
			_menuItemTable.clear();
			if (_menuItemListener == null) {
				_menuItemListener = 
					new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							ConceptMenuItem item = (ConceptMenuItem)ae.getSource();
							_model.addElement(item._name);
							_menu.remove(item);
						}
					};
			}
			Iterator it = values.iterator();
			while (it.hasNext()) {
				String value = (String)it.next();
				JMenuItem item = new ConceptMenuItem(value);
				item.addActionListener(_menuItemListener);
				_menuItemTable.put(value, item);
				_menu.add(item);
			}
		}
		
		/**
		 * Puts the given values in the list and offers only the other possible values in the
		 * popup; given values with no matching item are still listed.
		 */
		public void setSelectedValues(List values) {
			_model.removeAllElements();
			Iterator valuesIt = values.iterator();
			while (valuesIt.hasNext())
				_model.addElement(valuesIt.next());
			_menu.removeAll();
			Iterator menuItems = _menuItemTable.values().iterator();
			while (menuItems.hasNext()) {
				ConceptMenuItem item = (ConceptMenuItem)menuItems.next();
				if (!values.contains(item._name))
					_menu.add(item);
			}
		}
		
		public Enumeration getSelectedValues() {
			return _model.elements();
		}
		
		/**
		 * Menu item that keeps the full value in _name while showing its short form.
		 */
		public static class ConceptMenuItem extends JMenuItem {
			public ConceptMenuItem(String name) {
				_name = name;
				setText(JTPListCellRenderer.getShortName(name));
			}
			
			public String _name;
		}
		
		private JList _list;
		private DefaultListModel _model;
		private JButton _removeBtn;
		private JButton _addBtn;
		private List _values;
		private JPopupMenu _menu;
		private Hashtable _menuItemTable;
		private ActionListener _menuItemListener;
	}

}
