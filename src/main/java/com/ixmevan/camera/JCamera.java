package com.ixmevan.camera;

/**
 * 摄像机 (the camera that JCameraCallback reports; JCamera2 is the one in use)
 */
public class JCamera {
}
