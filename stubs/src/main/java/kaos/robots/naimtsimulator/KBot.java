// Stand-in for the simulated robot (kaos.robots.naimtsimulator.KBot), a device outside this project:
// it registers as a robot agent, answers the actions the examples send (MoveTo, SurveyArea,
// CaptureImage, GetCoordinate, GetPose) with feedback, and publishes Movement updates to its observers.
package kaos.robots.naimtsimulator;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.agent.Locator;
import javax.agent.service.directory.AlreadyRegisteredException;
import javax.agent.service.transport.MessageTransportService;

import kaos.core.csi.CSIFactory;
import kaos.core.csi.KAoSActor;
import kaos.core.csi.KAoSActorImpl;
import kaos.core.csi.TransportImpl;
import kaos.core.csi.observe.ObserverManagerImpl;
import kaos.core.csi.registration.Registration;
import kaos.core.service.boot.KAoSBootstrapper;
import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.DomainDescription;
import kaos.core.service.ontology.request.RemoteActionStatusCallback;
import kaos.core.service.util.CallbackTransport;
import kaos.core.util.KAoSConstants;
import kaos.core.util.Logger;
import kaos.core.util.MethodCallRequestMsg;
import kaos.ontology.vocabulary.ActionConcepts;
import kaos.ontology.vocabulary.ActorConcepts;
import kaos.robots.ontology.RobotActionConcepts;
import kaos.robots.util.Coordinate;
import kaos.robots.util.Pose;

/**
 * A simulated robot. <code>init</code> registers it in the directory as an actor typed Agent and
 * Robot, with GUID <code>urn:KAoS#&lt;name&gt;</code>, and returns; the robot then serves:
 * <ul>
 * <li><code>requestAction(String action, HashMap properties, RemoteActionStatusCallback cb)</code>:
 * GetPose and GetCoordinate are answered at once; MoveTo (movingTo a Coordinate), SurveyArea and
 * CaptureImage are accepted and carried out one after the other, each ending with onCompleted,
 * or with onRefused (unknown action, MoveTo without a Coordinate) or onAborted (failure);</li>
 * <li><code>registerObserver/deregisterObserver(String updateType, Serializable condition,
 * CallbackTransport cb)</code>: every pose change while moving is sent as
 * <code>update(robotID, Movement, condition, Pose)</code> to the observers of Movement.</li>
 * </ul>
 * Arguments: <code>-name N</code> (default KAoSRobot), <code>-transport t</code> (default the
 * property agent.msgtransport, then tcp), <code>-patrol ms</code> (drive to a random nearby point
 * every ms milliseconds). The robot joins the domains named by the property kaos.domain.names
 * (default TestDomain), registering those not yet in the directory.
 */
public class KBot {

	public static final String DEFAULT_NAME = "KAoSRobot";
	public static final String MSG_TRANSPORT_PROPERTY = "agent.msgtransport";
	/** Distance driven per simulation step, in metres. */
	public static final double STEP_LENGTH = 2.0;
	/** Duration of a simulation step, in milliseconds. */
	public static long STEP_TIME = 200;

	private static Logger _logger = Logger.getLogger(KBot.class);

	private String _name;
	private String _transportName;
	private RobotActor _actor;
	private Registration _registration;
	private MessageTransportService _mts;
	private Locator _myLocator;
	private String _robotID;
	private double _x, _y, _z, _th;
	private int _images = 0;
	/** Observer registrations: Object[] {updateType, condition, CallbackTransport}. */
	private Vector _observers = new Vector();
	/** Physical actions waiting for the drive: Object[] {action, properties, callback}. */
	private Vector _jobs = new Vector();
	private boolean _running = true;

	public KBot() {
	}

	/**
	 * Registers the robot and starts its drive; returns once the robot serves requests.
	 */
	public void init(String[] args) throws Exception {
		_name = DEFAULT_NAME;
		_transportName = System.getProperty(MSG_TRANSPORT_PROPERTY, KAoSBootstrapper.TCP_TRANSPORT);
		long patrol = 0;
		for (int i = 0; args != null && i + 1 < args.length; i++) {
			if (args[i].equalsIgnoreCase("-name"))
				_name = args[++i];
			else if (args[i].equalsIgnoreCase("-transport"))
				_transportName = args[++i];
			else if (args[i].equalsIgnoreCase("-patrol"))
				patrol = Long.parseLong(args[++i]);
		}
		Vector domainNames = new Vector();
		StringTokenizer st = new StringTokenizer(System.getProperty(KAoSConstants.DOMAIN_NAMES, "TestDomain"), ",");
		while (st.hasMoreTokens())
			domainNames.addElement(st.nextToken().trim());

		_registration = CSIFactory.getRegistration(_transportName);
		for (int i = 0; i < domainNames.size(); i++) {
			DomainDescription domain = new DefaultDomainDescription();
			domain.setDomainName((String) domainNames.elementAt(i));
			try {
				_registration.registerEntity(domain, false, false);
			} catch (AlreadyRegisteredException e) {
				// joined by an earlier robot or agent
			}
		}
		_actor = new RobotActor(_name, domainNames);
		_actor.addOntologicalType(ActorConcepts.Agent(), "");
		_actor.addOntologicalType(ActorConcepts.Robot(), "");
		_robotID = _actor.getAgentDescription().getEntityNameAsString();
		_myLocator = _actor.getAgentDescription().getLocators()[0];
		_mts = KAoSBootstrapper.getKAoSServiceRootForTransport(_transportName).getPreferredMessageTransportService();
		_registration.registerEntity(_actor.getAgentDescription(), false, true);
		_actor.setRegistered(true);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				terminate();
			}
		});
		Thread drive = new Thread("KBot-drive-" + _name) {
			public void run() {
				drive();
			}
		};
		drive.setDaemon(true);
		drive.start();
		if (patrol > 0)
			startPatrol(patrol);
		System.out.println("KBot " + _robotID + " ready on transport " + _transportName + " at " + getPose());
	}

	/**
	 * Stops the drive and removes the robot from the directory.
	 */
	public synchronized void terminate() {
		if (!_running)
			return;
		_running = false;
		synchronized (_jobs) {
			_jobs.notifyAll();
		}
		try {
			_registration.deregisterEntity(_actor.getAgentDescription());
			_actor.setRegistered(false);
			System.out.println("KBot " + _robotID + " deregistered");
		} catch (Exception e) {
			printDebugString(".terminate: deregistration failed: " + e, 2);
		}
	}

	public String getID() {
		return _robotID;
	}

	public synchronized Pose getPose() {
		return new Pose(round(_x), round(_y), round(_th));
	}

	public synchronized Coordinate getCoordinate() {
		return new Coordinate(round(_x), round(_y), _z);
	}

	/**
	 * Serves one requestAction: queries are answered at once, physical actions are queued.
	 */
	protected void requestAction(String action, HashMap properties, RemoteActionStatusCallback cb) {
		cb.setTransportInfo(_mts, _myLocator, _name);
		Object target = properties == null ? null : properties.get(ActionConcepts.movingTo());
		System.out.println("KBot " + _name + ": requested " + localName(action) + (target == null ? "" : " " + target));
		if (RobotActionConcepts.GetPose.equals(action) || RobotActionConcepts.GetCoordinate.equals(action)) {
			cb.onAccepted(Calendar.getInstance(), null);
			cb.onCompleted(Calendar.getInstance(), RobotActionConcepts.GetPose.equals(action) ? (Object) getPose() : getCoordinate());
		} else if (RobotActionConcepts.MoveTo.equals(action) && !(target instanceof Coordinate)) {
			cb.onRefused(Calendar.getInstance(), "MoveTo needs a Coordinate as " + ActionConcepts.movingTo()
			             + ", got: " + target);
		} else if (RobotActionConcepts.MoveTo.equals(action) || RobotActionConcepts.SurveyArea.equals(action)
		           || RobotActionConcepts.CaptureImage.equals(action)) {
			cb.onAccepted(Calendar.getInstance(), "Queued behind " + _jobs.size() + " action(s)");
			queue(action, properties, cb);
		} else {
			cb.onRefused(Calendar.getInstance(), "Unknown action: " + action);
		}
	}

	private void queue(String action, HashMap properties, RemoteActionStatusCallback cb) {
		synchronized (_jobs) {
			_jobs.addElement(new Object[] {action, properties, cb});
			_jobs.notifyAll();
		}
	}

	/**
	 * Carries out the queued actions one after the other until terminated.
	 */
	private void drive() {
		while (_running) {
			Object[] job;
			synchronized (_jobs) {
				while (_running && _jobs.isEmpty()) {
					try {
						_jobs.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (!_running)
					return;
				job = (Object[]) _jobs.remove(0);
			}
			String action = (String) job[0];
			HashMap properties = (HashMap) job[1];
			RemoteActionStatusCallback cb = (RemoteActionStatusCallback) job[2];
			Object target = properties == null ? null : properties.get(ActionConcepts.movingTo());
			try {
				if (cb != null)
					cb.onStarted(Calendar.getInstance(), localName(action) + " started at " + getPose());
				Object result = perform(action, target);
				System.out.println("KBot " + _name + ": " + localName(action) + " done: " + result);
				if (cb != null)
					cb.onCompleted(Calendar.getInstance(), result);
			} catch (Exception e) {
				printDebugString(".drive: " + localName(action) + " aborted: " + e, 2);
				if (cb != null)
					cb.onAborted(Calendar.getInstance(), localName(action) + " aborted: " + e);
			}
		}
	}

	private Object perform(String action, Object target) throws InterruptedException {
		if (RobotActionConcepts.MoveTo.equals(action)) {
			Coordinate c = (Coordinate) target;
			moveTo(c.getX(), c.getY(), c.getZ());
			return getPose();
		}
		if (RobotActionConcepts.SurveyArea.equals(action)) {
			// drives a square of 2 x STEP_LENGTH around the area's centre and back
			Coordinate centre = target instanceof Coordinate ? (Coordinate) target : getCoordinate();
			double d = STEP_LENGTH;
			double[][] corners = {{d, d}, {-d, d}, {-d, -d}, {d, -d}, {d, d}, {0, 0}};
			for (int i = 0; i < corners.length; i++)
				moveTo(centre.getX() + corners[i][0], centre.getY() + corners[i][1], centre.getZ());
			return "Surveyed area " + (target == null ? "around " + centre : target) + " with " + corners.length
			       + " waypoints";
		}
		synchronized (this) {
			_images++;
		}
		Thread.sleep(STEP_TIME);
		return "image-" + _images + " of " + _name + " taken at " + getPose();
	}

	/**
	 * Drives in steps of STEP_LENGTH to the point, publishing each new pose as Movement.
	 */
	private void moveTo(double x, double y, double z) throws InterruptedException {
		double dx, dy, dist;
		synchronized (this) {
			dx = x - _x;
			dy = y - _y;
			dist = Math.sqrt(dx * dx + dy * dy);
			_z = z;
			if (dist > 0)
				_th = Math.toDegrees(Math.atan2(dy, dx));
		}
		// at least one step, so that every move is published
		int steps = Math.max(1, (int) Math.ceil(dist / STEP_LENGTH));
		double x0 = x - dx, y0 = y - dy;
		for (int i = 1; i <= steps; i++) {
			Thread.sleep(STEP_TIME);
			synchronized (this) {
				_x = x0 + dx * i / steps;
				_y = y0 + dy * i / steps;
			}
			publish(RobotActionConcepts.Movement, getPose());
		}
	}

	private void startPatrol(final long period) {
		Thread patrol = new Thread("KBot-patrol-" + _name) {
			public void run() {
				Random random = new Random();
				while (_running) {
					try {
						Thread.sleep(period);
					} catch (InterruptedException e) {
						return;
					}
					if (_jobs.isEmpty()) {
						HashMap props = new HashMap();
						props.put(ActionConcepts.movingTo(), new Coordinate(round(random.nextDouble() * 20 - 10),
						                                                    round(random.nextDouble() * 20 - 10), 0));
						queue(RobotActionConcepts.MoveTo, props, null);
					}
				}
			}
		};
		patrol.setDaemon(true);
		patrol.start();
	}

	/**
	 * Sends an update to every observer of its type; an observer that cannot be reached is dropped.
	 */
	protected void publish(String updateType, Serializable update) {
		Object[] entries = _observers.toArray();
		for (int i = 0; i < entries.length; i++) {
			Object[] entry = (Object[]) entries[i];
			if (!updateType.equals(entry[0]))
				continue;
			Vector args = new Vector(4);
			args.addElement(_robotID);
			args.addElement(updateType);
			args.addElement(entry[1]);
			args.addElement(update);
			try {
				((CallbackTransport) entry[2]).sendMsg(new MethodCallRequestMsg(ObserverManagerImpl.UPDATE, args));
			} catch (Exception e) {
				printDebugString(".publish: dropping unreachable observer " + ((CallbackTransport) entry[2]).getReceiverName()
				                 + ": " + e, 2);
				_observers.removeElement(entry);
			}
		}
	}

	protected void registerObserver(String updateType, Serializable condition, CallbackTransport cb) {
		cb.setTransportInfo(_mts, _myLocator, _name);
		if (findObserver(updateType, condition, cb) == null)
			_observers.addElement(new Object[] {updateType, condition, cb});
		System.out.println("KBot " + _name + ": observer " + cb.getReceiverName() + " registered for " + localName(updateType));
	}

	protected void deregisterObserver(String updateType, Serializable condition, CallbackTransport cb) {
		Object[] entry = findObserver(updateType, condition, cb);
		if (entry != null)
			_observers.removeElement(entry);
		System.out.println("KBot " + _name + ": observer " + cb.getReceiverName() + " deregistered from "
		                   + localName(updateType));
	}

	private Object[] findObserver(String updateType, Serializable condition, CallbackTransport cb) {
		Object[] entries = _observers.toArray();
		for (int i = 0; i < entries.length; i++) {
			Object[] entry = (Object[]) entries[i];
			if (updateType.equals(entry[0]) && (condition == null ? entry[1] == null : condition.equals(entry[1]))
			    && cb.equals(entry[2]))
				return entry;
		}
		return null;
	}

	private static String localName(String uri) {
		return uri == null ? null : uri.substring(uri.indexOf('#') + 1);
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	protected void printDebugString(String msg, int level) {
		if (_logger.isEnabledFor(level))
			_logger.logMessage("KBot[" + _name + "]" + msg, level);
	}

	/**
	 * The robot's agent: dispatches the method call requests it receives to the robot.
	 */
	protected class RobotActor extends KAoSActorImpl {

		public RobotActor(String name, Vector domainNames) throws Exception {
			super(name, name, domainNames, new TransportImpl(_transportName));
		}

		public void receiveMessage(Serializable content, KAoSActor sender) {
			if (!(content instanceof MethodCallRequestMsg)) {
				super.receiveMessage(content, sender);
				return;
			}
			MethodCallRequestMsg request = (MethodCallRequestMsg) content;
			String method = request.getMethodName();
			Vector args = request.getArgs();
			try {
				if ("requestAction".equals(method))
					requestAction((String) args.elementAt(0), (HashMap) args.elementAt(1),
					              (RemoteActionStatusCallback) args.elementAt(2));
				else if (ObserverManagerImpl.REGISTER_OBSERVER.equals(method))
					registerObserver((String) args.elementAt(0), (Serializable) args.elementAt(1),
					                 (CallbackTransport) args.elementAt(2));
				else if (ObserverManagerImpl.DEREGISTER_OBSERVER.equals(method))
					deregisterObserver((String) args.elementAt(0), (Serializable) args.elementAt(1),
					                   (CallbackTransport) args.elementAt(2));
				else
					printDebugString(".receiveMessage: unknown request " + method, 2);
			} catch (RuntimeException e) {
				printDebugString(".receiveMessage: bad request " + request + ": " + e, 2);
			}
		}

		protected void printTransportMessage(javax.agent.TransportMessage tmsg) {
			// requests are reported by the robot itself
		}
	}

	/**
	 * Starts a robot and keeps it running until the process is stopped (which deregisters it).
	 */
	public static void main(String[] args) throws Exception {
		new KBot().init(args);
		synchronized (Thread.currentThread()) {
			Thread.currentThread().wait();
		}
	}
}
