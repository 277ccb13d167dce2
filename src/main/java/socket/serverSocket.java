/*
 * Runs a 10 ms timer that turns and rocks a shared vector, while serving that vector to one client
 * connection at a time on port 4444. Each client gets the vector in a networkPackets object and
 * answers with the turn value that the timer applies on later ticks.
 */
package socket;

import android.os.AsyncTask;

import es30.canvas3D.vectors.vector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class serverSocket extends AsyncTask{

	private vector v;
	private static int PORT = 4444;
	private ServerSocket listenSocket;
	private networkPackets networkPack;
	public boolean Connected = false;
	
	/**
	 * Written by the socket thread and read by the timer thread.
	 */
	private volatile byte turnLR = 0;
	private float time = 0.0f;

	@Override
	protected Object doInBackground(Object[] params) {

		InetAddress addr = null;
		networkPack = new networkPackets();
		v = new vector();
		v.yaw(180f);

		Timer PhysThread = new Timer();

		TimerTask PhysThreadTask = new TimerTask() {  
			@Override
			public void run() {
				// Locked against the socket thread, which sends v while it is whole.
				synchronized(v){
				// At 0.01 per 10 ms tick, the roll follows a cosine of amplitude 0.05 with a
				// period near 628 ticks, about 6.3 seconds.
				time += 0.01f;
				v.yaw(turnLR);
				v.roll(0.05f*((float) Math.cos(time)));
				}
			}  
		};  

		PhysThread.scheduleAtFixedRate(PhysThreadTask, 0, 10);   

		try {
			addr = InetAddress.getByName(common.getLocalIpAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			listenSocket = new ServerSocket(PORT, 0, addr);
			serve();
			listenSocket.close();
		} catch (IOException e) {
			System.out.println("Couldn't listen to port (server) " + PORT);
			System.out.println("Do not forget About Network Permissions");
			Connected = false;
		}
		// Reached when opening or serving the listen socket throws; this stops the timer thread.
		PhysThread.cancel();
		
		
		
		return null;
	}

	private void serve() throws IOException {
		Socket connection;
		
		Connected = true;
		
		while(true){
				// accept is outside the inner try, so its failure ends serve and the task.
				connection = listenSocket.accept();
				try{
				BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
				
				networkPack.setObjectVector(v);
				synchronized(v){
					out.writeObject(networkPack);
				}
				// Expects one decimal byte such as "-1". A client that leaves first or sends other
				// text keeps the last turn, and the next client is served.
				turnLR = Byte.parseByte(in.readLine());	

			out.close();
			in.close();
				}catch(IOException | NumberFormatException e){
				}
			connection.close();
		}
	}
}
