/*
 * Runs an interactive console loop that times policy deconfliction. One PolicyConflictHandler is
 * created and timed up front. Each pass reads a policy-set URL from standard input, deconflicts
 * and unloads that set, prints the timings and appends them to the results file. The loop stops
 * unless the user answers y.
 */
package kaos.policy.test;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import kaos.policy.deconfliction.PolicyConflictHandler;

public class Deconflict {

    public Deconflict() {
    }
    
    /**
     * Fallback policy set, used when the typed string fails URL parsing or reading the line
     * throws.
     */
    public static String defaultSetOfPoliciesDAML="http://ontology.policy-host.example/PolicyConflictExamples/PolicyConflictSet1.daml";
    /**
     * The path can be overridden with the kaos.policy.test.timeFile system property. The file is
     * opened in append mode, so earlier runs are kept.
     */
    public static String fileWithTimeResults=System.getProperty("kaos.policy.test.timeFile", "PolicyConflictExecutionTime.txt");

    public static void main(String[] argv) throws Exception {

	BufferedReader inRdr = new BufferedReader(new InputStreamReader(System.in));
	String setOfPoliciesDAML = "";
	String continueKey = "";
	System.out.print("\n\n                            Policy Deconfliction\n\n");
	
	System.out.print("Starting initialization: " +  System.currentTimeMillis() + "ms\n");
	long t1, t2, t3, t4, t5, t6;
	t1 = System.currentTimeMillis();
	
	PolicyConflictHandler myPolicyConflictHandler = new PolicyConflictHandler();
	t2 = System.currentTimeMillis();
	System.out.print("Finished initialization: " +  System.currentTimeMillis() + "ms\n");
	System.out.print("Time of initialization: " +  (t2 - t1) + "ms\n\n");

	while (true) {

	    // The prompt shows only while nothing is pending on the raw input. Bytes still waiting
	    // after the continue answer skip this loop and are consumed by the read at its end.
	    while (System.in.available() ==0) {
		System.out.print("Input the URL of the file with the set of policies to be deconflicted\n");
		System.out.print("> ");
		try {
		    setOfPoliciesDAML = inRdr.readLine();
		    try {
			new URL(setOfPoliciesDAML);
		    }
		    catch (MalformedURLException xc) {
			System.out.println("The provided string |" + setOfPoliciesDAML +"| is a malformed URL.");
			System.out.println("Will use the default instead: " + defaultSetOfPoliciesDAML);
			setOfPoliciesDAML= defaultSetOfPoliciesDAML;
		    }
		} catch (Exception e) {
		    setOfPoliciesDAML= defaultSetOfPoliciesDAML;
		}
		
		System.out.print("\nDeconflicting: " + setOfPoliciesDAML + "\n\n");
		// Reopened on every pass and closed once the timings are written, so each run adds its own
		// block.
		PrintWriter timeResultsFile=new PrintWriter( new BufferedWriter( new FileWriter(fileWithTimeResults, true)));
		timeResultsFile.println("\nDeconflicting: " + setOfPoliciesDAML + "\n");
		
		t3 = System.currentTimeMillis();

		try {
		    Set deconflictedPoliciesSet = (Set) myPolicyConflictHandler.deconflictPolicies( setOfPoliciesDAML);
		    System.out.println("CONFLICT-FREE-POLICIES = " + deconflictedPoliciesSet);
		}
		catch (IOException e) {
		System.out.println("The provided url is not valid");
		}
		
		t4 = System.currentTimeMillis();

		// t5 follows t4 at once, so unloading is timed apart from deconfliction. Unloading runs
		// even when the URL could not be read.
		t5 = System.currentTimeMillis();
		myPolicyConflictHandler.unloadPolicyKB();
		t6 = System.currentTimeMillis();
		System.out.print("End: " + System.currentTimeMillis() + "ms\n\n" );
		System.out.print("Time of PolicyConflictHandler class creation: " + (t2 - t1) + "ms\n");
		timeResultsFile.println( (t2 - t1) + " ms - Time of PolicyConflictHandler class creation");
		System.out.print("Time of deconfliction: " + (t4 - t3) + "ms\n");
		timeResultsFile.println( (t4 - t3) + " ms - Time of deconfliction" );
		System.out.print("Time of unloading the policy set: " + (t6 - t5) + "ms\n");
		timeResultsFile.println( (t6 - t5) + " ms - Time of unloading the policy set");
		timeResultsFile.close();

		System.out.print("If you want to continute input y and enter\n");
		System.out.flush();
		// Discards bytes already available on standard input, so the next read returns a freshly
		// typed answer.
		while (System.in.available() != 0) {
		    System.in.read();
		}
		int k = System.in.read();
		// Any first byte other than a lowercase y ends the program, including end of input (-1).
		if (k != 'y')
		    return;
	    }
	    // Consumes one leftover byte, such as the line end after y. Once input is drained, the
	    // outer loop returns to the prompt.
	    System.in.read();
	}
    }
}
