# Boot file of the TCP transport: every address points at this machine.
# Start a program with -Dkaos.core.service.boot=kaos-tcp.boot (a classpath resource) or a file path.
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
    directory-port = 4500
  }
  message-transport-system {
    key-prefix = javax.agent.service
    service-factory = kaos.core.service.transport.tcp.TCPTransportSystemFactory
    message-transport-service {
      TCP {
        transport-service-host = 127.0.0.1
        transport-service-port = 0
        # A program whose locator name (the directory's locatorName, an agent's agent-name)
        # is listed here listens at that host and port; any other at a free port.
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
