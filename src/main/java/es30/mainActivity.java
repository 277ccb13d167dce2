package es30;

import android.app.Activity;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import es30.canvas3D.object3D.object3D;
import es30.canvas3D.object3D.objectShader;
import es30.canvas3D.skyBox.skyBox3D;
import es30.canvas3D.skyBox.skyBoxShader;
import es30.canvas3D.vectors.camera;
import es30.canvas3D.vectors.sun;
import es30.canvas3D.vectors.vector;
import es30.canvas3D.water.water3D;
import es30.canvas3D.water.waterShader;
import es30.common.context;
import listeners.controls;
import listeners.touchscreen;
import socket.clientSocket;
import socket.serverSocket;

/**
 * Starts the app: the GL view renders the object, the sky box and the water, touch turns the
 * camera, and the object's matrix comes from the server through the client.
 */
public class mainActivity extends Activity implements GLSurfaceView.Renderer
{
    // One each per process: the port is fixed and neither ever stops, so a recreated activity reuses them.
    static serverSocket server;
    static clientSocket client;
    camera camera;
    vector objectVector = new vector();
    int frames;

    private objectShader objectShader;
    private skyBoxShader skyShader;
    private waterShader waterShader;
    private object3D object;
    private skyBox3D skyBox;
    private water3D water;
    private sun sun;
    private vector waterVector = new vector();
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context.setContext(this);
        context.setMetrics(getResources().getDisplayMetrics());
        GLSurfaceView view = new GLSurfaceView(this);
        view.setEGLContextClientVersion(3);
        view.setRenderer(this);
        setContentView(view);
        // The server's task never ends, so it needs the pool rather than the serial executor.
        if(server == null)
        {
            server = new serverSocket();
            server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        touchscreen.listener(e);
        return true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        context.setTextureSize();
        GLES30.glEnable(GLES30.GL_DEPTH_TEST);
        objectShader = new objectShader();
        skyShader = new skyBoxShader(50f);
        waterShader = new waterShader();
        object = new object3D("cube.ply", "object.png");
        skyBox = new skyBox3D("cube.ply", "sky.png");
        water = new water3D("water.ply", "sky.png", "noise", "normal");
        camera = new camera();
        sun = new sun(10f, 10f, 50f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) { }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        if(frames++ == 0)
            startTime = System.nanoTime();
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);

        // Started once the server listens: a client that connects first fails and never retries.
        if(client == null && server.Connected)
        {
            client = new clientSocket();
            client.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if(client != null && client.getNetworkPack() != null)
            objectVector.setVector(client.getNetworkPack().getObjectVector());

        camera.touchScreenRotation(touchscreen.getPointerDelta(), objectVector);

        // A second finger turns the object: left half of the screen 1, right half -1.
        float[] pointers = touchscreen.getPointerPosition();
        controls.turnLR = (byte)(pointers[2] == -1 ? 0 : pointers[2] < context.getWidthInch() / 2 ? 1 : -1);

        skyShader.setShader();
        skyBox.renderModel(skyShader, camera);
        // The water before the object: the arrays left enabled then point into cube.ply's buffer,
        // which the sky box's indices stay within.
        waterShader.setShader();
        water.renderModel(waterShader, camera, waterVector, (System.nanoTime() - startTime) / 1e9f, sun);
        objectShader.setShader();
        object.renderModel(objectShader, camera, objectVector, sun);
    }
}
