/*
 * Runs a real serverSocket and clientSocket over loopback port 4444. After a bare connect and
 * close, the server must still serve a real client. With turnLR at 0 the matrix must keep changing
 * while the heading about z stays put. With turnLR at 1 the heading must grow on every 100 ms
 * sample.
 */
package socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es30.common.context;
import listeners.controls;

@RunWith(RobolectricTestRunner.class)
public class socketTest
{
    @Test
    public void serverRocksTheObjectAndTurnsItAsTheClientTells() throws Exception
    {
        context.setContext(RuntimeEnvironment.getApplication());
        serverSocket server = new serverSocket();
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // A single 10 second deadline covers both the wait for listening and the wait for the
        // first exchange.
        long end = System.currentTimeMillis() + 10000;
        while(!server.Connected && System.currentTimeMillis() < end)
            Thread.sleep(10);
        // A client that leaves without telling a turn must not stop the server.
        new Socket(InetAddress.getLoopbackAddress(), 4444).close();
        clientSocket client = new clientSocket();
        client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        while(client.exchanges == 0 && System.currentTimeMillis() < end)
            Thread.sleep(10);
        // Fails here, not later, if the deadline passed without an exchange.
        assertTrue(client.exchanges > 0);

        // turnLR is a static field shared with the sockets; the 100 ms pause lets later exchanges
        // carry the new value before sampling.
        controls.turnLR = 0;
        Thread.sleep(100);
        float[] before = client.getNetworkPack().getObjectVector();
        Thread.sleep(500);
        float[] after = client.getNetworkPack().getObjectVector();
        assertFalse(Arrays.equals(before, after));
        // The matrix still moved, but its x axis points the same way about z within 1e-4 radians.
        assertEquals(heading(before), heading(after), 1e-4);

        controls.turnLR = 1;
        Thread.sleep(100);
        for(int i = 0; i < 5; i++)
        {
            before = client.getNetworkPack().getObjectVector();
            Thread.sleep(100);
            double turn = heading(client.getNetworkPack().getObjectVector()) - heading(before);
            // IEEEremainder folds the difference into [-π, π], so a wrap shows as a small turn:
            // 3.1 to -3.1 gives -6.2, folded to about 0.083.
            turn = Math.IEEEremainder(turn, 2 * Math.PI);
            assertTrue("turn " + turn, turn > 0.05);
        }
    }

    /** The angle of the object's x axis about z. */
    private static double heading(float[] m)
    {
        // atan2 of the first two entries gives the angle in (-π, π].
        return Math.atan2(m[1], m[0]);
    }
}
