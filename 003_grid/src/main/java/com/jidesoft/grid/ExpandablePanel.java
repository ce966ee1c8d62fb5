package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * <code>ExpandablePanel</code> paints an <code>ExpandableCell</code> with its indentation, an expand/collapse icon
 * and either the actual renderer or the text of the cell.
 */
public class ExpandablePanel extends CellRendererPane {

	public final static int LEFT_MARGIN = 14;
	public final static int CELL_HEIGHT = 16;

	/**
	 * Ten margin widths: 14 * 10 = 140 pixels.
	 */
	public static int WIDTH = LEFT_MARGIN * 10;
	/**
	 * The <code>ExpandableCell</code> to render.
	 */
	protected ExpandableCell _expandableCell;
	private Component actualRenderer;
	private JTable table;
	private Icon expandedIcon;
	private Icon collapsedIcon;

	private Color foreground;
	private Color background;
	private boolean selected;
	private boolean hasFocus;

	private Color marginBackground = null; // background color used for paint
	// the margins
	private boolean paintMarginBackground = true;

	/**
	 * Creates a <code>ExpandablePanel</code>.
	 * 
	 * @param table
	 *            the table to render in.
	 * @param expandedIcon
	 *            the expanded icon
	 * @param collapsedIcon
	 *            the collasped icon
	 * @param background
	 *            background color
	 * @param foreground
	 *            foreground color.
	 */
	public ExpandablePanel(JTable table, Icon expandedIcon, Icon collapsedIcon, Color background, Color foreground) {
		this.table = table;
		this.expandedIcon = expandedIcon;
		this.collapsedIcon = collapsedIcon;
		this.background = background;
		this.foreground = foreground;
		initComponent(); 
	}

	/**
	 * Creates a <code>ExpandablePanel</code>.
	 * 
	 * @param table
	 *            table.
	 * @param actualRenderer
	 *            actual renderer.
	 * @param expandedIcon
	 *            the expanded icon
	 * @param collapsedIcon
	 *            collapsed icon.
	 * @param background
	 *            background color
	 * @param foreground
	 *            foreground color.
	 */
	public ExpandablePanel(JTable table, Component actualRenderer, Icon expandedIcon, Icon collapsedIcon, Color background, Color foreground) {
		// The renderer is stored after the delegating constructor returns, so initComponent always
		// runs while actualRenderer is still null.
		this(table, expandedIcon, collapsedIcon, background, foreground);
		this.actualRenderer = actualRenderer;
	}

	/**
	 * Initializes the component.
	 */
	protected void initComponent() {
		// The right-to-left branches in paint and paintBackground depend on the orientation copied
		// from the table here.
		applyComponentOrientation(table.getComponentOrientation());
	}

	/**
	 * Gets the actual renderer that handles the rendering work.
	 * 
	 * @return the actual renderer.
	 */
	public Component getActualRenderer() {
		return actualRenderer;
	}

	/**
	 * Sets the actual renderer.
	 * 
	 * @param actualRenderer
	 *            the actual renderer to be set.
	 */
	public void setActualRenderer(Component actualRenderer) {
		this.actualRenderer = actualRenderer;
	}

	/**
	 * Sets the <code>ExpandableCell</code> to render.
	 * 
	 * @param expandableCell
	 *            the <code>ExpandableCell</code> to render.
	 */
	public void setExpandableCell(ExpandableCell expandableCell) {
		_expandableCell = expandableCell;
	}


	public void paint(Graphics g) {
		super.paint(g);
		paintBackground(g);
		// Each tree level shifts the content by one margin width, plus 1 pixel. For example, level
		// 2 gives 2 * 14 + 1 = 29.
		int indent = _expandableCell.getLevel() * LEFT_MARGIN + 1;
		if (_expandableCell.hasChildren()) {
			Icon icon;
			if (_expandableCell.isExpanded()) {
				icon = expandedIcon;
			}
			else {
				icon = collapsedIcon;
			}
			Rectangle rect = new Rectangle();
			if (getComponentOrientation().isLeftToRight()) {
				// Centers the icon in the LEFT_MARGIN wide slot that follows the indent. A 9-pixel
				// icon at level 0 lands at x = 1 + (14 - 9) / 2 = 3.
				rect.x = indent + (LEFT_MARGIN - icon.getIconWidth()) / 2;
			}
			else {
				// Mirrors the left-to-right position, measured from the right edge.
				rect.x = getWidth() - indent - icon.getIconWidth() - (LEFT_MARGIN - icon.getIconWidth()) / 2;
			}

			// Integer division. An icon taller than the panel gets a negative y.
			rect.y = (getHeight() - icon.getIconHeight()) / 2;
			rect.width = icon.getIconWidth();
			rect.height = icon.getIconHeight();
			icon.paintIcon(this, g, rect.x, rect.y);
		}

		// Category rows use a bold copy of the table font. Their text color depends only on
		// selection, not on focus.
		if (_expandableCell.isCategoryRow()) {
			g.setFont(new Font(table.getFont().getName(), Font.BOLD, table.getFont().getSize()));
			if (isSelected()) {
				g.setColor(table.getSelectionForeground());
			}
			else {
				g.setColor(foreground);
			}
		}
		else {
			g.setFont(table.getFont());
			if (isSelected()) {
				if (isHasFocus()) {
					g.setColor(table.getSelectionForeground());
				}
				else {
					g.setColor(table.getForeground());
				}
			}
			else if (_expandableCell.isEditable()) {
				g.setColor(table.getForeground());
			}
			else {
				g.setColor(foreground);
			}
		}
		// Width left after the indent, the icon slot and a 4-pixel gap. For example, 140 wide at
		// level 1 gives 140 - 15 - 14 - 4 = 107. Deep levels can make it negative.
		int remainingWidth = getWidth() - indent - LEFT_MARGIN - 4;
		if (actualRenderer != null) {
			Rectangle rect = null;
			if (getComponentOrientation().isLeftToRight()) {
				rect = new Rectangle(indent + LEFT_MARGIN + 4, 0, remainingWidth, getHeight());
			}
			else {
				// Right-to-left: the renderer starts at x = 0 and stops where the indent and icon
				// slot begin.
				rect = new Rectangle(0, 0, remainingWidth, getHeight());
			}
			// Mirrors the text color choice made above for ordinary rows. Only a foreground is
			// passed to the renderer.
			if (isSelected()) {
				if (isHasFocus()) {
					JideSwingUtilities.installColors(actualRenderer, null, table.getSelectionForeground());
				}
				else {
					JideSwingUtilities.installColors(actualRenderer, null, table.getForeground());
				}
			}
			else if (_expandableCell.isEditable()) {
				JideSwingUtilities.installColors(actualRenderer, null, table.getForeground());
			}
			else {
				JideSwingUtilities.installColors(actualRenderer, null, foreground);
			}
			paintComponent(g, actualRenderer, table, rect.x, rect.y, rect.width, rect.height, true);
			// With an actual renderer the text drawing below never runs.
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		// Centers the text line vertically, then moves down to the baseline plus 1 pixel.
		int yOffset = (getHeight() - fm.getHeight()) / 2 + fm.getAscent() + 1;
		String s;
		// Shows only the name when the margin is shown. Otherwise (a Property with a value) shows
		// the whole toString() text.
		if (!shouldShowMargin(_expandableCell)) {
			s = _expandableCell.toString();
		}
		else {
			s = _expandableCell.getName();
		}
		int slen = SwingUtilities.computeStringWidth(fm, s);
		if (slen > remainingWidth) {
			// keep as many characters as fit together with the trailing ellipsis
			String tail = "...";
			int strSpace = SwingUtilities.computeStringWidth(fm, tail);
			// Counts the characters that still fit with "..." appended. If none fit, or
			// remainingWidth is negative, the result is "..." alone.
			int ii = 0;
			while (ii < s.length()) {
				strSpace += fm.charWidth(s.charAt(ii));
				if (strSpace > remainingWidth) {
					break;
				}
				ii++;
			}
			s = s.substring(0, ii) + tail;
			slen = SwingUtilities.computeStringWidth(fm, s);
		}
		int xOffset;
		if (getComponentOrientation().isLeftToRight()) {
			xOffset = indent + LEFT_MARGIN + 4;
		}
		else {
			// Right-aligns the text so its right end sits where left-to-right text would begin.
			xOffset = getWidth() - indent - LEFT_MARGIN - 4 - slen;
		}
		g.drawString(s, xOffset, yOffset);
	}

	protected boolean shouldShowMargin(ExpandableCell expandableCell) {
		// True for anything that is not a Property, or for a Property whose value is null.
		boolean paintTree = expandableCell instanceof Property;
		paintTree = !paintTree || ((Property) _expandableCell).getValue() == null;
		return paintTree;
	}

	/**
	 * Paints the background.
	 * 
	 * @param g
	 */
	protected void paintBackground(Graphics g) {
		// Category rows: when selected, the margin strip gets the margin color (only if the margin
		// is shown) and the rest gets the selection color. When not selected, the whole cell gets
		// the margin color, or nothing if margin painting is off.
		if (_expandableCell.isCategoryRow()) {
			if (isSelected()) {
				if (isPaintMarginBackground() && shouldShowMargin(_expandableCell)) {
					if (getComponentOrientation().isLeftToRight()) {
						g.setColor(getMarginBackground());
						g.fillRect(0, 0, LEFT_MARGIN, getHeight());
						g.setColor(table.getSelectionBackground());
						g.fillRect(LEFT_MARGIN, 0, getWidth() - LEFT_MARGIN, getHeight());
						return;
					}
					g.setColor(getMarginBackground());
					g.fillRect(getWidth() - LEFT_MARGIN, 0, LEFT_MARGIN, getHeight());
					g.setColor(table.getSelectionBackground());
					g.fillRect(0, 0, getWidth() - LEFT_MARGIN, getHeight());
					return;
				}
				g.setColor(table.getSelectionBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
				return;
			}
			if (isPaintMarginBackground()) {
				g.setColor(getMarginBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			return;
		}

		// Ordinary rows: the margin strip on the leading edge is painted first, and the rest of
		// the cell is filled below with the chosen color.
		if (isPaintMarginBackground()) {
			g.setColor(getMarginBackground());
			if (getComponentOrientation().isLeftToRight()) {
				g.fillRect(0, 0, LEFT_MARGIN, getHeight());
			}
			else {
				g.fillRect(getWidth() - LEFT_MARGIN, 0, LEFT_MARGIN, getHeight());
			}
		}

		if (isSelected()) {
			if (isHasFocus()) {
				g.setColor(table.getSelectionBackground());
			}
			else {
				// A selected cell without focus is filled with the grid color, not the selection
				// color.
				g.setColor(table.getGridColor());
			}
		}
		else if (_expandableCell.isEditable()) {
			if (actualRenderer != null) {
				g.setColor(actualRenderer.getBackground());
			}
			else {
				g.setColor(table.getBackground());
			}
		}
		else if (actualRenderer != null) {
			g.setColor(actualRenderer.getBackground());
		}
		else {
			g.setColor(background);
		}

		boolean bool2 = isPaintMarginBackground();
		// With margin painting off, the whole cell is filled. Otherwise the margin strip painted
		// above is left untouched.
		if (!bool2) {
			g.fillRect(0, 0, getWidth(), getHeight());
			return;
		}
		bool2 = getComponentOrientation().isLeftToRight();
		if (bool2) {
			g.fillRect(LEFT_MARGIN, 0, getWidth() - LEFT_MARGIN, getHeight());
			return;
		}
		g.fillRect(0, 0, getWidth() - LEFT_MARGIN, getHeight());
	}

	/**
	 * Returns true if this cell is the selected cell in a table or tree.
	 * 
	 * @return true if this cell is the selected cell in a table or tree.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets if this cell is selected in a table or tree.
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns true if this cell has a focus.
	 * 
	 * @return true if this cell has a focus.
	 */
	public boolean isHasFocus() {
		return hasFocus;
	} 

	/**
	 * Set the flag to indicate if this cell has a focus.
	 * 
	 * @param hasFocus
	 */
	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}

	/**
	 * @return the minimum size of this component.
	 */
	public Dimension getMinimumSize() {
		// Zero so layouts can shrink the panel completely.
		return new Dimension(0, 0);
	}

	/**
	 * Gets the background color for paint the region on the left side of the
	 * cell. Please note this region is not included in the cell width.
	 * 
	 * @return background color.
	 */
	public Color getMarginBackground() {
		// Precedence: the explicitly set color, then the table's own value when it is a GridTable, then
		// the table grid color.
		return marginBackground != null ? marginBackground : table instanceof GridTable ? ((GridTable) table).getMarginBackground() : table
				.getGridColor();
	}

	/**
	 * Sets the background color for paint the region on the left side of the
	 * cell. Please note this region is not included in the cell width.
	 * 
	 * @param color
	 *            background color
	 */
	public void setMarginBackground(Color color) {
		marginBackground = color;
	}

	public boolean isPaintMarginBackground() {
		return paintMarginBackground;
	}

	public void setPaintMarginBackground(boolean paintMarginBackground) {
		this.paintMarginBackground = paintMarginBackground;
	}
}
