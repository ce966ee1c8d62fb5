// Stand-in for the robot pose type of the simulated robot (kaos.robots.util.Pose): the position and
// heading a robot returns for GetPose and publishes with each Movement update.
package kaos.robots.util;

import java.io.Serializable;

/**
 * A robot's position (metres) and heading (degrees, counter-clockwise from the x axis).
 */
public class Pose implements Serializable {

	private double _x;
	private double _y;
	private double _th;

	public Pose(double x, double y, double th) {
		_x = x;
		_y = y;
		_th = th;
	}

	public double getX() {
		return _x;
	}
	public double getY() {
		return _y;
	}
	public double getTH() {
		return _th;
	}

	public String toString() {
		return "Pose(x=" + _x + ", y=" + _y + ", th=" + _th + ")";
	}
}
