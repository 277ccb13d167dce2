/*
 * Serializable packet holding a float array taken from a vector and an ID fixed at 1000, written
 * by serverSocket and read by clientSocket.
 */
package socket;

import es30.canvas3D.vectors.vector;

import java.io.Serializable;

public class networkPackets implements Serializable{
	
	private float[] v;
	private int ID = 1000;
	
	
	public networkPackets(){
		v = new vector().getVector();
	}
	

	public int getID(){
		return ID;
	}
	
	public float[] getObjectVector(){
		return v;
	}
	
	public void setObjectVector(vector vec){
		v = vec.getVector();
	}
	
}
