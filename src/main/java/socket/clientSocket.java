/*
 * Connects over and over, in the background, to port 4444 at the address from
 * common.getLocalIpAddress. Each connection sends controls.turnLR and reads back one
 * networkPackets object, which getNetworkPack then returns. Connected and exchanges let other
 * threads see the link's state.
 */
package socket;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import listeners.controls;

public class clientSocket extends AsyncTask{

	private static int PORT = 4444;
	private networkPackets networkPack;
	private Socket connection;
	public boolean Connected = false;
	public int exchanges;

	@Override
	protected Object doInBackground(Object[] params) {
		
		InetAddress addr = null;
		networkPack = new networkPackets();
		exchanges = 0;
		
		try {
			addr = InetAddress.getByName(common.getLocalIpAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Each exchange uses a fresh connection, and exchanges counts the completed ones. Any
			// IOException ends the loop and the task.
			while(true){
				connection = new Socket(addr, PORT);
				Connected = true;
				exchange();
				connection.close();
				exchanges++;
			}
		} catch (IOException e) {
			System.out.println("Couldn't listen to port (client) " + PORT);
			Connected = false;
			try{ if(connection != null) connection.close(); }catch(IOException e1){ }
			return null;
		}
	}
	
	public void exchange() throws IOException {
			// Only networkPackets and float[] may be deserialized; any other class throws
			// InvalidClassException, an IOException, which ends the task.
			ObjectInputStream in = new ObjectInputStream(connection.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!name.equals(networkPackets.class.getName()) && !name.equals(float[].class.getName())) {
						throw new InvalidClassException(name, "Unexpected class in network packet");
					}
					return super.resolveClass(desc);
				}
			};
			PrintWriter out = new PrintWriter(connection.getOutputStream(), true);
			
			// The byte prints as decimal text such as "-1" with no newline. It stays buffered
			// until out.close flushes it, so the server's readLine ends at end of stream.
			out.print(controls.turnLR);
			
			try {
				networkPack = (networkPackets) in.readObject();
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			}

		out.close();
		in.close();
	}
	
	public networkPackets getNetworkPack(){
		return networkPack;
	}
	
}
