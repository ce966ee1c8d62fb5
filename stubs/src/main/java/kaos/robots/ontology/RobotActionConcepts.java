// Stand-in for the robot action vocabulary of the simulated robot (kaos.robots.ontology): the names
// of the actions a robot performs and of the updates it publishes, as the examples and vlik use them.
package kaos.robots.ontology;

/**
 * Term strings of the robot action namespace. Each term is a constant (the form vlik uses) and a
 * static method of the same name (the form the examples use).
 */
public final class RobotActionConcepts {

	private static final String RobotActionOwlURL = "http://ontology.ihmc.us/Robot/RobotAction.owl#";

	public static final String MoveTo = RobotActionOwlURL + "MoveTo";
	public static final String SurveyArea = RobotActionOwlURL + "SurveyArea";
	public static final String CaptureImage = RobotActionOwlURL + "CaptureImage";
	public static final String GetCoordinate = RobotActionOwlURL + "GetCoordinate";
	public static final String GetPose = RobotActionOwlURL + "GetPose";
	/** Update type of the pose changes a robot publishes to its observers. */
	public static final String Movement = RobotActionOwlURL + "Movement";

	private RobotActionConcepts() {
	}

	public static String RobotActionOwlURL() {
		return RobotActionOwlURL;
	}
	public static String MoveTo() {
		return MoveTo;
	}
	public static String SurveyArea() {
		return SurveyArea;
	}
	public static String CaptureImage() {
		return CaptureImage;
	}
	public static String GetCoordinate() {
		return GetCoordinate;
	}
	public static String GetPose() {
		return GetPose;
	}
	public static String Movement() {
		return Movement;
	}
}
