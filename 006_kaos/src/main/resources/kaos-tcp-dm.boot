# Boot file of a domain manager (TestDomainManager) in front of the directory of kaos-tcp.boot, and of
# the programs that reach that directory through it: the manager listens on port 4520 (transport-service-port),
# forwards to the directory at ds-properties (4500); proxies made from this file go to the manager.
# Start a program with -Dkaos.core.service.boot=kaos-tcp-dm.boot (a classpath resource) or a file path.
java-agent-services {
  agent-naming-service {
    key-prefix = javax.agent.service
    service-factory = kaos.core.service.naming.corba.CorbaAgentNamingServiceFactory
  }
  agent-directory-service {
    key-prefix = javax.agent.service
    service-factory = kaos.core.service.directory.tcp.TCPAgentDirectoryServiceFactory
    directory-name = KAoSDirectoryService
    directory-host = 127.0.0.1
    directory-port = 4520
  }
  message-transport-system {
    key-prefix = javax.agent.service
    service-factory = kaos.core.service.transport.tcp.TCPTransportSystemFactory
    message-transport-service {
      TCP {
        transport-service-host = 127.0.0.1
        transport-service-port = 4520
        locators {
          KAoSDirectoryService {
            host = 127.0.0.1
            port = 4500
            name = KAoSDirectoryService
          }
          DSCoordinator {
            host = 127.0.0.1
            port = 4600
            name = DSCoordinator
          }
        }
      }
    }
  }
  tcp-servlet-properties {
    key-prefix = javax.agent.service
    directory-host = 127.0.0.1
    directory-port = 4500
    directory-name = KAoSDirectoryService
    local-agent-name = TCPServlet
  }
  ds-properties {
    key-prefix = javax.agent.service
    directory-host = 127.0.0.1
    directory-port = 4500
    directory-name = KAoSDirectoryService
  }
}
