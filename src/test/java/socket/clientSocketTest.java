/*
 * Stands in for the server on port 4444 and sends an Integer where the client expects the server's
 * packet. The client task must then end with Connected false and no exchange counted.
 */
package socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.AsyncTask;

import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es30.common.context;

@RunWith(RobolectricTestRunner.class)
public class clientSocketTest
{
    @Test
    public void anotherClassFromTheServerEndsTheClient() throws Exception
    {
        context.setContext(RuntimeEnvironment.getApplication());
        // Binding 4444 before starting the client makes its connection reach this listener; the
        // port must be free.
        try(ServerSocket listen = new ServerSocket(4444))
        {
            clientSocket client = new clientSocket();
            client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            try(Socket socket = listen.accept())
            {
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.writeObject(Integer.valueOf(7));
                out.flush();
                // Waits for the client task to finish; a TimeoutException after 10 seconds fails
                // the test instead of hanging it.
                client.get(10, TimeUnit.SECONDS);
            }
            assertFalse(client.Connected);
            assertEquals(0, client.exchanges);
        }
    }
}
