package com.jidesoft.grid;

import java.awt.AWTEvent;

/**
 * <code>FilterEvent</code> is the event which will fire after the filter changes.
 */
public class FilterEvent extends AWTEvent {

	public static final int FILTER_EVENT_FIRST = 3999;
	/**
	 * The four event ids span 3999 to 4002. FILTER_CONTENT_CHANGED is written as the literal 4002,
	 * equal to this value.
	 */
	public static final int FILTER_EVENT_LAST = 4002;

	/**
	 * This event indicates the filter is enabled.
	 */
	public static final int FILTER_ENABLED = FILTER_EVENT_FIRST;

	/**
	 * This event indicates the filter is disabled.
	 */
	public static final int FILTER_DISABLED = FILTER_EVENT_FIRST + 1;

	/**
	 * This event indicates filter name has been changed.
	 */
	public static final int FILTER_NAME_CHANGED = FILTER_EVENT_FIRST + 2;

	/**
	 * This event indicates the filter content has changed.
	 */
	public static final int FILTER_CONTENT_CHANGED = 4002;

	/**
	 * Creates a FilterEvent.
	 */
	public FilterEvent(Object source, int id) {
		super(source, id);
	}
}
