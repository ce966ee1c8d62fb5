# Boot file of the CORBA transport: the JacORB naming service listens at 127.0.0.1:12011
# Start a program with -Dkaos.core.service.boot=kaos-corba.boot (a classpath resource) or a file path.
java-agent-services {
  agent-naming-service {
    key-prefix = javax.agent.service
    service-factory = kaos.core.service.naming.corba.CorbaAgentNamingServiceFactory
  }
  agent-directory-service {
    key-prefix = javax.agent.service
    service-factory = kaos.core.service.directory.corba.CorbaAgentDirectoryServiceFactory
    directory-name = DS
    directory-host = 127.0.0.1
    directory-port = 12011
    directory-proxy-name = DSProxy
    directory-proxy-host = 127.0.0.1
    directory-proxy-port = 12011
  }
  message-transport-system {
    key-prefix = javax.agent.service
    service-factory = kaos.core.service.transport.corba.CorbaTransportSystemFactory
    message-transport-service {
      Corba {
        transport-service-host = 127.0.0.1
        transport-service-port = 12011
      }
    }
  }
  corba-servlet-properties {
    key-prefix = javax.agent.service
    directory-host = 127.0.0.1
    directory-port = 12011
    directory-name = DS
    local-agent-name = TunnelServlet
  }
  ds-properties {
    key-prefix = javax.agent.service
    directory-host = 127.0.0.1
    directory-port = 12011
    directory-name = DS
  }
}
