/*
 * Checks two pose-streaming programs end to end, each running as a separate process under one
 * TCPPrograms instance. Setup starts a TCP directory service and a KBot robot, both using the boot
 * file written for a free port, and waits for each to print its ready line. Each test then starts
 * one runner, waits for the unmoved pose, starts the commander and checks the poses that follow.
 * Teardown stops every process started.
 */
package kaos.vlik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import kaos.bribedex.blik.example.BLIKCmdRobotSearch;
import kaos.core.service.directory.tcp.TCPDirectoryService;
import kaos.core.service.transport.tcp.TCPPrograms;
import kaos.robots.naimtsimulator.KBot;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * J29: PrintRunner and TorqueRunner, started from their mains over TCP, stream the poses of the
 * robots in the directory as s-expressions: first the pose each robot gives for GetPose, then
 * every Movement it publishes while BLIKCmdRobotSearch sends it to (15.15, 13.13). Directory
 * service, robot, runner and commander are child processes.
 */
public class RunnersOverTCPTest
{
    private static final String[] NONE = new String[0];
    private static final String FIRST_POSE = "(stats :name KAoSRobot :x 0.0 :y 0.0 :th 0.0)";
    /**
     * 40.91 is atan(13.13 / 15.15) in degrees, the bearing of the target from the first pose (0,
     * 0).
     */
    private static final String LAST_POSE = "(stats :name KAoSRobot :x 15.15 :y 13.13 :th 40.91)";

    private TCPPrograms _programs;
    private File _boot;

    @Before
    public void startDirectoryAndRobot() throws Exception
    {
        _programs = new TCPPrograms();
        _boot = _programs.bootFile(TCPPrograms.freePort());
        _programs.start("ds", _boot, NONE, TCPDirectoryService.class.getName(),
                        new String[] {"-name", "DS", "-useJTP", "false", "-domains", "TestDomain"});
        // The process output is the assertion message, so a timed-out wait shows what was printed;
        // the robot is started only after the directory has registered.
        assertTrue(_programs.outputOf("ds"), _programs.waitForOutput("ds", "DS registered!", 60000));
        _programs.start("robot", _boot, NONE, KBot.class.getName(), new String[] {"-name", "KAoSRobot", "-transport", "tcp"});
        assertTrue(_programs.outputOf("robot"), _programs.waitForOutput("robot", "ready", 60000));
    }

    @After
    public void stopAll() throws Exception
    {
        _programs.stopAll();
    }

    private void moveRobot() throws Exception
    {
        _programs.start("cmd", _boot, NONE, BLIKCmdRobotSearch.class.getName(), new String[] {"-transport", "tcp"});
    }

    @Test(timeout = 120000)
    public void printRunnerPrintsThePoseThenEachMovement() throws Exception
    {
        _programs.start("print", _boot, NONE, PrintRunner.class.getName(), NONE);

        assertTrue(_programs.outputOf("print"), _programs.waitForOutput("print", FIRST_POSE, 60000));
        moveRobot();
        assertTrue(_programs.outputOf("print"), _programs.waitForOutput("print", LAST_POSE, 60000));
        // 1.19 / 1.38 is close to 13.13 / 15.15 and the heading is unchanged, so this pose lies on
        // the line to the target and shows a Movement arrived between the first and last poses.
        assertTrue(_programs.outputOf("print").contains("(stats :name KAoSRobot :x 1.38 :y 1.19 :th 40.91)"));
    }

    @Test(timeout = 120000)
    public void torqueRunnerStreamsThePosesToItsClient() throws Exception
    {
        boolean free = true;
        try {
            // Binding and closing a ServerSocket on the fixed port tests whether it is free; if it
            // is not, Assume skips the test instead of failing it.
            new ServerSocket(TorqueRunner.PORT).close();
        } catch (java.io.IOException e) {
            free = false;
        }
        Assume.assumeTrue("port " + TorqueRunner.PORT + " is in use", free);
        _programs.start("torque", _boot, NONE, TorqueRunner.class.getName(), NONE);
        assertTrue(_programs.outputOf("torque"), _programs.waitForOutput("torque", "Waiting on port", 30000));

        Socket client = null;
        // The runner may print its waiting line before it accepts, so connecting is retried every
        // 300 ms for up to 20 seconds, about 66 tries, and the last IOException is then rethrown.
        long end = System.currentTimeMillis() + 20000;
        while (client == null) {
            try {
                client = new Socket("127.0.0.1", TorqueRunner.PORT);
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
                Thread.sleep(300);
            }
        }
        try {
            // Makes readLine throw after 60 seconds instead of blocking until the test timeout.
            client.setSoTimeout(60000);
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            assertEquals(FIRST_POSE, in.readLine());
            moveRobot();
            String line;
            // Reads until the final pose; every line before it must be a pose of the same robot.
            while (!LAST_POSE.equals(line = in.readLine()))
                assertTrue(line, line.startsWith("(stats :name KAoSRobot :x "));
        } finally {
            client.close();
        }
    }
}
