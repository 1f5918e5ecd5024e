/*
 * The volatile path, reload and pause fields can be changed from other threads, while
 * GLSurfaceView runs the renderer callbacks on its own GL thread. The layer list and the GL
 * handles are touched only from those callbacks and from release(). The calls come in a fixed
 * order. onSurfaceCreated builds the program, reads the handles and drops stale textures.
 * onSurfaceChanged records the size. Each onDrawFrame reloads the layers when needUpdate is set,
 * then draws every layer as a textured full-screen quad with its own scale and shift. Switching to
 * another wallpaper takes two calls: setImagePath, then setNeedUpdate(true).
 */
package com.quateno.activity.threedimensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.text.TextUtils;

import com.common.android.library_common.log.LogUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 2.0 renderer of a 3D (layered parallax) wallpaper. The wallpaper is a folder of images
 * (the unpacked zip, searched recursively, drawn in name order from back to front). Each layer is
 * drawn full screen (centre-cropped) and swings slowly sideways, the front layers further than the
 * back ones, which gives the depth effect. Frames are requested from outside (DrawListener owner's
 * timer); after resume() the listener is asked to start rendering again.
 */
public class WallpaperRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "WallpaperRenderer";
    /** 最大摆动幅度（占画面宽度的比例，最前一层） */
    private static final float MAX_SHIFT = 0.04f;
    /**
     * Length of one full sideways swing in milliseconds; the sine in onDrawFrame repeats every
     * 6000 ms.
     */
    private static final float PERIOD_MS = 6000f;

    /**
     * Scales the unit quad by uScale and moves it sideways by uShift, both in clip space, where x
     * runs from -1 to 1. A uShift of 0.04 therefore moves a layer by 2% of the surface width.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "uniform vec2 uScale;\n" +
            "uniform float uShift;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = vec4(aPosition.x * uScale.x + uShift, aPosition.y * uScale.y, 0.0, 1.0);\n" +
            "  vTexCoord = aTexCoord;\n" +
            "}\n";
    /**
     * A plain texture lookup: alpha in the layer images is kept, so front layers blend over back
     * ones using the blend state set in onSurfaceCreated.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    /**
     * Lets the owner restart its frame timer; within this class it is called only from resume().
     */
    public interface DrawListener {
        /** 请求重新开始定时绘制 */
        void resumeRender();
    }

    private final Context context;
    /**
     * Read on the GL thread in loadLayers; it is volatile so that a path set from another thread
     * is seen there.
     */
    private volatile String imagePath;
    /**
     * Starts true so that the first frame loads the layers.
     */
    private volatile boolean needUpdate = true;
    /**
     * While paused, frames are still drawn, but with phase 0, so every layer sits centred and
     * still.
     */
    private volatile boolean paused;
    private DrawListener drawListener;

    private int program;
    private int positionHandle;
    private int texCoordHandle;
    private int scaleHandle;
    private int shiftHandle;
    private int textureHandle;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texBuffer;
    /**
     * Kept in back-to-front drawing order; the texture ids are valid only in the EGL context that
     * created them.
     */
    private final List<int[]> layers = new ArrayList<>(); // {textureId, width, height}
    /**
     * Starts at 1, and onSurfaceChanged clamps it to at least 1, so the aspect ratio in
     * onDrawFrame never divides by zero.
     */
    private int surfaceWidth = 1;
    private int surfaceHeight = 1;
    /**
     * The time origin of the swing, so the phase is 0 when the renderer is created.
     */
    private final long startTime = SystemClock.uptimeMillis();

    public WallpaperRenderer(Context context, String imagePath) {
        this.context = context;
        this.imagePath = imagePath;
        // A triangle strip covering all of clip space, with corners in the order bottom-left,
        // bottom-right, top-left, top-right.
        float[] vertices = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        // v is flipped relative to y (the bottom corners get v = 1) because an uploaded bitmap has
        // its top row at v = 0, so the image appears upright.
        float[] texCoords = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
        // glVertexAttribPointer reads from direct buffers in native byte order, at 4 bytes per
        // float; position(0) makes it start at the first coordinate.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices).position(0);
        texBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texBuffer.put(texCoords).position(0);
    }

    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /** 设置壁纸目录（下一帧起生效需 setNeedUpdate(true)） */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** true：下一帧重新加载图层 */
    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        // The flag is cleared before the listener is called, so the frames it triggers already
        // swing.
        paused = false;
        if (drawListener != null) {
            drawListener.resumeRender();
        }
    }

    /** 释放图层纹理（在 GL 线程的 surface 销毁时调用） */
    public void release() {
        // Calls glDeleteTextures, so it must run on the GL thread with the context current;
        // needUpdate makes the next frame reload the layers.
        deleteTextures();
        needUpdate = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        program = buildProgram();
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        scaleHandle = GLES20.glGetUniformLocation(program, "uScale");
        shiftHandle = GLES20.glGetUniformLocation(program, "uShift");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // 新的 EGL 上下文中旧纹理已失效
        layers.clear();
        needUpdate = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = Math.max(1, width);
        surfaceHeight = Math.max(1, height);
        // The viewport gets the raw size; only the stored fields used for the aspect ratio are
        // clamped.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Loading happens here because texture upload needs the GL context current. The flag is
        // cleared before loading, so a setNeedUpdate(true) that arrives during the load causes one
        // more reload.
        if (needUpdate) {
            needUpdate = false;
            loadLayers();
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // With no layers, for example an empty or unreadable folder, or when program is 0, the
        // frame stays cleared to black.
        if (layers.isEmpty() || program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        // phase runs from -1 to 1. For example, 1500 ms after start, sin(2π·1500/6000) = sin(π/2)
        // = 1, the far right of the swing.
        float phase = paused ? 0f : (float) Math.sin((SystemClock.uptimeMillis() - startTime) * 2 * Math.PI / PERIOD_MS);
        int count = layers.size();
        for (int i = 0; i < count; i++) {
            int[] layer = layers.get(i);
            // centre-crop: the image covers the whole surface, a little wider to leave room to swing
            float imageRatio = layer[1] / (float) Math.max(1, layer[2]);
            float surfaceRatio = surfaceWidth / (float) surfaceHeight;
            float sx = 1f + MAX_SHIFT;
            float sy = 1f + MAX_SHIFT;
            // Example: a 1000×1000 image on a 1080×1920 surface has imageRatio 1 and surfaceRatio
            // 0.5625. sx becomes 1.04 × 1/0.5625 ≈ 1.849 while sy stays 1.04, which is about 1997
            // px on both axes, so the image keeps its proportions and is cropped at the sides.
            if (imageRatio > surfaceRatio) {
                sx *= imageRatio / surfaceRatio;
            } else {
                sy *= surfaceRatio / imageRatio;
            }
            // Goes from 0 for the first, rearmost layer to 1 for the last; with 3 layers the
            // values are 0, 0.5 and 1, so the back layer never moves, and a single layer gets the
            // full swing.
            float depth = count == 1 ? 1f : i / (float) (count - 1);
            GLES20.glUniform2f(scaleHandle, sx, sy);
            GLES20.glUniform1f(shiftHandle, phase * MAX_SHIFT * depth);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, layer[0]);
            // The sampler reads texture unit 0, the unit the layer texture was just bound to.
            GLES20.glUniform1i(textureHandle, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
    }

    private void loadLayers() {
        // The old textures are deleted first, so reloading the same folder or a different one does
        // not leave unused textures behind.
        deleteTextures();
        List<File> files = new ArrayList<>();
        // A null or empty path gives an empty layer list, and onDrawFrame then only clears the
        // screen.
        if (!TextUtils.isEmpty(imagePath)) {
            collectImages(new File(imagePath), files);
        }
        // Sorts by full path, so files in subfolders are ordered by folder first; for example,
        // a/1.png comes before b/0.png and is drawn behind it.
        java.util.Collections.sort(files, (a, b) -> a.getAbsolutePath().compareTo(b.getAbsolutePath()));
        for (File file : files) {
            // A file that cannot be decoded is skipped and simply drops out of the stack.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                continue;
            }
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Only level 0 is uploaded; with no mipmaps, the GL_LINEAR minification filter set
            // above is what keeps the texture usable.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            layers.add(new int[]{tex[0], bitmap.getWidth(), bitmap.getHeight()});
            // The width and height are read before the bitmap is recycled; the pixels have already
            // been uploaded by texImage2D.
            bitmap.recycle();
        }
        LogUtil.debug(TAG, "layers loaded: " + layers.size() + " from " + imagePath);
    }

    private static void collectImages(File file, List<File> out) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                // Sorting here only fixes the traversal order; loadLayers sorts the collected list
                // again by path.
                Arrays.sort(children);
                for (File child : children) {
                    collectImages(child, out);
                }
            }
            return;
        }
        // The extension check ignores case, so LAYER.PNG is accepted; files with other extensions
        // are ignored.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp")) {
            out.add(file);
        }
    }

    private void deleteTextures() {
        if (layers.isEmpty()) {
            return;
        }
        int[] ids = new int[layers.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = layers.get(i)[0];
        }
        GLES20.glDeleteTextures(ids.length, ids, 0);
        layers.clear();
    }

    private static int buildProgram() {
        int vs = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int prog = GLES20.glCreateProgram();
        GLES20.glAttachShader(prog, vs);
        GLES20.glAttachShader(prog, fs);
        GLES20.glLinkProgram(prog);
        return prog;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
