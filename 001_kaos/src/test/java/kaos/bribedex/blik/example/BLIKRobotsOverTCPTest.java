/*
 * Runs the BLIK example mains end to end as separate processes talking over TCP. Each test starts
 * a directory service on a free port through a shared boot file, then starts the robots and
 * example programs it needs. It then waits, within time limits, for expected lines in each
 * program's captured output. Every program is stopped after each test, so tests share no
 * processes.
 */
package kaos.bribedex.blik.example;

import static org.junit.Assert.assertTrue;

import java.io.File;

import kaos.core.service.directory.tcp.TCPDirectoryService;
import kaos.core.service.transport.tcp.TCPPrograms;
import kaos.robots.naimtsimulator.KBot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The BLIK examples started from their mains over TCP against a directory service and simulated
 * robots, each a child process on loopback ports: J25 (BLIKExample), J26 (BLIKCommandExample) and
 * J27 (BLIKObserverCmd).
 */
public class BLIKRobotsOverTCPTest
{
    /**
     * Empty array for programs that need no extra properties.
     */
    private static final String[] NONE = new String[0];

    private TCPPrograms _programs;
    /**
     * Boot file naming the directory service's port; every program started in a test is given it.
     */
    private File _boot;

    @Before
    public void startDirectory() throws Exception
    {
        _programs = new TCPPrograms();
        _boot = _programs.bootFile(TCPPrograms.freePort());
        // The directory service runs for the domain "TestDomain", with JTP turned off.
        _programs.start("ds", _boot, NONE, TCPDirectoryService.class.getName(),
                        new String[] {"-name", "DS", "-useJTP", "false", "-domains", "TestDomain"});
        // Nothing else starts until the service reports it is registered; on a timeout the failure
        // message shows the service's output.
        assertTrue(_programs.outputOf("ds"), _programs.waitForOutput("ds", "DS registered!", 60000));
    }

    @After
    public void stopAll() throws Exception
    {
        _programs.stopAll();
    }

    private void startRobot(String name) throws Exception
    {
        _programs.start(name, _boot, NONE, KBot.class.getName(), new String[] {"-name", name, "-transport", "tcp"});
        // Waits until the robot announces itself under its URN before the test goes on.
        assertTrue(_programs.outputOf(name), _programs.waitForOutput(name, "KBot urn:KAoS#" + name + " ready", 60000));
    }

    private void assertOutput(String program, String text, long millis) throws Exception
    {
        // On failure, the message shows the expected text and the program's whole output so far.
        assertTrue(text + " not in:\n" + _programs.outputOf(program), _programs.waitForOutput(program, text, millis));
    }

    /**
     * The timeout bounds the whole test, including every wait below.
     */
    @Test(timeout = 180000)
    public void agentsExchangeMessagesAndAgentARunsItsPolicyTests() throws Exception
    {
        // The mapping file is found next to this test class on the classpath and is handed to both
        // agents as the property kaos.bribedex.mapping.
        String mapping = new File(getClass().getResource("HRT-kaos.txt").toURI()).getPath();
        String[] props = {"kaos.bribedex.mapping=" + mapping};
        _programs.start("AgentA", _boot, props, BLIKExample.class.getName(), new String[] {"-name", "AgentA", "-transport", "tcp"});
        // AgentB starts only after AgentA is ready, so AgentB's on-line message has a receiver.
        assertOutput("AgentA", "AgentA ready to receive messages", 60000);
        _programs.start("AgentB", _boot, props, BLIKExample.class.getName(), new String[] {"-name", "AgentB", "-transport", "tcp"});

        assertOutput("AgentA", "*** RECEIVED: I'm on-line! \n *** SENDER: AgentB", 60000);
        assertOutput("AgentB", "*** RECEIVED: Got your message...\n *** SENDER: AgentA", 30000);
        assertOutput("AgentA", "testPolicies_POLICY5", 30000);
        assertOutput("AgentA", "AccessAttributeAction *HAS BEEN* AUTHORIZED", 30000);
    }

    @Test(timeout = 180000)
    public void commandsGetFeedbackAndResultsFromBothRobots() throws Exception
    {
        startRobot("KAoSRobot");
        startRobot("Amigo");
        _programs.start("cmd", _boot, NONE, BLIKCommandExample.class.getName(), new String[] {"-transport", "tcp"});

        // Amigo's pose is awaited first; the lines checked next are read from the output captured
        // at that moment, so they must already have been printed.
        assertOutput("cmd", "Interface-agent2.test:  got Pose synchronously from Amigo: Pose(", 90000);
        String out = _programs.outputOf("cmd");
        assertTrue(out, out.contains("Interface-agent1.test:  got coordinate synchronously from KAoSRobot: Coordinate("));
        assertTrue(out, out.contains("NotLocatableException: Unable to locate receiver: not-registered"));
        assertTrue(out, out.contains("reason: MoveTo needs a Coordinate"));
        assertTrue(out, out.contains("onRefused:  this reason is for action: " + kaos.robots.ontology.RobotActionConcepts.MoveTo));
        // the queued actions end after the synchronous calls
        assertOutput("cmd", "result: Surveyed area IHMC-66523", 60000);
        assertOutput("cmd", "result: Pose(x=15.15, y=13.13", 60000);
    }

    @Test(timeout = 180000)
    public void observerIsNotifiedOfTheMovementItCommands() throws Exception
    {
        startRobot("KAoSRobot");
        _programs.start("observer", _boot, NONE, BLIKObserverCmd.class.getName(), new String[] {"-transport", "tcp"});

        assertOutput("observer", "Sent registration to: urn:KAoS#KAoSRobot", 60000);
        // The update must come with no condition and report the pose reached by the commanded
        // movement.
        assertOutput("observer", "observableID: urn:KAoS#KAoSRobot\n    updateType: "
                     + kaos.robots.ontology.RobotActionConcepts.Movement + "\n    update condition: no-condition\n"
                     + "    update: Pose(x=15.15, y=13.13", 60000);
        assertOutput("observer", "Sent deregistration to: urn:KAoS#KAoSRobot", 30000);
        // The robot's own output confirms the deregistration the observer sent.
        assertOutput("KAoSRobot", "deregistered from Movement", 10000);
    }
}
