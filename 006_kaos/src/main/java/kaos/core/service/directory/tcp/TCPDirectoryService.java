/*
 * A local directory service that uses TCP message transport, with a main that starts one as its
 * own process. main builds a TCPKAoSServiceRootImpl, parses the arguments into a name, a useJTP
 * flag, ontology names and domain descriptions, then creates, initializes and optionally
 * distributes the service before blocking forever. The ontology and domain lists are static and
 * are assigned only in main, before the service is created. initConfig reads them, so it depends
 * on that order. acquireMessageTransportService picks the TCP service out of the inherited
 * transport system.
 */
package kaos.core.service.directory.tcp;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.agent.service.transport.MessageTransportService;

import kaos.core.service.directory.DefaultDomainDescription;
import kaos.core.service.directory.EventProperties;
import kaos.core.service.directory.KAoSDirectoryService;
import kaos.core.service.transport.tcp.TCPKAoSServiceRootImpl;
import kaos.core.service.transport.tcp.TCPMessageTransportService;
import kaos.core.util.Logger;
import kaos.core.util.MsgUtils;

/**

* a local directory service for TCP message transport.    

**/
public final class TCPDirectoryService 
    extends KAoSDirectoryService { 

	public MessageTransportService acquireMessageTransportService() 
        throws Exception { 

        // A missing transport system is an error and throws. A null return is kept for the case
        // where no TCP service is offered.
        if (_transportSystem == null) 
            throw new Exception
                ("TransportSystem is null; " 
                 + "cannot acquire MessageTransportService!"); 
        
        // The list is scanned in order, and the first TCPMessageTransportService wins. Services of
        // other types are skipped.
        MessageTransportService[] list = _transportSystem.getMessageTransportServices();
        for (int i = 0; i < list.length; i++) {
            if (list[i] instanceof TCPMessageTransportService) {
                return list[i];
            }
        }
        // Reached when the transport system has no TCP service, so callers must handle a null
        // result.
        return null;
    }

    /**
     * main calls this only after initialize, so the flag is not yet set while initialize runs.
     */
    public void allowReregistration(boolean allow) {
        _allowReregistration = allow;
    }

    //-------------------- debug / event logging routines ---------------------------

    public void logDomainEvents(String logEvents) { }
    
    /**
     * The level is passed through unchanged to the instance logger.
     */
    private void printDebugString(String msg, int loggerDisplayLevel) { 
        _logger.logMessage(msg, loggerDisplayLevel);
    }

    //-------------------------- private instance variables -------------------------
    private 
        Logger _logger = Logger.getLogger(this); 
    /**
     * These are static, so every instance in the JVM shares them. Each element is a String
     * ontology name or a DefaultDomainDescription.
     */
    private static Vector _ontologies;
    private static Vector _domains;

    /**
     * Loads every ontology first, then registers every domain. A failure on one item is logged at
     * level 2 and the loop goes on, so one bad name does not stop the rest.
     */
    protected void initConfig()
    {
        String ontologyName;
        Iterator it = _ontologies.iterator();
        while(it.hasNext())
        {
            ontologyName = (String)it.next();
            try {
                loadOntology(ontologyName, true);
            } catch (Exception xcp) {
                _logger.logMessage("Error loading ontology " + ontologyName, xcp, 2);
            }
        }

        it = _domains.iterator();
        DefaultDomainDescription desc;
        while(it.hasNext())
        {
            desc = (DefaultDomainDescription)it.next();
            try {
                register(desc);
            } catch (Exception xcp) {
                _logger.logMessage("Error loading domain " + desc.getDomainName(), xcp, 2);
            }
        }
    }

    public static void main(String[] args) { 

        TCPKAoSServiceRootImpl impl = null;
        try { 
            impl = new TCPKAoSServiceRootImpl();
        }
        catch (Exception e) { e.printStackTrace(); }
        // impl stays null only when the constructor threw. Its stack trace has already been
        // printed.
        if (impl == null)  {
            System.out.println(" service root null!! Exiting.");
            return;
        }
        System.out.println("ServiceRoot acquired ...\n[" + impl + "]\n");

        //args processing
        String name = null;
        //by default the use JTP flag is set to true
        String useJTP = null;

        boolean distributed = false;

        String port = null;

        // Created before parsing so that they are empty, not null, when no ontologies or domains
        // are given.
        _ontologies = new Vector();
        _domains = new Vector();

        boolean allowReregistration = false;

        // Flags match ignoring case. Flags that take a value consume the next argument through
        // i++. For example, "-name ds1 -distributed" sets name to "ds1", moves i from 0 to 2, then
        // sets distributed.
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-name")) { 
                    if (i + 1 < args.length) {
                        name = args[i + 1];
                        i ++;
                    }
                    else {
                        // A trailing -name with no value ends the process with exit status 0.
                        System.out.println("Must specify Directory Service Name with -name");
                        System.exit(0);
                    }
                }
                else if (args[i].equalsIgnoreCase("-useJTP")) { 
                    // A trailing -useJTP with no value is ignored, and the default applies below.
                    if (i + 1 < args.length) { useJTP = args[i + 1]; i++;} 
                }
                else if(args[i].equalsIgnoreCase("-ontologies"))
                {
                    if(i + 1 < args.length)
                    {
                        String ontologiesStr = args[i+1];
                        // "-ontologies a,b" adds "a" and "b". StringTokenizer yields no empty
                        // tokens, so "a,,b" also gives two entries.
                        StringTokenizer tokenizer = new StringTokenizer(ontologiesStr,",");
                        while(tokenizer.hasMoreTokens())
                            _ontologies.add(tokenizer.nextToken());
                        i++;
                    }
                }
                else if(args[i].equalsIgnoreCase("-domains"))
                {
                    if(i + 1 < args.length)
                    {
                        String domainsStr = args[i+1];
                        StringTokenizer tokenizer = new StringTokenizer(domainsStr,",");
                        DefaultDomainDescription desc;
                        while(tokenizer.hasMoreTokens())
                        {
                            // Each domain gets a fresh description that holds only its name.
                            desc = new DefaultDomainDescription();
                            desc.setDomainName(tokenizer.nextToken());
                            _domains.add(desc);
                        }
                        i++;
                    }
                }
                else if (args[i].equalsIgnoreCase("-distributed")) { 
                    distributed = true;
                }
                else if(args[i].equalsIgnoreCase("-allowReregistration")) {

                    allowReregistration = true;
                }
                else {
                    // Unknown arguments are reported and skipped, and parsing continues.
                    System.out.println("unexpected arg " + args[i]);
                }
            }
        }
        // When -useJTP is absent, it defaults to the string "true" before conversion with
        // MsgUtils.getBoolean.
        if (useJTP == null) { useJTP = "true"; }
        System.out.println
            ("       DS name:      " + name
             + "\n        useJTP:      " + useJTP);

        try { 
            System.out.println("creating new TCP DS");
            TCPDirectoryService directoryService = new TCPDirectoryService(); 
            System.out.println("initializing TCP DS");
            // name is still null here if -name was never given.
            directoryService.initialize(impl, name, MsgUtils.getBoolean(useJTP), "nasa");
            directoryService.allowReregistration(allowReregistration);
            // Coordinator registration and the PolicyUpdate subscription happen only with
            // -distributed.
            if(distributed) { 
                System.out.println("Registering with coordinator");
                directoryService.registerWithCoordinator(); 
                EventProperties eventProps = new EventProperties("PolicyUpdate");
                directoryService.subscribe(eventProps);
            }
            System.out.println("\n\n    ****    Directory Service: "
                               + name
                               + " initialized platform!   ****\n");
        } catch (Exception e) {
            // Any setup failure makes main return without entering the wait below.
            e.printStackTrace();
            return;
        }

        // now just wait, for good.
        synchronized (Thread.currentThread()) {
            try {
                // Blocks the main thread on its own monitor so the process stays up after setup.
                // If wait throws, the trace is printed and main returns.
                Thread.currentThread().wait();
            } catch (Exception e) { e.printStackTrace(); }
        }
    } 

}
