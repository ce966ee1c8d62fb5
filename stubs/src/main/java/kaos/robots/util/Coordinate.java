// Stand-in for the robot position type of the simulated robot (kaos.robots.util.Coordinate): a point
// sent as the movingTo target of MoveTo and returned by GetCoordinate.
package kaos.robots.util;

import java.io.Serializable;

/**
 * A point in the robot's world, in metres.
 */
public class Coordinate implements Serializable {

	private double _x;
	private double _y;
	private double _z;

	public Coordinate(double x, double y, double z) {
		_x = x;
		_y = y;
		_z = z;
	}

	public double getX() {
		return _x;
	}
	public double getY() {
		return _y;
	}
	public double getZ() {
		return _z;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Coordinate))
			return false;
		Coordinate c = (Coordinate) o;
		return c._x == _x && c._y == _y && c._z == _z;
	}

	public int hashCode() {
		return Double.hashCode(_x) * 31 * 31 + Double.hashCode(_y) * 31 + Double.hashCode(_z);
	}

	public String toString() {
		return "Coordinate(" + _x + ", " + _y + ", " + _z + ")";
	}
}
