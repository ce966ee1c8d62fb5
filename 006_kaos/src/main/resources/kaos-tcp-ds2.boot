# Boot file of a second TCP directory service next to the one of kaos-tcp.boot (both under one
# DSCoordinator): the same, but this directory listens on port 4510. Every address is this machine.
# Start a program with -Dkaos.core.service.boot=kaos-tcp-ds2.boot (a classpath resource) or a file path.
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
    directory-port = 4510
  }
  message-transport-system {
    key-prefix = javax.agent.service
    service-factory = kaos.core.service.transport.tcp.TCPTransportSystemFactory
    message-transport-service {
      TCP {
        transport-service-host = 127.0.0.1
        transport-service-port = 0
        locators {
          KAoSDirectoryService {
            host = 127.0.0.1
            port = 4510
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
    directory-port = 4510
    directory-name = KAoSDirectoryService
    local-agent-name = TCPServlet
  }
  ds-properties {
    key-prefix = javax.agent.service
    directory-host = 127.0.0.1
    directory-port = 4510
    directory-name = KAoSDirectoryService
  }
}
