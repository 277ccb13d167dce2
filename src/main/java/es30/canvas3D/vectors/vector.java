/*
 * Wraps a 4×4 column-major motion matrix, starting at identity, which the move and turn methods
 * post-multiply so that they act in the object's local frame; getPositionXYZ reads its translation
 * column.
 */
package es30.canvas3D.vectors;

import android.opengl.Matrix;

public class vector {
	
	private float[] mMotion = new float[16];
	
	public void setIdentity(){Matrix.setIdentityM(mMotion, 0);}
	public float[] getVector(){return mMotion;}
	public void setVector(float[] vec16){mMotion = vec16;}
	public float[] getPositionXYZ(){return new float[]{mMotion[12],mMotion[13],mMotion[14]};}
	
	public void shift(float X, float Y, float Z){
		Matrix.translateM(mMotion, 0, X, Y, Z);
	}
	
	public void roll(float Angle){
		// Angles are in degrees, as Matrix.rotateM takes them.
		Matrix.rotateM(mMotion,0,Angle, 0,1,0);
	}
	/**
	 * Turns about the absolute y axis: the rotation is applied before the earlier motions.
	 */
	public void rollAbs(float Angle){
		float[] r = new float[16];
		Matrix.setRotateM(r,0,Angle, 0,1,0);
		// multiplyMM needs a result array separate from its inputs, hence the clone.
		Matrix.multiplyMM(mMotion,0, r,0, mMotion.clone(),0);
	}
	public void yaw(float Angle){
		Matrix.rotateM(mMotion,0,Angle, 0,0,1);
	}
	public void pitch(float Angle){
		Matrix.rotateM(mMotion,0,Angle, 1,0,0);
	}
	
	public void throttle(float Speed){
		Matrix.translateM(mMotion, 0, 0, Speed, 0);
	}

	public vector(){
		setIdentity();
	}
	
}
