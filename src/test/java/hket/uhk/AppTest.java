package hket.uhk;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.UncheckedIOException;

import stubserver.StubServer;

/**
 * Base of the tests that run the app: the stub server answers in this JVM and the host is booted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (UncheckedIOException e) {
                // already started by another sandbox of this JVM
            }
        }
    }

    @Before
    public void bootHost() {
        Host.boot();
    }

    @After
    public void endBackgroundWork() {
        Host.quiesce();
    }
}
