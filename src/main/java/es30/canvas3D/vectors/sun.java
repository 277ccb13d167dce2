/*
 * Holds a light position as a three-float array, returned by reference for uploading as a uniform.
 */
package es30.canvas3D.vectors;

public class sun {
	
	private float [] position = new float[3];
	
	public float[] getPosition(){return position;}
	
	public sun(float X, float Y, float Z){
		position[0] = X;
		position[1] = Y;
    	position[2] = Z;
	}

	
	

}
