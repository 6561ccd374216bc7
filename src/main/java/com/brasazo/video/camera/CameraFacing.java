/*
 * Names the two directions a camera can point: front or back.
 */
package com.brasazo.video.camera;

public enum CameraFacing {
    FRONT, BACK
}
