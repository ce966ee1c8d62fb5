# Boot file of a client that reaches the directory through the domain manager DM1
# (kaos.core.test.domainManagement.corba.TestDomainManager DM1 DS); otherwise as kaos-corba.boot.
java-agent-services {
  agent-naming-service {
    key-prefix = javax.agent.service
    service-factory = kaos.core.service.naming.corba.CorbaAgentNamingServiceFactory
  }
  agent-directory-service {
    key-prefix = javax.agent.service
    service-factory = kaos.core.service.directory.corba.CorbaAgentDirectoryServiceFactory
    directory-name = DM1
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
}
