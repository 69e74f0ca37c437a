import javax.microedition.io.Connection;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

// Security denied: Connector refuses the network with a SecurityException, as a phone does when
// the user says no.
public class LauncherSecurityTest {

    @Test
    public void networkRefusedShowsDeniedAndExitEnds() throws Exception {
        Emulator.startServer();
        ImplFactory.registerGCF("http", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) {
                throw new SecurityException("network refused");
            }
        });
        Emulator.launch();
        LauncherErrorTest.assertErrorThenExit(Messages.deniedMessage);
    }
}
