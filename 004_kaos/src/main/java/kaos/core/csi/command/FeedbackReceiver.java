package kaos.core.csi.command;

import java.util.Calendar;

/** FeedbackReceiver defines methods that an object should contain if it expects feedback 
      on issued commands. */

public interface FeedbackReceiver {

	/** onAccepted notifies the Feedback Receiver that its action was accepted.

		@param acceptInfo can provide estimated completion time, etc.
        @param actionID the ID of the action that was accepted
 		@param time the time when the action was accepted
 	*/

	public void onAccepted (Calendar time, Object acceptInfo, String actionID, String robotID);

	/** onRefused receives the reason for refusal for the specified action

		@param reason can provide explanation of the refusal, e.g., "Action prohibited", "Action being executed/in the action set".
		@param time the time when the refusal was issued */

	public void onRefused (Calendar time, Object reason, String actionID, String robotID);

	/** onCompleted receives the result of an action

		@param result the returned result; may be null for void methods.  The type is generic Object, and
		              it can vary from one action to another.

		@param actionID the identifier for the requested action

		@param time the time when the action was completed */

	public void onCompleted (Calendar time, Object result, String actionID, String robotID);

	/** onStarted notifies the Feedback Receiver that the action has been started

        @param startedInfo additional information regarding the action start, e.g., "Using k1 color segmentation".
		@param time the time when the command started running
 		@param actionID the identifier for the requested action
 	*/

	public void onStarted (Calendar time, Object startedInfo, String actionID, String robotID);

	/** onAborted notifies the Feedback Receiver that the action was aborted

		@param reason explains the abort, e.g., "Machine Broke", "Unexpected Obstacle", etc.
		@param time the time when the action was aborted
 		@param actionID the identifier for the requested action
		*/

	public void onAborted (Calendar time, Object reason, String actionID, String robotID);

	/** receiveKAoSStatus receives back the information about the action being performed or requested on KAoS.

		@param kaosAction KAoS properties/policies being executed 
		@param actionID identification of the action
		@param robotID identification of the action performer
	*/
	public void receiveKAoSStatus (String kaosAction, String actionID, String robotID);
}
