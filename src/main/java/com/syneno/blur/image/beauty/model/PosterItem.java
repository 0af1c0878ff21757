package com.syneno.blur.image.beauty.model;

/**
 * An entity of artposter.xml; read as a FrameItem by the poster editor.
 */
public class PosterItem extends FrameItem {
}
