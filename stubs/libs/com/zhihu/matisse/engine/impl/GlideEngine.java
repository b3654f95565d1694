/*
 * Stand-in for the Matisse image picker library (com.zhihu.matisse): the Glide engine its own grid
 * draws thumbnails with. The stand-in picker hands on to the platform's picker, which draws its own,
 * so this engine has nothing to load.
 */
package com.zhihu.matisse.engine.impl;

/**
 * Empty here, unlike Matisse's GlideEngine, which implements ImageEngine.
 */
public class GlideEngine {
}
