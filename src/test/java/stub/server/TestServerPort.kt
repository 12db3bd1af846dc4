package stub.server

/**
 * The port every test's stand-in server listens on, one test class after another. NetworkApis
 * reads the "url" setting once per Robolectric sandbox, which test classes share, so each class's
 * server takes the same address. -Dtest.server.port gives another, for runs side by side.
 */
val TEST_SERVER_PORT = System.getProperty("test.server.port")?.toInt() ?: 18765
