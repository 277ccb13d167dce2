/*
 * Keeps a camera as nine floats (position, look-at point, up vector), turns them into a view
 * matrix with Matrix.setLookAtM, and builds a fixed perspective projection once in the
 * constructor. The shift and rotate methods edit those floats in place. touchScreenRotation chains
 * them, shifts back to an object's position each time, then rebuilds the view through setCamera.
 */
package es30.canvas3D.vectors;

import android.opengl.GLES30;
import android.opengl.Matrix;

import es30.common.context;

public class camera {
	
	private float [] mProjectionMatrix = new float[16];
	private float [] mViewMatrix = new float[16];
	//                 CamPosition             |   CamLookAt          | CamUp
    //   1  |  2  | 3 (vec3 position) |  4  | 5  | 6 (vec3 lookAt) |  7 | 8 | 9 (vec3 up)
	private float [] CamPosition = new float[9];
	
	public void setViewMatrix(float[] PositionVec3x3){
		// Up is the unit cross product of the stored up vector and position minus look, read from
		// CamPosition rather than the argument; the constructor values (0,-1,0) and (8,0,0) give
		// (0,0,1).
		float[] Up = getCrossProduct(getUp(CamPosition),getVectorDiff(getLook(CamPosition),getPos(CamPosition)));
		Matrix.setLookAtM(mViewMatrix, 0,
								  PositionVec3x3[0], PositionVec3x3[1], PositionVec3x3[2],//Pos
								  PositionVec3x3[3], PositionVec3x3[4], PositionVec3x3[5],//Look
								  						   Up[0], Up[1], Up[2]);//Up
	}
	
	public float[] getProjectionMatrix(){
		return mProjectionMatrix;
	}
	
	public float[] getViewMatrix(){
		return mViewMatrix;
	}
	
	public void setCustomMatrix(float [] PositionVec3x3){
		// Stores the reference, not a copy, so later moves write into the caller's array, which
		// needs at least nine floats.
		CamPosition = PositionVec3x3;
	}
	
	public void setCamera(){
		setViewMatrix(CamPosition);
	}
	
	public float[] getPos(){
		float [] Result = {CamPosition[0],CamPosition[1],CamPosition[2]};
		return Result;
	}
	
	public float[] getLook(){
		float [] Result = {CamPosition[3],CamPosition[4],CamPosition[5]};
		return Result;
	}
	
	public float[] getUp(){
		float [] Result = {CamPosition[6],CamPosition[7],CamPosition[8]};
		return Result;
	}
	
	public float[] getPos(float[] Matrix){
		float [] Result = {Matrix[0],Matrix[1],Matrix[2]};
		return Result;
	}
	public float[] getLook(float[] Matrix){
		float [] Result = {Matrix[3],Matrix[4],Matrix[5]};
		return Result;
	}
	public float[] getUp(float[] Matrix){
		float [] Result = {Matrix[6],Matrix[7],Matrix[8]};
		return Result;
	}
	
	public float getLength(float[] Vec3){
		return (float) Math.sqrt(Vec3[0]*Vec3[0] + Vec3[1]*Vec3[1] + Vec3[2]*Vec3[2]);
	}
	
	public float[] getVectorDiff(float[] Vec3_1, float[] Vec3_2){
		float[] Result = {Vec3_2[0]-Vec3_1[0], Vec3_2[1]-Vec3_1[1], Vec3_2[2]-Vec3_1[2]};
		return Result;
	}
	
	public float[] getUnitVector(float[] Vec3){
		float[] Result = new float[3];
		// A zero-length input gives NaN components.
		float L = getLength(Vec3);
		Result[0] = Vec3[0]/L;
		Result[1] = Vec3[1]/L;
		Result[2] = Vec3[2]/L;
		return Result;
	}
	
	/**
	 * Returns the unit cross product. Parallel inputs give length 0 and NaN components.
	 */
	public float[] getCrossProduct(float[] Vec3_1, float[] Vec3_2){
		float[] Result = {Vec3_1[1]*Vec3_2[2] - Vec3_1[2]*Vec3_2[1],
						  Vec3_1[2]*Vec3_2[0] - Vec3_1[0]*Vec3_2[2],
						  Vec3_1[0]*Vec3_2[1] - Vec3_1[1]*Vec3_2[0]};
		float L = getLength(Result);
		Result[0] /= L; 
		Result[1] /= L; 
		Result[2] /= L;
		return Result;
	}
	
	public void shift_absXY(float [] XYZ){
		// Moves look and position together in X and Y, keeping their offset R, while Z and XYZ[2]
		// are ignored; for example pos (8,0,3), look (0,0,3) and target (2,5) give look (2,5,3)
		// and pos (10,5,3).
		float [] R = {CamPosition[0]-CamPosition[3], CamPosition[1]-CamPosition[4], CamPosition[2]-CamPosition[5]};
		CamPosition[3] = XYZ[0];
		CamPosition[4] = XYZ[1];
		CamPosition[0] = CamPosition[3] + R[0];
		CamPosition[1] = CamPosition[4] + R[1];
	}
	
	public void rotateAroundX(float step){
		// With the look-at point moved to the origin, the XY turn below pivots about it.
		shift_absXY(new float[]{0,0,0});
		float [] VecPL = getPos();
			float LPL = getLength(VecPL);
			VecPL = getUnitVector(VecPL);
				// Normalising and rescaling by the length cancel out, leaving x' = cos·x + sin·y
				// and y' = -sin·x + cos·y with step in radians; step π/2 takes (8,0) to (0,-8),
				// and Z is untouched.
				CamPosition[0] = (float) ((Math.cos(step) * VecPL[0] + Math.sin(step) * VecPL[1])*LPL);
				CamPosition[1] = (float) ((-Math.sin(step) * VecPL[0] + Math.cos(step) * VecPL[1])*LPL);
		float [] VecU = getUp();
			float LU = getLength(VecU);
			VecU = getUnitVector(VecU);
				CamPosition[6] = (float) ((Math.cos(step) * VecU[0] + Math.sin(step) * VecU[1])*LU);
				CamPosition[7] = (float) ((-Math.sin(step) * VecU[0] + Math.cos(step) * VecU[1])*LU);
	}
	
	public void rotateAroundY(float step){//müssen um den Point drehen, der um den Punkt rotirt :D !
		// Moves the position by step along the unit normal of (pos - look) and up, with look and
		// up fixed, so a distance d to the look-at point becomes √(d²+step²).
		float [] diff = getVectorDiff(getLook(CamPosition),getPos(CamPosition));
		float [] Norm = getCrossProduct(diff, getUp(CamPosition));
		CamPosition[0] = (CamPosition[0] + Norm[0] * step);
		CamPosition[1] = (CamPosition[1] + Norm[1] * step);
		CamPosition[2] = (CamPosition[2] + Norm[2] * step);
	}
	
	
	public void touchScreenRotation(float[] dXY, vector v){
			// A zero delta skips its step, and each rotation is followed by a shift back to the
			// object's XY translation.
			if(Math.abs(dXY[0]) > 0){
				rotateAroundX(dXY[0]);
				shift_absXY(v.getPositionXYZ());
			}   
			if(Math.abs(dXY[1]) > 0){
				rotateAroundY(dXY[1]);
				shift_absXY(v.getPositionXYZ());
			}
			setCamera();
	}
	
	
	
	
	
	public camera(){		
		GLES30.glViewport(0, 0, context.getWidth(), context.getHeight());
		// The cast makes the division floating point; 1920 high by 1080 wide gives a ratio of
		// about 1.78, so the near plane at 1 spans ±1 across and ±1.78 up and down.
		float ratio = (float) context.getHeight() / context.getWidth();
		float left = -1f;
		float right = 1f;//looks left and right
		float bottom = -ratio;
		float top = ratio;//looks up and down
		float near = 1f;
		float far = 1000.0f;
		Matrix.frustumM(mProjectionMatrix, 0, left, right, bottom, top, near, far);
		
    	CamPosition[0] = 8f; CamPosition[3] = 0f; CamPosition[6] = 0f;
    	CamPosition[1] = 0f; CamPosition[4] = 0f; CamPosition[7] = -1f;
    	CamPosition[2] = 3f; CamPosition[5] = 3f; CamPosition[8] = 0f;
    	setViewMatrix(CamPosition);
	}

}
