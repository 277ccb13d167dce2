/*
 * Tracks up to four touch pointers with ids 0 to 3 in fixed static slots, and ignores higher ids.
 * listener routes each MotionEvent by its masked action. Down events store positions passed
 * through context.getInchToWorld2, move events store the new position and its change, and up or
 * cancel events free a slot by setting its Id to -1. Other code polls all four slots through the
 * two getters as flat eight-float arrays.
 */
package listeners;

import android.view.MotionEvent;

import es30.common.context;

public class touchscreen 
{
	/**
	 * One slot: last position, change at the last move, and pointer id, or -1 when free.
	 */
	private static class RPointer{
		public float X,Y,dX,dY;
		public int Id;
		public RPointer(int pId, float pX, float pY) {
			this.Id = pId;
			this.X = pX;
			this.Y = pY;
		}
	}

	private static RPointer Pointer0;
	private static RPointer Pointer1;
	private static RPointer Pointer2;
	private static RPointer Pointer3;

	static{
		// Every slot starts free, so the getters report -1 positions and zero deltas before any
		// touch.
		Pointer0 = new RPointer(-1,-1,-1);
		Pointer1 = new RPointer(-1,-1,-1);
		Pointer2 = new RPointer(-1,-1,-1);
		Pointer3 = new RPointer(-1,-1,-1);
	}

	/**
	 * A fresh RPointer resets dX and dY to 0, dropping any earlier delta.
	 */
	public static void setPointerDown(int pId, float[] XY){
		if(pId == 0){
			Pointer0 = new RPointer(0,XY[0],XY[1]);
		}else if (pId == 1){
			Pointer1 = new RPointer(1,XY[0],XY[1]);
		}else if (pId == 2){
			Pointer2 = new RPointer(2,XY[0],XY[1]);
		}else if (pId == 3){
			Pointer3 = new RPointer(3,XY[0],XY[1]);
		}
	}
	public static void listener(MotionEvent e){

		if(e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || e.getActionMasked() == MotionEvent.ACTION_DOWN){
			// Every pointer in the event is stored again, so a second finger landing also zeroes
			// the first finger's delta.
			for(int i = 0; i < e.getPointerCount(); i++){
				float[] Point = context.getInchToWorld2(e.getX(i), e.getY(i));
				touchscreen.setPointerDown(e.getPointerId(i), Point);
			}
		}else if(e.getActionMasked() == MotionEvent.ACTION_POINTER_UP || e.getActionMasked() == MotionEvent.ACTION_UP){
			touchscreen.setPointerUp(e.getPointerId(e.getActionIndex()));

		}else if(e.getActionMasked() == MotionEvent.ACTION_MOVE){
			for(int i = 0; i < e.getPointerCount(); i++){
				float[] Point = context.getInchToWorld2(e.getX(i), e.getY(i));
				touchscreen.setPointerMove(e.getPointerId(i),Point);
			}
		}else if(e.getActionMasked() == MotionEvent.ACTION_CANCEL){
			// A cancelled gesture releases every pointer it held.
			for(int i = 0; i < e.getPointerCount(); i++)
				touchscreen.setPointerUp(e.getPointerId(i));
		}
	}
	/**
	 * Only the Id marks the slot free; X, Y, dX and dY keep their values.
	 */
	public static void setPointerUp(int pId){
		if(pId == 0){
			Pointer0.Id = -1;
		}else if (pId == 1){
			Pointer1.Id = -1;
		}else if (pId == 2){
			Pointer2.Id = -1;
		}else if (pId == 3){
			Pointer3.Id = -1;
		}	
	}

	/**
	 * Delta is new minus stored: with X at 1.0, a move to 1.5 gives dX 0.5 and X 1.5. Id is not
	 * checked.
	 */
	public static void setPointerMove(int pId,float[] dXY){
		if(pId == 0){
			Pointer0.dX = dXY[0] - Pointer0.X;
			Pointer0.dY = dXY[1] - Pointer0.Y;
			Pointer0.X = dXY[0]; 
			Pointer0.Y = dXY[1];
		}else if (pId == 1){
			Pointer1.dX = dXY[0] - Pointer1.X;
			Pointer1.dY = dXY[1] - Pointer1.Y;
			Pointer1.X = dXY[0];
			Pointer1.Y = dXY[1];
		}else if (pId == 2){
			Pointer2.dX = dXY[0] - Pointer2.X;
			Pointer2.dY = dXY[1] - Pointer2.Y;
			Pointer2.X = dXY[0];
			Pointer2.Y = dXY[1];
		}else if (pId == 3){
			Pointer3.dX = dXY[0] - Pointer3.X;
			Pointer3.dY = dXY[1] - Pointer3.Y;
			Pointer3.X = dXY[0];
			Pointer3.Y = dXY[1];
		}	
	}


	public static float[] getPointerPosition(){
		/* 
		 * 	Result[0] = Pointer0.X; if Pointer0 -> None Selected
		 *  Result[1] = Pointer0.Y; if Pointer0 -> None Selected
		 *  Result[2] = Pointer1.X; if Pointer1 -> None Selected
		 *  Result[3] = Pointer1.Y; if Pointer1 -> None Selected
		 * 	and so on...
		 */
		float[] Result = new float[8];
		if(Pointer0.Id != -1){		
			Result[0] = Pointer0.X;
			Result[1] = Pointer0.Y;
		}else{
			Result[0] = -1;
			Result[1] = -1;
		}if(Pointer1.Id != -1){		
			Result[2] = Pointer1.X;
			Result[3] = Pointer1.Y;
		}else{
			Result[2] = -1;
			Result[3] = -1;
		}if(Pointer2.Id != -1){		
			Result[4] = Pointer2.X;
			Result[5] = Pointer2.Y;
		}else{
			Result[4] = -1;
			Result[5] = -1;
		}if(Pointer3.Id != -1){		
			Result[6] = Pointer3.X;
			Result[7] = Pointer3.Y;
		}else{
			Result[6] = -1;
			Result[7] = -1;
		}
		return Result;
	}
	/**
	 * Reading does not clear deltas, so the same values return until the next move or down event;
	 * free slots give 0.
	 */
	public static float[] getPointerDelta(){
		float[] Result = new float[8];

		if(Pointer0.Id != -1){		
			Result[0] = Pointer0.dX;
			Result[1] = Pointer0.dY;
		}else{
			Result[0] = 0;
			Result[1] = 0;
		}if(Pointer1.Id != -1){		
			Result[2] = Pointer1.dX;
			Result[3] = Pointer1.dY;
		}else{
			Result[2] = 0;
			Result[3] = 0;
		}if(Pointer2.Id != -1){		
			Result[4] = Pointer2.dX;
			Result[5] = Pointer2.dY;
		}else{
			Result[4] = 0;
			Result[5] = 0;
		}if(Pointer3.Id != -1){		
			Result[6] = Pointer3.dX;
			Result[7] = Pointer3.dY;
		}else{
			Result[6] = 0;
			Result[7] = 0;
		}
		return Result;
	}
}
